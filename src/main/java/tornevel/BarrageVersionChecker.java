/*
 * Enqueues a barrage config refresh when the given version exceeds the cached one and retries are
 * not exhausted.
 */
package tornevel;

public final class BarrageVersionChecker implements Runnable {
    final VipBarrageConfigManager manager;
    final int version;

    public BarrageVersionChecker(VipBarrageConfigManager manager, int version) {
        this.manager = manager;
        this.version = version;
    }

    @Override
    public final void run() {
        Logger.logInfo("loadFromServer version=" + version);
        // With no cached config the baseline is 0, so any positive version, e.g. 1, triggers a
        // refresh.
        if (version > (manager.barrageConfig != null ? manager.barrageConfig.version : 0)) {
            if (!manager.isRetryLimitReached()) {
                TaskQueue.Holder.get().enqueue(new BarrageRefreshTask(manager, "VipBarrageRes"));
            }
        }
    }
}
