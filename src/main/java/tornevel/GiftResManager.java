/*
 * Singleton that owns the gift resource list. It looks up gifts, queues list fetches and keeps the
 * SVGA effect file of each found gift downloaded. A lookup that misses calls requestGiftList,
 * which waits through runWhenLoaded for the cache read to finish, resets the retry counter and
 * queues a FetchGiftListTask through tryFetchGiftList. That task merges the response, schedules
 * SaveGiftCacheTask and calls back into preloadSvgaResources, sharing the package-private
 * updating, retryCount and lastRetryTime fields.
 */
package tornevel;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.common.helper.giftres.GiftResListEntity;
import com.ixvivel.android.common.manager.downloader.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that holds the gift resource list. The constructor hands the cache read to BackgroundExecutor
 * and sets `loaded` only after that read finishes.
 */
public final class GiftResManager {
    /**
     * Set by FetchGiftListTask before it schedules a save, and cleared by SaveGiftCacheTask.
     */
    volatile boolean updating = false;
    /**
     * loaded and pendingCallback are read and written under this object's monitor.
     */
    boolean loaded = false;
    /**
     * Holds at most one callback. A second call to runWhenLoaded before loading finishes replaces
     * the first.
     */
    Runnable pendingCallback = null;

    private GiftResManager() {
        long start = System.currentTimeMillis();
        // The empty list is in place at once, so lookups made before the cache read finishes see
        // an empty list rather than null.
        giftList = new GiftResListEntity();

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Context ctx = SdkManager.getContext();
                if (ctx != null && ctx.getFilesDir() != null) {
                    String cachePath = ctx.getFilesDir().getAbsolutePath() + "/GiftListCache.txt";
                    String cache = FileUtils.readFileText(cachePath);
                    GiftResListEntity cachedList = null;
                    Gson gson = new Gson();
                    try {
                        // An unparseable cache file is deleted, so the next start does not fail on
                        // it again. A missing or empty cache makes Gson return null, which leaves
                        // the empty list in place.
                        cachedList = gson.fromJson(cache, GiftResListEntity.class);
                    } catch (Exception e) {
                        FileUtils.deleteFile(cachePath);
                        e.printStackTrace();
                    }

                    if (cachedList != null) {
                        giftList = cachedList;
                    }
                }

                Runnable callback;
                // The flag is set and the callback taken in one locked step, so runWhenLoaded
                // cannot store a callback after the drain. The callback then runs outside the
                // lock, on the background thread.
                synchronized (GiftResManager.this) {
                    loaded = true;
                    callback = pendingCallback;
                    pendingCallback = null;
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });

        // This measures only the hand-off to the executor, not the cache read itself.
        long duration = System.currentTimeMillis() - start;
        Logger.logDebug(TAG, "initGiftList cost time: " + duration);
    }

    public static final class InstanceHolder {
        /**
         * The first getInstance call builds the manager and so starts the cache read.
         */
        private static final GiftResManager INSTANCE = new GiftResManager();

        public static GiftResManager getInstance() {
            return INSTANCE;
        }
    }

    public GiftResListEntity giftList;
    /**
     * Shared with FetchGiftListTask, which raises the counter and stamps the time on each data
     * response.
     */
    int retryCount;
    long lastRetryTime;

    static final String TAG = "GiftResManager";

    /**
     * Once loading has finished, the callback runs at once on the calling thread.
     */
    public void runWhenLoaded(Runnable callback) {
        boolean runNow;
        synchronized (this) {
            runNow = loaded;
            if (!runNow) {
                pendingCallback = callback;
            }
        }
        if (runNow) {
            callback.run();
        }
    }

    public GiftResEntity getFirstDanmuGift() {
        if (giftList != null) {
            // Returns null when there is no list or no active danmu gift, and otherwise the first
            // entry.
            ArrayList<GiftResEntity> danmuList = giftList.getActiveDanmuList();
            if (danmuList != null && danmuList.size() > 0) {
                return danmuList.get(0);
            }
        }
        return null;
    }

    public ArrayList<GiftResEntity> getAllActiveGifts() {
        if (giftList != null) {
            return giftList.getAllActiveGiftList();
        }
        return null;
    }

    public ArrayList<GiftResEntity> getActivePackGifts() {
        if (giftList != null) {
            return giftList.getActivePackList();
        }
        return null;
    }

    /**
     * Every call may start network work. A miss queues a list request, and a hit makes sure the
     * SVGA file exists.
     */
    public GiftResEntity getGiftById(int giftId) {
        GiftResEntity res = null;
        if (giftList != null) {
            res = giftList.findGift(giftId);
        }

        if (res == null) {
            requestGiftList();
        } else {
            downloadSvga(res);
        }

        return res;
    }

    public void requestGiftList() {
        runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                // Resetting the counter lets an explicit request get past the ten-fetch cooldown.
                retryCount = 0;
                tryFetchGiftList();
            }
        });
    }

    public void preloadSvgaResources() {
        preloadSvgaList(getAllActiveGifts());
        preloadSvgaList(getActivePackGifts());
    }

    private void preloadSvgaList(List<GiftResEntity> giftList) {
        if (giftList != null && giftList.size() > 0) {
            for (GiftResEntity giftRes : giftList) {
                downloadSvga(giftRes);
            }
        }
    }

    /**
     * Returns early for a null gift, a gift that is not SVGA, an empty or invalid URL, or a valid
     * file already on disk.
     */
    private void downloadSvga(GiftResEntity gift) {
        if (gift == null) {
            return;
        }

        if (gift.isSvgaGift()) {
            // 有svga资源,则下载文件
            if (StringUtils.isNotEmpty(gift.effect_res_url)) {
                String url = ServerUrls.toDownloadFileUrl(gift.effect_res_url);
                if (RequestBase.isValidUrl(url)) {
                    Context ctx = SdkManager.getContext();
                    if (gift.isValidSVGAResExist(ctx)) {
                        return;
                    }

                    String svgaPath = gift.getSVGAFilePath(ctx);
                    DownloadManager.getInstance().download(url, svgaPath, new DownloadCallback() {
                        @Override
                        public void onFailure(DownloadTask task, Throwable e) {
                            // A failure is reported with the exception message, or an empty reason
                            // if there is no exception. Success needs no action.
                            String reason = e != null ? e.getMessage() : "";
                            AppLogReporter.reportErrorEvent(SdkManager.getContext(), "svga_down_fail", null, null, reason);
                        }

                        @Override
                        public void onSuccess(DownloadTask task) {

                        }
                    });
                }
            }
        }
    }

    /**
     * When the count is ten or more, this call skips the fetch. It resets the count to 0 once
     * 1,800,000 ms have passed since lastRetryTime, but still skips. For example, with the count
     * at 10 and a call 31 minutes after the last stamp, this call resets and skips, and the next
     * call enqueues.
     */
    void tryFetchGiftList() {
        // 达到10次后暂停拉取,冷却30分钟后重置计数
        boolean skipFetch;
        if (retryCount >= 10) {
            skipFetch = true;
            if (System.currentTimeMillis() - lastRetryTime >= 30 * 60 * 1000) {
                retryCount = 0;
            }
        } else {
            skipFetch = false;
        }
        if (!skipFetch) {
            TaskQueue.Holder.get().enqueue(new FetchGiftListTask(this, "GiftRes"));
        }
    }
}
