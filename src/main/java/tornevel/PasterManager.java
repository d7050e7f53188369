/*
 * Singleton holding the paster resource list, its image files and a one-shot listener. The
 * constructor loads the cached list on a pool thread, and reset and setListener park a list
 * request with runWhenLoaded until that load ends. Each request enqueues a PasterFetchTask, which
 * updates pasterList, saves it through PasterCacheWriter and calls downloadActivePasters.
 * pendingUrls tracks the downloads in flight, and the listener is told once they have all ended.
 * loadPasterBitmap decodes the saved files through a weak-reference cache.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.common.helper.paster_res.PasterResEntity;
import com.ixvivel.android.common.helper.paster_res.PasterResList;
import com.ixvivel.android.common.manager.downloader.DownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PasterManager {
    /**
     * One-shot: cleared after onFinished is called, and by reset.
     */
    PasterListener listener;
    int requestCount;
    long lastRequestTime;
    boolean loaded = false;
    Runnable pendingTask = null;
    /**
     * True while a PasterCacheWriter is scheduled or running; volatile makes the writer's reset on
     * a pool thread visible to the fetch callback.
     */
    volatile boolean saving = false;
    private String cacheDirPath = null;
    /**
     * URLs with a download in flight. It stops the same URL being downloaded twice at once, and
     * its becoming empty triggers the listener.
     */
    List<String> pendingUrls = Collections.synchronizedList(new ArrayList());
    private Map<String, WeakReference<Bitmap>> bitmapCache = new HashMap();
    public PasterResList pasterList = new PasterResList();

    private PasterManager() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                Context context = SdkManager.getContext();
                if (context != null && context.getFilesDir() != null) {
                    String filePath = context.getFilesDir().getAbsolutePath() + "/PasterListCache.txt";
                    String content = FileUtils.readFileText(filePath);
                    PasterResList ret = null;
                    try {
                        ret = new Gson().fromJson(content, PasterResList.class);
                    } catch (Exception e) {
                        FileUtils.deleteFile(filePath);
                        e.printStackTrace();
                    }

                    if (ret != null) {
                        PasterManager.this.pasterList = ret;
                    }
                }

                // The parked task runs while this monitor is held, so it must not wait on another
                // thread that needs this lock.
                synchronized (PasterManager.this) {
                    PasterManager.this.loaded = true;
                    if (PasterManager.this.pendingTask != null) {
                        PasterManager.this.pendingTask.run();
                        PasterManager.this.pendingTask = null;
                    }
                }
            }
        });
    }

    /**
     * At most one parked task; reset or setListener before loading ends replaces any earlier one.
     */
    private synchronized void runWhenLoaded(Runnable task) {
        if (this.loaded) {
            task.run();
        } else {
            this.pendingTask = task;
        }

    }

    /**
     * Drops the listener and zeroes the counter so the request is not throttled.
     */
    public final synchronized void reset() {
        this.listener = null;
        this.requestCount = 0;
        this.runWhenLoaded(new Runnable() {
            @Override
            public final void run() {
                PasterManager.requestPasterList(PasterManager.this);
            }
        });
    }

    /**
     * Does not reset the counter, so this request may be throttled. onFinished is called only from
     * a download callback that empties pendingUrls; if no download starts, it is not called.
     */
    public final void setListener(PasterListener listener) {
        this.listener = listener;
        this.runWhenLoaded(new Runnable() {
            @Override
            public final void run() {
                PasterManager.requestPasterList(PasterManager.this);
            }
        });
    }

    /**
     * Starts a download for each active paster that has a pic URL, has no cached file and is not
     * already pending.
     */
    public final void downloadActivePasters() {
        List<PasterResEntity> resList = null;
        if(this.pasterList != null) {
            resList = this.pasterList.getActivePasterResList();
        }

        if(resList != null && resList.size() > 0) {
            Iterator<PasterResEntity> pasterIterator = resList.iterator();

            while(pasterIterator.hasNext()) {
                PasterResEntity item = pasterIterator.next();
                if(item != null && StringUtils.isNotEmpty(item.pic)) {
                    String resName = item.getSaveFileName();
                    String medalPath = this.getCacheDir() + "/" + resName;
                    if(!FileUtils.fileExists(medalPath) && !this.pendingUrls.contains(item.pic)) {
                        this.pendingUrls.add(item.pic);
                        DownloadManager.getInstance().download(item.pic, medalPath, new DownloadCallback() {
                            @Override
                            public final void onComplete(DownloadTask task) {
                                PasterManager.this.pendingUrls.remove(task.getUrl());
                                // Completion and failure are handled alike: remove the URL, and
                                // when none remain, notify and clear the listener.
                                if(PasterManager.this.pendingUrls.isEmpty() && PasterManager.this.listener != null) {
                                    PasterManager.this.listener.onFinished();
                                    PasterManager.this.listener = null;
                                }

                            }

                            @Override
                            public final void onError(DownloadTask task, Throwable throwable) {
                                PasterManager.this.pendingUrls.remove(task.getUrl());
                                if(PasterManager.this.pendingUrls.isEmpty() && PasterManager.this.listener != null) {
                                    PasterManager.this.listener.onFinished();
                                    PasterManager.this.listener = null;
                                }

                            }
                        });
                    }
                }
            }
        }

    }

    public final PasterResEntity getPaster(int pasterId) {
        return this.pasterList != null?this.pasterList.findPaster(pasterId):null;
    }

    /**
     * Computed lazily; null while no context or files directory is available.
     */
    public final String getCacheDir() {
        if(TextUtils.isEmpty(this.cacheDirPath)) {
            Context context = SdkManager.getContext();
            if(context != null && context.getFilesDir() != null) {
                this.cacheDirPath = context.getFilesDir().getAbsolutePath() + "/pasters";
            }
        }

        return this.cacheDirPath;
    }

    /**
     * Checks the weak cache first, then runs decodeSampledFile on the cached file at 752 by 250.
     * Returns null when the file is absent and starts no download or fetch; paster must not be
     * null.
     */
    public final Bitmap loadPasterBitmap(PasterResEntity paster) {
        String resName = paster.getSaveFileName();
        WeakReference<Bitmap> bitmapRef = this.bitmapCache.get(resName);
        Bitmap ret = bitmapRef != null?bitmapRef.get():null;
        if(ret != null && !ret.isRecycled()) {
            return ret;
        } else {
            String medalPath = this.getCacheDir() + "/" + resName;
            if(FileUtils.fileExists(medalPath)) {
                ret = BitmapUtils.decodeSampledFile(new File(medalPath), 752, 250);
                if(ret != null) {
                    this.bitmapCache.put(resName, new WeakReference(ret));
                }
            }

            return ret;
        }
    }

    // Enqueues a paster list fetch unless ten requests were already made; the counter resets after 30 minutes.
    static void requestPasterList(PasterManager manager) {
        // The call that finds the window expired only resets the counter; the next call enqueues.
        boolean throttled;
        if (manager.requestCount >= 10) {
            throttled = true;
            if (System.currentTimeMillis() - manager.lastRequestTime >= 1800000L) {
                manager.requestCount = 0;
            }
        } else {
            throttled = false;
        }

        if (!throttled) {
            TaskQueue.Holder.get().enqueue(new PasterFetchTask(manager, "PasterRes"));
        }
    }

    public static final class PasterManagerHolder {
        /**
         * Created on first use of the holder class, which also starts the disk load.
         */
        private static final PasterManager instance = new PasterManager();

        public static PasterManager getInstance() {
            return PasterManager.PasterManagerHolder.instance;
        }
    }

    /**
     * Called once when the last pending paster download completes or fails.
     */
    public interface PasterListener {
        void onFinished();
    }
}
