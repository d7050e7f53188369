/*
 * Singleton that drains a concurrent queue of pending tasks from the main looper. A handler
 * message with code 1001 calls `processNext`, which takes at most one task from the queue, but
 * only when none is current. It then increments that task's count and clears `currentTask` again.
 */
package tornevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskDispatcher {
    public static final class InstanceHolder {
        private static final TaskDispatcher INSTANCE = new TaskDispatcher();

        public static TaskDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public abstract static class PendingTask {
        public int count = 0;
    }

    private TaskDispatcher() {
    }

    private PendingTask currentTask = null;

    public ConcurrentLinkedQueue<PendingTask> queue = new ConcurrentLinkedQueue<>();

    public SafeHandler handler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Any other message code is consumed, because the callback returns true, and nothing
            // happens.
            if (1001 == message.what) {
                processNext();
            }
            return true;
        }
    });

    /**
     * Each call handles at most one queued task, and with an empty queue it changes nothing.
     */
    final synchronized void processNext() {
        if (currentTask != null) {

        } else {
            currentTask = queue.poll();
            if (currentTask != null) {
                currentTask.count++;
                new Object() {
                };
                currentTask = null;
            }
        }
    }
}
