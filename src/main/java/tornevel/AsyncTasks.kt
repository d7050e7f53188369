/*
 * Binds a task that takes a TaskContext to one fixed context as a no-argument function: Run
 * discards the task's result, while RunResult returns it.
 */
package tornevel

object AsyncTasks {
    private class Run<T>(
        private val task: (TaskContext) -> T,
        private val context: TaskContext
    ) : () -> Unit {
        override fun invoke() {
            task(context)
        }
    }

    private class RunResult<T>(
        private val task: (TaskContext) -> T,
        private val context: TaskContext
    ) : () -> T {
        override fun invoke(): T {
            return task(context)
        }
    }
}
