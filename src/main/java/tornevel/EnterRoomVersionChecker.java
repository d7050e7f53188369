/*
 * Enqueues an enter-room config refresh when the given version is newer than the cached one and
 * the retry limit allows it.
 */
package tornevel;

public final class EnterRoomVersionChecker implements Runnable {
    final VipEnterRoomConfigManager manager;
    final int version;

    public EnterRoomVersionChecker(VipEnterRoomConfigManager manager, int version) {
        this.manager = manager;
        this.version = version;
    }

    @Override
    public final void run() {
        Logger.logInfo("loadFromServer version=" + version);
        // A null config compares as version 0.
        if (version > (manager.enterRoomConfig != null ? manager.enterRoomConfig.version : 0)) {
            if (!manager.isRetryLimitReached()) {
                TaskQueue.Holder.get().enqueue(new EnterRoomRefreshTask(manager, "VipEnterRoomRes"));
            }
        }
    }
}
