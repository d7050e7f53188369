package tornevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Not an event bus: a shared background executor for file and cache work.
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
