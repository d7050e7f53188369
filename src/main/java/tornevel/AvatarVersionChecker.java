/*
 * Enqueues an avatar config refresh when the announced version is newer than the cached one and
 * the manager's retry limit is not reached.
 */
package tornevel;

public final class AvatarVersionChecker implements Runnable {
    final VipAvatarConfigManager manager;
    final int version;

    public AvatarVersionChecker(VipAvatarConfigManager manager, int version) {
        this.manager = manager;
        this.version = version;
    }

    @Override
    public final void run() {
        Logger.logInfo("loadFromServer version=" + version);
        // A missing config counts as version 0, so for example version 3 with no cached config
        // always passes this test.
        if (version > (manager.avatarConfig != null ? manager.avatarConfig.version : 0)) {
            if (!manager.isRetryLimitReached()) {
                TaskQueue.Holder.get().enqueue(new AvatarRefreshTask(manager, "VipAvatarRes"));
            }
        }
    }
}
