/*
 * Keeps analytics log entities in an in-memory queue held by one process-wide instance, and
 * mirrors that queue to AppLogStore.txt in the app's files directory. Creating the instance starts
 * a background restore of the file into the queue. addEvent and pollEvent trigger flush at most
 * once every 60 seconds, and flush rewrites the file with the current queue contents on the thread
 * pool. The volatile flushing flag is shared by the restore and every write, and flush does
 * nothing while it is set.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.statistics_analysis.entity.AppLogEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AppLogQueue {
    /**
     * Starts at 0, so the first add or successful poll after start requests a write immediately.
     */
    private long lastFlushTime = 0;
    /**
     * A concurrent queue, so the flush task can iterate it on a pool thread while addEvent and
     * pollEvent change it.
     */
    ConcurrentLinkedQueue<AppLogEntity> pendingEvents = new ConcurrentLinkedQueue();
    volatile boolean flushing = false;
    /**
     * When false, addEvent drops entries and pollEvent returns null; it does not stop a restore or
     * a flush.
     */
    public boolean enabled = true;

    /**
     * Class initialisation creates the instance, and with it starts the restore task, on the first
     * getInstance call.
     */
    public static final class InstanceHolder {
        private static final AppLogQueue instance = new AppLogQueue();

        public static AppLogQueue getInstance() {
            return instance;
        }
    }

    private AppLogQueue() {
        this.enabled = true;
        // Holds off writes until the restore below has read the file.
        this.flushing = true;
        // Restores events persisted by a previous flush.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                String filePath = null;
                try {
                    Context context = SdkManager.getContext();
                    if (context != null && context.getFilesDir() != null) {
                        filePath = context.getFilesDir().getAbsolutePath() + "/" + "AppLogStore.txt";
                        String json = FileUtils.readFileText(filePath);
                        List<AppLogEntity> list = new Gson().fromJson(json, new TypeToken<List<AppLogEntity>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            // Restored entries are appended behind any entries added while the
                            // file was being read.
                            AppLogQueue.this.pendingEvents.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read or parse failure deletes the store file, and the queue then holds
                    // only entries added in this run.
                    FileUtils.deleteFile(filePath);
                }
                // Cleared on every path, including when the context or files directory is missing,
                // so later flush requests can run.
                AppLogQueue.this.flushing = false;
            }
        });
    }

    /**
     * Flushes when more than 60000 ms have passed since the last request. The first call always
     * passes because lastFlushTime starts at 0; calls 30 s and 61 s after it give a skip and then
     * a flush. The time is stamped even when flush ignores the request because flushing is set, so
     * the next attempt waits another minute.
     */
    private void flushIfDue() {
        long cur = System.currentTimeMillis();
        if (cur - this.lastFlushTime > 60000) {
            this.lastFlushTime = cur;
            flush();
        }
    }

    /**
     * Overwrites the file with a snapshot of the whole queue. Events stay in the queue. A request
     * made while a write or the startup restore is still running is ignored.
     */
    public final void flush() {
        if (!this.flushing) {
            this.flushing = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Context context = SdkManager.getContext();
                        if (context != null && context.getFilesDir() != null) {
                            List<AppLogEntity> list = new ArrayList();
                            // Copies the queue into a list that Gson serialises. Entries already
                            // polled are absent, so the file shrinks as events are consumed.
                            for (AppLogEntity app : AppLogQueue.this.pendingEvents) {
                                list.add(app);
                            }
                            FileUtils.writeBytes(context.getFilesDir().getAbsolutePath() + "/" + "AppLogStore.txt", new Gson().toJson(list).getBytes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even after a failed write, so later requests are not blocked.
                    AppLogQueue.this.flushing = false;
                }
            });
        }
    }

    /**
     * Removes and returns the head, or null when the queue is empty or disabled. A successful poll
     * can trigger a flush, which drops consumed entries from the file.
     */
    public final synchronized AppLogEntity pollEvent() {
        AppLogEntity e;
        if (this.enabled) {
            e = (AppLogEntity) this.pendingEvents.poll();
            if (e != null) {
                flushIfDue();
            }
        } else {
            e = null;
        }
        return e;
    }

    public final synchronized void addEvent(AppLogEntity appLogEntity) {
        if (this.enabled) {
            this.pendingEvents.add(appLogEntity);
            flushIfDue();
        }
    }
}
