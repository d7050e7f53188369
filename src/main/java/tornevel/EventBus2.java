package tornevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Not an event bus: a shared background executor for file and cache work.
 */
public final class EventBus2 {
    private static final EventBus2 INSTANCE = new EventBus2();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
