package tornevel;

public abstract class QueuedTask {
    private String key = null;

    public abstract void execute();

    public QueuedTask(String str) {
        this.key = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof QueuedTask)) {
            return super.equals(obj);
        }
        String str = ((QueuedTask) obj).key;
        return StringUtils.isNotEmpty((CharSequence) this.key) && StringUtils.isNotEmpty((CharSequence) str) && this.key.equals(str);
    }

    /**
     * Clears running before pulling the next task; without this step the queue never moves on.
     */
    public static void onTaskDone() {
        TaskQueue taskQueue = tornevel.TaskQueue.Holder.get();
        taskQueue.running = false;
        taskQueue.runNext();
    }
}
