/*
 * Shared task state: cancel, done and running flags, a lock object, task names looked up by task
 * id, and an executor that runs submitted runnables.
 */
package tornevel;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskStateStore {
    Map<Integer, String> nameById;

    public AtomicBoolean isCancelled;
    public AtomicBoolean isDone;
    public AtomicBoolean isRunning;
    public Object lock;

    private Executor executor;

    public final String getNameForTask(TaskKey task) {
        return this.nameById.get(task.getId());
    }

    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

}
