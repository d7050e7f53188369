/*
 * Singleton that holds the medal resource list and turns medal ids into bitmaps or file paths. The
 * constructor loads the cached list from disk on a pool thread, then sets loaded and runs at most
 * one task parked by runWhenLoaded. A lookup that hits an unknown id calls refreshMedals, which
 * enqueues a MedalFetchTask through requestMedalList. That task updates medalList, saves it with
 * MedalCacheWriter and downloads images into getCacheDir, where the bitmap and path methods look
 * for them. Decoded bitmaps are kept through weak references keyed by save file name.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.common.helper.medalres.MedalResEntity;
import com.ixvivel.android.common.helper.medalres.MedalResList;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MedalManager {
    /**
     * Successful fetches since the last reset; requestMedalList stops enqueuing once this reaches
     * 10.
     */
    int requestCount;
    /**
     * Time of the last successful fetch in milliseconds, used for the 30-minute reset.
     */
    long lastRequestTime;
    /**
     * Set once the disk cache load finishes; guarded by this object's monitor together with
     * pendingTask.
     */
    boolean loaded = false;
    /**
     * A single parked task; a second runWhenLoaded call before loading ends replaces the first.
     */
    Runnable pendingTask = null;
    /**
     * True while a MedalCacheWriter is scheduled or running.
     */
    boolean saving = false;
    private String cacheDirPath = null;
    /**
     * Weak references let unused bitmaps be collected; an entry whose bitmap is gone or recycled
     * is decoded again. The map has no locking.
     */
    public Map<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    /**
     * Starts as an empty list and is replaced if the cached JSON parses.
     */
    public MedalResList medalList = new MedalResList();

    private MedalManager() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                Context context = SdkManager.getContext();
                if (context != null && context.getFilesDir() != null) {
                    String filePath = context.getFilesDir().getAbsolutePath() + "/MedalListCache.txt";
                    String content = FileUtils.readFileText(filePath);
                    MedalResList ret = null;
                    try {
                        // Gson gives null for null or empty content, which keeps the default list.
                        // Malformed JSON deletes the cache file so the next start does not hit it
                        // again.
                        ret = new Gson().fromJson(content, MedalResList.class);
                    } catch (Exception e) {
                        FileUtils.deleteFile(filePath);
                        e.printStackTrace();
                    }

                    if (ret != null) {
                        MedalManager.this.medalList = ret;
                    }
                }

                Runnable task;
                // The parked task is taken under the lock but run after the lock is released, so
                // it runs on this pool thread without holding the monitor.
                synchronized (MedalManager.this) {
                    MedalManager.this.loaded = true;
                    task = MedalManager.this.pendingTask;
                    MedalManager.this.pendingTask = null;
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    public static MedalManager getInstance() {
        return MedalManager.MedalManagerHolder.getInstance();
    }

    /**
     * The loop appends a comma after every id and the last comma is then removed. Example: [4, 7]
     * gives "4,7"; a null or empty list gives "", and a null element prints as null.
     */
    public static String joinIds(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for(Iterator<Integer> iterator = list.iterator(); iterator.hasNext(); sb.append(",")) {
                Integer id = iterator.next();
                sb.append(String.valueOf(id));
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    /**
     * Runs the task on the caller's thread when loaded, otherwise parks it for the loader thread.
     */
    public final synchronized void runWhenLoaded(Runnable task) {
        if (this.loaded) {
            task.run();
        } else {
            this.pendingTask = task;
        }

    }

    /**
     * 0 stands for no list, so any positive version passed to MedalRefreshCheck triggers a fetch.
     */
    public final int getVersion() {
        return this.medalList != null ? this.medalList.version : 0;
    }

    /**
     * Resetting requestCount before requesting means each refresh bypasses the throttle. The
     * request waits for the disk load, since the loader could otherwise replace a merged list with
     * the disk copy.
     */
    private void refreshMedals() {
        this.runWhenLoaded(new Runnable() {
            @Override
            public final void run() {
                MedalManager.this.requestCount = 0;
                MedalManager.requestMedalList(MedalManager.this);
            }
        });
    }

    private MedalResEntity findMedal(int medalId) {
        return this.medalList != null ? this.medalList.findMedal(medalId) : null;
    }

    /**
     * Computed lazily; stays null while no context or files directory is available, and the next
     * call tries again.
     */
    public final String getCacheDir() {
        if (TextUtils.isEmpty(this.cacheDirPath)) {
            Context context = SdkManager.getContext();
            if (context != null && context.getFilesDir() != null) {
                this.cacheDirPath = context.getFilesDir().getAbsolutePath() + "/medals";
            }
        }

        return this.cacheDirPath;
    }

    /**
     * The inner break only leaves the id loop, so the outer loop goes on and the last family medal
     * in list order that matches any id wins. Exceptions are printed and give null.
     */
    public final synchronized MedalResEntity findFamilyMedal(List<Integer> medalIds) {
        MedalResEntity ret = null;

        try {
            if (this.medalList != null && medalIds != null && medalIds.size() > 0) {
                List<MedalResEntity> familyMedals = this.medalList.getMedalResEntityList("Family");
                if (familyMedals != null && familyMedals.size() > 0) {
                    for (MedalResEntity r : familyMedals) {
                        for (Integer id : medalIds) {
                            if (r != null && id != null && id.intValue() == r.medal_id) {
                                ret = r;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * At most three bitmaps, highest sort first.
     */
    public final List<Bitmap> getTopMedalBitmaps(List<Integer> medalIds) {
        return this.getMedalBitmaps(medalIds, 3);
    }

    /**
     * Collects the known entities, refreshes once if any id is unknown, sorts them and returns up
     * to limit bitmaps; a limit of 0 or less means no limit. Returns null for null or empty ids or
     * when no id is known. It can return an empty list while no image is on disk yet.
     */
    public final List<Bitmap> getMedalBitmaps(List<Integer> medalIds, int limit) {
        if (medalIds != null && medalIds.size() > 0) {
            ArrayList<MedalResEntity> medalEntityList = new ArrayList<>();
            boolean needRefresh = false;

            for (Iterator<Integer> idIterator = medalIds.iterator(); idIterator.hasNext(); ) {
                Integer medalId = idIterator.next();
                MedalResEntity entity = this.findMedal(medalId.intValue());
                if (entity != null) {
                    medalEntityList.add(entity);
                } else {
                    needRefresh = true;
                }
            }

            if (needRefresh) {
                this.refreshMedals();
            }

            if (medalEntityList.size() <= 0) {
                return null;
            } else {
                // Highest sort value first
                Collections.sort(medalEntityList, new Comparator() {
                    @Override
                    public final int compare(Object first, Object second) {
                        MedalResEntity firstEntity = (MedalResEntity) first;
                        MedalResEntity secondEntity = (MedalResEntity) second;
                        if (firstEntity.sort > secondEntity.sort) {
                            return -1;
                        }
                        if (firstEntity.sort < secondEntity.sort) {
                            return 1;
                        }
                        return 0;
                    }
                });
                List<Bitmap> bitmaps = new ArrayList<>();
                int count = 0;

                for (Iterator<MedalResEntity> entityIterator = medalEntityList.iterator(); entityIterator.hasNext(); ) {
                    MedalResEntity medal = entityIterator.next();
                    String resName = medal.getSaveFileName();
                    WeakReference<Bitmap> bitmapRef = this.bitmapCache.get(resName);
                    Bitmap bitmap = bitmapRef != null ? bitmapRef.get() : null;
                    // Cache miss: decode the cached file with decodeSampledFile at 154 by 154, or,
                    // if the file is absent, queue its download and skip this medal for now.
                    if (bitmap == null || bitmap.isRecycled()) {
                        String medalPath = this.getCacheDir() + "/" + resName;
                        if (FileUtils.fileExists(medalPath)) {
                            bitmap = BitmapUtils.decodeSampledFile(new File(medalPath), 154, 154);
                            if (bitmap != null) {
                                this.bitmapCache.put(resName, new WeakReference<>(bitmap));
                            }
                        } else if (StringUtils.isNotEmpty(medal.pic)) {
                            DownloadManager.getInstance().download(medal.pic, medalPath, null);
                        }
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The limit is checked only when another bitmap is ready, so entities
                        // after the last kept one are still decoded or queued until one more
                        // bitmap turns up. Example: with limit 3 and five medals, the fourth
                        // bitmap produced ends the loop.
                        if (limit > 0 && count >= limit) {
                            break;
                        }

                        bitmaps.add(bitmap);
                        ++count;
                    }
                }

                return bitmaps;
            }
        } else {
            return null;
        }
    }

    /**
     * An unknown id triggers a refresh and returns null; a known medal whose file is missing
     * returns null without queuing a download.
     */
    public final Bitmap getMedalBitmap(int medalId) {
        MedalResEntity medal = this.findMedal(medalId);
        if (medal != null) {
            String resName = medal.getSaveFileName();
            WeakReference<Bitmap> bitmapRef = this.bitmapCache.get(resName);
            Bitmap ret = bitmapRef != null ? bitmapRef.get() : null;
            if (ret != null && !ret.isRecycled()) {
                return ret;
            } else {
                String medalPath = this.getCacheDir() + "/" + resName;
                if (!FileUtils.fileExists(medalPath)) {
                    return null;
                } else {
                    ret = BitmapUtils.decodeSampledFile(new File(medalPath), 154, 154);
                    if (ret == null) {
                        return null;
                    } else {
                        this.bitmapCache.put(resName, new WeakReference<>(ret));
                        return ret;
                    }
                }
            }
        } else {
            this.refreshMedals();
            return null;
        }
    }

    /**
     * getMedalPaths and getMedalPathList both pass straight through to resolveMedalPaths.
     */
    public final List<String> getMedalPaths(List<Integer> medalIds) {
        return this.resolveMedalPaths(medalIds);
    }

    public final List<String> getMedalPathList(List<Integer> medalIds) {
        return this.resolveMedalPaths(medalIds);
    }

    /**
     * Resolves known ids, sorted by descending sort, to at most three strings. Each is the local
     * file path when the file exists and the remote pic URL otherwise. Empty results are skipped
     * and not counted. Returns null for null or empty ids or when no id is known.
     */
    public final List<String> resolveMedalPaths(List<Integer> medalIds) {
        if (medalIds != null && medalIds.size() > 0) {
            ArrayList<MedalResEntity> medalEntityList = new ArrayList<>();
            boolean needRefresh = false;

            for (Iterator<Integer> idIterator = medalIds.iterator(); idIterator.hasNext(); ) {
                Integer medalId = idIterator.next();
                MedalResEntity entity = this.findMedal(medalId.intValue());
                if (entity != null) {
                    medalEntityList.add(entity);
                } else {
                    needRefresh = true;
                }
            }

            if (needRefresh) {
                this.refreshMedals();
            }

            if (medalEntityList.size() <= 0) {
                return null;
            } else {
                // Highest sort value first
                Collections.sort(medalEntityList, new Comparator() {
                    @Override
                    public final int compare(Object first, Object second) {
                        MedalResEntity firstEntity = (MedalResEntity) first;
                        MedalResEntity secondEntity = (MedalResEntity) second;
                        if (firstEntity.sort > secondEntity.sort) {
                            return -1;
                        }
                        if (firstEntity.sort < secondEntity.sort) {
                            return 1;
                        }
                        return 0;
                    }
                });
                List<String> paths = new ArrayList<>();
                int count = 0;

                for (Iterator<MedalResEntity> entityIterator = medalEntityList.iterator(); entityIterator.hasNext(); ) {
                    MedalResEntity medal = entityIterator.next();
                    String name = this.getMedalPath(medal);
                    if (!TextUtils.isEmpty(name)) {
                        // The fourth non-empty path returns at once, so later entities are not
                        // resolved.
                        if (count < 3) {
                            paths.add(name);
                            ++count;
                        } else {
                            return paths;
                        }
                    }
                }

                return paths;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns "" and requests a refresh for a null entity. pic may itself be null or empty, and
     * the caller skips such results.
     */
    private String getMedalPath(MedalResEntity entity) {
        String path = "";
        if (entity != null) {
            String resName = entity.getSaveFileName();
            String medalPath = this.getCacheDir() + "/" + resName;
            if (!FileUtils.fileExists(medalPath)) {
                path = entity.pic;
            } else {
                path = medalPath;
            }
        } else {
            this.refreshMedals();
        }

        return path;
    }

    // Enqueues a medal list fetch unless ten requests were already made; the counter resets after 30 minutes.
    static void requestMedalList(MedalManager manager) {
        // A call that finds the window expired only resets the counter and is itself still
        // throttled, so the fetch goes out on the next call. Example: count 10 and last success 31
        // minutes ago, so this call sets the count to 0 and enqueues nothing.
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
            TaskQueue.Holder.get().enqueue(new MedalFetchTask(manager, "MedalRes"));
        }
    }

    public static final class MedalManagerHolder {
        /**
         * Built on first use of the holder class; JVM class initialisation creates it exactly
         * once, which also starts the disk load.
         */
        private static final MedalManager instance = new MedalManager();

        public static MedalManager getInstance() {
            return MedalManager.MedalManagerHolder.instance;
        }
    }
}
