package tornevel;

import android.content.Context;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs QueuedTasks one at a time. Each task must end with QueuedTask.onTaskDone(), or no later
 * task starts.
 */
public final class TaskQueue {
    private QueuedTask current;
    public boolean pendingReset;
    public LinkedBlockingQueue<QueuedTask> queue;
    public boolean running;

    public static final class Holder {
        /**
         * The holder class creates the instance on first access. The byte constructor gives it a
         * way to reach the private constructor.
         */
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
     * Resets each manager's in-memory data, then deletes its cache file under the files directory.
     * Without a context, the in-memory resets still run but the files are kept.
     */
    public static void clearCaches() {
        Context context = SdkManager.getContext();
        GiftResManager getInstance = tornevel.GiftResManager.InstanceHolder.getInstance();
        if (getInstance.giftList != null) {
            getInstance.giftList.resetDefaultGift();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String str = context.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
            File file = new File(str);
            if (file.exists()) {
                file.delete();
            }
        }
        PasterManager getInstance2 = tornevel.PasterManager.PasterManagerHolder.getInstance();
        if (getInstance2.pasterList != null) {
            getInstance2.pasterList.clear();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String str2 = context.getFilesDir().getAbsolutePath() + "/PasterListCache.txt";
            File file2 = new File(str2);
            if (file2.exists()) {
                file2.delete();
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
        LightUpResManager instance = LightUpResManager.getInstance();
        if (instance.lightUpList != null) {
            instance.lightUpList.resetDefault();
        }
        if (!(context == null || context.getFilesDir() == null)) {
            String str3 = context.getFilesDir().getAbsolutePath() + "/LightUpListCache.txt";
            File file3 = new File(str3);
            if (file3.exists()) {
                file3.delete();
            }
        }
        NobleConfigManager instance2 = tornevel.NobleConfigManager.Holder.getInstance();
        instance2.clearNobleCache();
        instance2.vipMetaData = null;
        VipAvatarConfigManager.InstanceHolder.getInstance().clear(context);
        VipBarrageConfigManager.InstanceHolder.getInstance().clear(context);
        VipEnterRoomConfigManager.InstanceHolder.getInstance().clear(context);
        VipUserCardCache.Holder.get().clearCache(context);
    }

    public final void enqueue(QueuedTask queuedTask) {
        // A task equal to one already queued or currently running is dropped. Tasks with a null or
        // empty key never compare equal, so they are always queued.
        if (!this.queue.contains(queuedTask)) {
            if (this.current == null || !this.current.equals(queuedTask)) {
                this.queue.offer(queuedTask);
                runNext();
            }
        }
    }

    final void runNext() {
        // While a task is running, nothing starts. The next task's execute runs on the caller's
        // thread, inside enqueue or onTaskDone.
        if (!this.running && !this.queue.isEmpty()) {
            this.current = this.queue.poll();
            if (this.current != null) {
                this.running = true;
                this.current.execute();
            }
        }
    }
}
