package tornevel

import java.lang.ref.WeakReference

/**
 * The context a background task of AsyncTasks/ExceptionLogger runs with: a weak reference to the
 * object that started it.
 */
class TaskContext(val weakRef: WeakReference<Any>)
