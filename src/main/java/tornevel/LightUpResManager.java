/*
 * Singleton that owns the light-up list. It loads the disk cache on a background thread, answers
 * picture lookups with built-in default URLs as fallback, and picks a random active item. A server
 * response arrives through applyLightUpList, which merges it under the object's lock, marks it
 * applied so a cache read finishing later cannot replace it, and schedules SaveLightUpCacheTask.
 * runWhenLoaded holds one callback until the cache read ends.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixvivel.android.common.helper.light_up_res.LightUpResEntity;
import com.ixvivel.android.common.helper.light_up_res.LightUpResList;
import com.ixvivel.android.protocols.entity.LightUpList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class LightUpResManager {
    // 点亮物数据
    public volatile LightUpResList lightUpList;
    // 当前抽取的点亮物,初始为没有点亮物的状态
    public int lightUpId;
    /**
     * Picture of the item chosen by pickRandomLightUp, or null when lightUpId is 0.
     */
    public String lightUpPic;

    public boolean loaded = false;
    public Runnable pendingCallback = null;

    /**
     * Matched by index with DEFAULT_PIC_URLS, so id 1 maps to the first default URL and id 8 to
     * the last.
     */
    public static final int[] LIGHT_UP_IDS = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Set before a SaveLightUpCacheTask is scheduled, and cleared by that task.
     */
    boolean updating = false;

    /**
     * Once a server list has been merged, the cached list no longer replaces lightUpList.
     */
    private boolean serverApplied = false;

    int retryCount;
    long lastRetryTime;

    private LightUpResManager() {
        lightUpList = new LightUpResList();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Context ctx = SdkManager.getContext();
                if (ctx != null && ctx.getFilesDir() != null) {
                    String cachePath = ctx.getFilesDir().getAbsolutePath() + "/LightUpListCache.txt";
                    String cache = FileUtils.readFileText(cachePath);
                    LightUpResList cachedList = null;
                    Gson gson = new Gson();
                    try {
                        cachedList = gson.fromJson(cache, LightUpResList.class);
                    } catch (Exception e) {
                        FileUtils.deleteFile(cachePath);
                        e.printStackTrace();
                    }

                    synchronized (LightUpResManager.this) {
                        // A cache read that finishes after applyLightUpList would otherwise throw
                        // away the server data merged into the initial list.
                        if (cachedList != null && !serverApplied) {
                            lightUpList = cachedList;
                        }
                    }
                }

                Runnable callback;
                // The flag is set and the callback taken under the same lock that runWhenLoaded
                // uses, and the callback runs outside it.
                synchronized (LightUpResManager.this) {
                    loaded = true;
                    callback = pendingCallback;
                    pendingCallback = null;
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Runs the task now if loaded. Otherwise it is stored as the single pending task, replacing
     * any earlier one.
     */
    public final void runWhenLoaded(Runnable task) {
        synchronized (this) {
            if (!loaded) {
                pendingCallback = task;
                return;
            }
        }
        task.run();
    }

    static final class InstanceHolder {
        private static final LightUpResManager INSTANCE = new LightUpResManager();
    }

    /**
     * The holder class defers construction, and with it the cache read, until the first call.
     */
    public static LightUpResManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 读取本地缓存的点亮物数据
     */
    public static String readCache() {
        // Returns the raw cache text, or null when there is no context or files directory.
        Context ctx = SdkManager.getContext();
        if (ctx != null && ctx.getFilesDir() != null) {
            String cachePath = ctx.getFilesDir().getAbsolutePath() + "/LightUpListCache.txt";
            return FileUtils.readFileText(cachePath);
        }
        return null;
    }

    public int getVersion() {
        // Missing list counts as version 0.
        return lightUpList != null ? lightUpList.version : 0;
    }

    public List<String> getActivePics() {
        List<String> pics = null;
        List<LightUpResEntity> activeLightUpRes = lightUpList != null ? lightUpList.getActiveLightUpRes() : null;
        if (activeLightUpRes != null && activeLightUpRes.size() > 0) {
            pics = new ArrayList<>();
            for (LightUpResEntity resEntity : activeLightUpRes) {
                pics.add(resEntity.pic);
            }
        }
        // When no entries are active, the eight built-in default URLs are returned instead of an
        // empty list.
        return pics != null ? pics : Arrays.asList(DEFAULT_PIC_URLS);
    }

    /**
     * 随机抽取一个激活的点亮物
     */
    public void pickRandomLightUp() {
        // Reset first, so when nothing is active the state is "no item" rather than the previous
        // pick.
        lightUpId = 0;
        lightUpPic = null;
        List<LightUpResEntity> activeLightUpRes = lightUpList != null ? lightUpList.getActiveLightUpRes() : null;
        if (activeLightUpRes != null && activeLightUpRes.size() > 0) {
            // Seeded with the current time. nextInt(count) gives an index from 0 to count - 1.
            Random random = new Random(System.currentTimeMillis());
            int count = activeLightUpRes.size();
            int index = random.nextInt(count);

            LightUpResEntity resEntity = activeLightUpRes.get(index);
            if (resEntity != null) {
                // 更新图片
                lightUpId = resEntity.light_up_id;
                lightUpPic = resEntity.pic;
            }
        }
    }

    /**
     * Falls back to the built-in URL only for ids in LIGHT_UP_IDS. For example, id 3 with no
     * server URL gives DEFAULT_PIC_URLS[2]. Any other id returns what the list gave, which may be
     * null or empty.
     */
    public String getPictureUrl(int lightUpId) {
        String url = lightUpList != null ? lightUpList.getLightUpPictureUrl(lightUpId) : null;
        if (StringUtils.isEmpty(url)) {
            // find default
            for (int i = 0; i < LIGHT_UP_IDS.length; ++i) {
                int id = LIGHT_UP_IDS[i];
                if (id == lightUpId) {
                    url = DEFAULT_PIC_URLS[i];
                    break;
                }
            }
        }
        return url;
    }

    private static final String[] DEFAULT_PIC_URLS = new String[]{
            "http://h5.streamapp.example/light_up/Banana.png",
            "http://h5.streamapp.example/light_up/Cake.png",
            "http://h5.streamapp.example/light_up/Candy.png",
            "http://h5.streamapp.example/light_up/Lemon.png",
            "http://h5.streamapp.example/light_up/Lollipop.png",
            "http://h5.streamapp.example/light_up/Pineapple.png",
            "http://h5.streamapp.example/light_up/Popsicle.png",
            "http://h5.streamapp.example/light_up/Watermelon.png"
    };

    void tryFetchLightUpList() {
        // 达到10次后暂停拉取,冷却30分钟后重置计数
        boolean skipFetch;
        // Same cooldown as the gift manager: at ten or more counts the fetch is skipped, and the
        // count resets only after 30 minutes, so the call after the reset enqueues.
        if (retryCount >= 10) {
            skipFetch = true;
            if (System.currentTimeMillis() - lastRetryTime >= 30 * 60 * 1000) {
                retryCount = 0;
            }
        } else {
            skipFetch = false;
        }
        if (!skipFetch) {
            TaskQueue.Holder.get().enqueue(new FetchLightUpListTask(this, "LightUpRes"));
        }
    }

    /**
     * The merge and the serverApplied flag change together under the lock, which orders them
     * against the cache read's replacement check.
     */
    void applyLightUpList(LightUpList data) {
        // apply light up list
        synchronized (this) {
            if (this.lightUpList != null) {
                this.lightUpList.updateLightList(data);
            }
            serverApplied = true;
        }

        // At most one save is pending at a time, and SaveLightUpCacheTask clears the flag.
        if (!this.updating) {
            this.updating = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new SaveLightUpCacheTask(this));
        }
    }
}
