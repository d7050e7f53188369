/*
 * Runs QueuedTask objects one at a time from a single instance shared across the process. enqueue
 * drops a task equal to one already waiting or to the last started task, appends the rest, and
 * calls runNext. runNext starts the head of the queue only while running is false, and
 * QueuedTask.onTaskDone clears running and asks for the next task. Each task executes
 * synchronously on whatever thread calls runNext. clearCaches is a separate static routine that
 * wipes several managers' in-memory lists and their cache files.
 */
package tornevel;

import android.content.Context;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskQueue {
    /**
     * The most recently started task. onTaskDone does not clear it, so it stays set after that
     * task finishes.
     */
    private QueuedTask current;
    public boolean pendingReset;
    public LinkedBlockingQueue<QueuedTask> queue;
    public boolean running;

    /**
     * The JVM creates the single instance on the first access to Holder; getInstance and
     * QueuedTask.onTaskDone both reach it through here.
     */
    public static final class Holder {
        private static final TaskQueue instance = new TaskQueue((byte) 0);

        public static TaskQueue get() {
            return instance;
        }
    }

    TaskQueue(byte b) {
        this();
    }

    private TaskQueue() {
        this.queue = null;
        this.running = false;
        this.current = null;
        this.pendingReset = false;
        this.queue = new LinkedBlockingQueue();
    }

    public static TaskQueue getInstance() {
        return Holder.get();
    }

    /**
     * The gift, paster, medal and light-up caches are each reset in memory and then have their
     * cache file removed from the app's files directory. The file steps are skipped when the
     * context or files directory is null, but the in-memory resets still run. The VIP caches at
     * the end receive the context even when it is null.
     */
    public static void clearCaches() {
        Context context = SdkManager.getContext();
        GiftResManager giftResManager = tornevel.GiftResManager.InstanceHolder.getInstance();
        if (giftResManager.giftList != null) {
            giftResManager.giftList.resetDefaultGift();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String giftPath = context.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
            File giftFile = new File(giftPath);
            if (giftFile.exists()) {
                giftFile.delete();
            }
        }
        PasterManager pasterManager = tornevel.PasterManager.PasterManagerHolder.getInstance();
        if (pasterManager.pasterList != null) {
            pasterManager.pasterList.clear();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String pasterPath = context.getFilesDir().getAbsolutePath() + "/PasterListCache.txt";
            File pasterFile = new File(pasterPath);
            if (pasterFile.exists()) {
                pasterFile.delete();
            }
        }
        MedalManager medalManager = tornevel.MedalManager.MedalManagerHolder.getInstance();
        if (medalManager.medalList != null) {
            medalManager.medalList.resetDefault();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String medalPath = context.getFilesDir().getAbsolutePath() + "/MedalListCache.txt";
            File medalFile = new File(medalPath);
            if (medalFile.exists()) {
                medalFile.delete();
                Logger.logInfo("userMedals: delete:".concat(String.valueOf(medalPath)));
            }
        }
        LightUpResManager lightUpResManager = LightUpResManager.getInstance();
        if (lightUpResManager.lightUpList != null) {
            lightUpResManager.lightUpList.resetDefault();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String lightUpPath = context.getFilesDir().getAbsolutePath() + "/LightUpListCache.txt";
            File lightUpFile = new File(lightUpPath);
            if (lightUpFile.exists()) {
                lightUpFile.delete();
            }
        }
        NobleConfigManager nobleConfigManager = tornevel.NobleConfigManager.Holder.getInstance();
        nobleConfigManager.clearNobleCache();
        nobleConfigManager.vipMetaData = null;
        VipAvatarConfigManager.InstanceHolder.getInstance().clear(context);
        VipBarrageConfigManager.InstanceHolder.getInstance().clear(context);
        VipEnterRoomConfigManager.InstanceHolder.getInstance().clear(context);
        VipUserCardCache.Holder.get().clearCache(context);
    }

    public final void enqueue(QueuedTask task) {
        if (!this.queue.contains(task)) {
            // Because current outlives its task, a task equal to one that has already finished is
            // still refused until a different task has started. Tasks whose keys fail
            // StringUtils.isNotEmpty never match anything here, so they are always queued.
            if (this.current == null || !this.current.equals(task)) {
                this.queue.offer(task);
                runNext();
            }
        }
    }

    /**
     * If execute calls onTaskDone before returning, runNext re-enters and the next task starts
     * inside the current call stack.
     */
    final void runNext() {
        if (!this.running && !this.queue.isEmpty()) {
            this.current = this.queue.poll();
            if (this.current != null) {
                this.running = true;
                this.current.execute();
            }
        }
    }
}
