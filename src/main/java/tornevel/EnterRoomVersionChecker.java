package tornevel;

public final class EnterRoomVersionChecker implements Runnable {
    final VipEnterRoomConfigManager manager;
    final int version;

    public EnterRoomVersionChecker(VipEnterRoomConfigManager manager0, int version0) {
        manager = manager0;
        version = version0;
    }

    @Override
    public final void run() {
        Logger.logInfo("loadFromServer version=" + version);
        // Refreshes only when the given version is newer. A missing config counts as version 0.
        if (version > (manager.enterRoomConfig != null ? manager.enterRoomConfig.version : 0)) {
            if (!manager.isRetryLimitReached()) {
                TaskQueue.Holder.get().enqueue(new EnterRoomRefreshTask(manager, "VipEnterRoomRes"));
            }
        }
    }
}
