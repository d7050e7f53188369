/*
 * Base for work that TaskQueue runs one task at a time. Subclasses implement execute and must call
 * onTaskDone when finished, and tasks with matching non-empty keys count as duplicates.
 */
package tornevel;

public abstract class QueuedTask {
    private String key = null;

    public abstract void execute();

    public QueuedTask(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof QueuedTask)) {
            return super.equals(obj);
        }
        String otherKey = ((QueuedTask) obj).key;
        return StringUtils.isNotEmpty(this.key) && StringUtils.isNotEmpty(otherKey) && this.key.equals(otherKey);
    }

    public static void onTaskDone() {
        TaskQueue taskQueue = tornevel.TaskQueue.Holder.get();
        taskQueue.running = false;
        taskQueue.runNext();
    }
}
