/*
 * Base for a cached config stored on disk, with a resource folder under the app's files directory.
 * loadFromDisk reads the config file on a pool thread, passes its text to the subclass's
 * parseConfig, then marks the cache ready and releases the one task parked by whenReady.
 * saveToDisk writes a config back as Gson JSON. downloadFile and unzip fill the resource folder,
 * and the retry counters let subclasses limit how often they refresh from the server.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.common.manager.downloader.DownloadTask;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ResourceCache {
    Callback2 callback;

    private String cacheDir;
    /**
     * Set while a save is in flight, and volatile so that callers see the pool thread's reset.
     */
    volatile boolean loading;
    /**
     * Holds a single task: a second whenReady call before the cache is ready replaces the first
     * task, which then never runs.
     */
    protected Runnable pendingTask;
    /**
     * URLs whose download is in flight, used to skip duplicate requests.
     */
    List<String> pendingUrls;
    protected boolean ready;
    public long lastRetryTime;
    public int retryCount;



    public interface Callback2 {

    }


    public static boolean isResFolderReady(String folderpath) {
        boolean hasEntries = false;
        if (!StringUtils.isNotEmpty(folderpath)) {
            return false;
        }
        try {
            File file = new File(folderpath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // Only an existing directory with at least one entry counts as ready, and
                // listFiles returning null gives false.
                if (files != null && files.length > 0) {
                    hasEntries = true;
                }
            }
            return hasEntries;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final String getResDir() {
        if (TextUtils.isEmpty(this.cacheDir)) {
            Context context = SdkManager.getContext();
            if (!(context == null || context.getFilesDir() == null)) {
                // Cached once built, for example <filesDir>/vipusercard for the VIP card cache;
                // while there is no context it stays null and is tried again on the next call.
                this.cacheDir = context.getFilesDir().getAbsolutePath() + "/" + getDirName();
            }
        }
        return this.cacheDir;
    }

    protected final void deleteCache(Context context) {
        if (context != null) {
            String cachePath = getCachePath();
            File file = new File(cachePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public final void loadFromDisk() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                // Without a context nothing is read and ready stays false, so a parked task keeps
                // waiting.
                if (SdkManager.getContext() != null) {
                    String configPath = getCachePath();
                    parseConfig(FileUtils.readFileText(configPath), configPath);
                    Runnable task;
                    // Uses the same monitor as whenReady, so a task is either taken here or run
                    // directly by whenReady and is never dropped in the gap between them.
                    synchronized (ResourceCache.this) {
                        ready = true;
                        task = pendingTask;
                        pendingTask = null;
                    }
                    // Runs on the pool thread after the monitor has been released.
                    if (task != null) {
                        task.run();
                    }
                }
            }
        });
    }


    public final void unzip(String dir, final String zipPath) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (FileUtils.fileExists(zipPath)) {

                    // The target folder is cleared before extraction, and the zip is deleted
                    // whatever the unzip result.
                    FileUtils.deleteFiles(dir, true);

                    boolean result = ZipUtils.unzip(zipPath, dir);

                    FileUtils.deleteFile(zipPath);
                    Logger.logInfo("unzipRes ret=" + result + ",folder=" + dir);
                }
            }
        });
    }

    public final void downloadFile(String url, String fileName) {
        if (!(StringUtils.isEmpty(url) || StringUtils.isEmpty(fileName))) {
            String filePath = getResDir() + "/" + fileName;
            // Skips files already on disk and URLs already being downloaded.
            if (!FileUtils.fileExists(filePath) && !pendingUrls.contains(url)) {
                Logger.logInfo("start download: " + url);
                if (RequestBase.isValidUrl(url)) {
                    // The URL is recorded before the download starts and removed on either
                    // outcome.
                    pendingUrls.add(url);
                    DownloadManager.getInstance().download(url, filePath, new DownloadCallback() {
                        @Override
                        public final void onSuccess(DownloadTask task) {
                            pendingUrls.remove(task.getUrl());
                            if (pendingUrls.isEmpty() && callback != null) {
                                callback = null;
                            }
                        }

                        @Override
                        public final void onFailure(DownloadTask task, Throwable ex) {
                            pendingUrls.remove(task.getUrl());
                        }
                    });
                }
            }
        }
    }


    public final void whenReady(Runnable task) {
        boolean runNow;
        // If the cache is not ready the task is parked, and otherwise it runs on the caller's
        // thread.
        synchronized (this) {
            runNow = this.ready;
            if (!runNow) {
                this.pendingTask = task;
            }
        }
        if (runNow) {
            task.run();
        }
    }

    public final boolean isRetryLimitReached() {
        if (this.retryCount < 10) {
            return false;
        }
        // After 10 retries the limit holds for 1,800,000 ms (30 minutes) after lastRetryTime. Once
        // that time has passed the count resets, but this call still returns true, so only the
        // next call returns false.
        if (System.currentTimeMillis() - this.lastRetryTime >= 1800000) {
            this.retryCount = 0;
        }
        return true;
    }


    public static <T> List<T> fromJsonList(String json, Type typeOfT) {
        List<T> list;
        try {
            // Returns null for any parse failure.
            list = new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    final String getCachePath() {
        Context context = SdkManager.getContext();
        if (context != null && context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath() + "/" + getFileName();
        }
        // Null when there is no context or no files directory.
        return null;
    }

    public final void saveToDisk(final Object config) {
        // If a save is already running, this config is dropped rather than queued.
        if (!this.loading) {
            this.loading = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public final void run() {
                    if (SdkManager.getContext() != null && config != null) {
                        String configPath = getCachePath();
                        try {
                            FileUtils.writeBytes(configPath, new Gson().toJson(config).getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reset even after a write failure, so later saves are not blocked.
                    loading = false;
                }
            });
        }
    }

    public ResourceCache() {
        this.loading = false;
        this.cacheDir = null;
        this.pendingUrls = Collections.synchronizedList(new ArrayList<>());
        this.ready = false;
        this.pendingTask = null;
    }

    public abstract String getDirName();

    public abstract String getFileName();

    public abstract void parseConfig(String config, String configPath);


}
