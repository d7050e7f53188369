package tornevel;

import com.ixvivel.android.common.manager.downloader.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file downloads, a few at a time, off the main thread.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Fetches url into targetPath; callback may be null. */
    public DownloadTask download(String url, String targetPath, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(url, targetPath);
        task.listener = callback;
        task.status = DownloadTask.DownloadStatus.STATUS_WAITING;
        executor.execute(task);
        return task;
    }
}
