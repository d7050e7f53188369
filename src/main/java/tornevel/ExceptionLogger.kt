/*
 * Binds a task to a TaskContext as a no-argument function that routes any Throwable to an optional
 * handler, by default one that prints the stack trace. Guarded swallows the error after handling
 * it, while GuardedResult rethrows it because it has no result to return.
 */
package tornevel

object ExceptionLogger {
    private val throwableLogger: (Throwable) -> Unit = { it.printStackTrace() }

    private class Guarded<T>(
        private val task: (TaskContext) -> T,
        private val context: TaskContext,
        private val exceptionHandler: ((Throwable) -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            try {
                task(context)
            } catch (e: Throwable) {
                exceptionHandler?.invoke(e)
            }
        }
    }

    private class GuardedResult<T>(
        private val task: (TaskContext) -> T,
        private val context: TaskContext,
        private val exceptionHandler: ((Throwable) -> Unit)?
    ) : () -> T {
        override fun invoke(): T {
            try {
                return task(context)
            } catch (e: Throwable) {
                exceptionHandler?.invoke(e)
                throw e
            }
        }
    }
}
