/*
 * Queues a fetch of the config when a newer version is announced.
 */
package tornevel;

public final class VipUserCardLoadRunnable implements Runnable {
    final VipUserCardCache cache;

    final int version;

    public VipUserCardLoadRunnable(VipUserCardCache cache, int version) {
        this.cache = cache;
        this.version = version;
    }

    @Override
    public final void run() {
        Logger.logInfo("loadFromServer version=" + version);
        // A missing config counts as version 0, so version 3 against a cached 2 enqueues a task
        // unless the retry limit has been reached.
        if (this.version > (this.cache.config == null ? 0 : this.cache.config.version) && !this.cache.isRetryLimitReached())
            TaskQueue.Holder.get().enqueue(new VipUserCardTask(this.cache, "VipUserCardRes"));
    }
}
