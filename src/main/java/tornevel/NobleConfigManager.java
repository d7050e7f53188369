/*
 * Keeps the noble metadata list and resolves the current user's localized noble title and medal
 * from it. The constructor restores the list from a cache file on a pool thread, then sets loaded
 * and runs any callback parked by runWhenLoaded. A missing list leads to a queued network fetch,
 * limited to ten responses per thirty minutes. Each successful response replaces the list and is
 * written back to the cache file.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.VipMetaDataList;

public final class NobleConfigManager {
    public static final class Holder {
        private static final NobleConfigManager instance = new NobleConfigManager();
        public static NobleConfigManager getInstance() { return instance; }
    }

    public VipMetaDataList vipMetaData = null;
    /**
     * The cached id, level and text memoize lookups for one noble id; UserSession.getNobleLevel
     * fills the level pair.
     */
    int cachedNobleId = 0;
    int cachedNobleLevel = 0;
    private String cachedNobleText = "";
    /**
     * A response arriving while a cache write is in flight updates memory but skips writing.
     */
    volatile boolean loading = false;
    int nobleRequestCount;
    long lastRequestTime;
    boolean loaded = false;
    /**
     * Holds one callback; a second runWhenLoaded before loading ends replaces the first.
     */
    Runnable pendingCallback = null;

    private NobleConfigManager() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                String json = NobleConfigManager.readCachedConfig();
                if (StringUtils.isNotEmpty(json)) {
                    VipMetaDataList list = null;
                    try {
                        list = new Gson().fromJson(json, VipMetaDataList.class);
                    } catch (Exception e) { e.printStackTrace(); }
                    if (list != null) vipMetaData = list;
                }
                Runnable callback;
                // loaded and pendingCallback change together under the lock so runWhenLoaded
                // cannot park a callback after it has been taken; the callback then runs outside
                // the lock.
                synchronized (NobleConfigManager.this) {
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

    private void refreshNobleConfig() {
        runWhenLoaded(new Runnable() {
            @Override
            public final void run() {
                // With the counter at zero this fetch is never blocked by the rate limit.
                nobleRequestCount = 0;
                fetchNobleConfig();
            }
        });
    }

    public final synchronized void ensureNobleConfig() {
        // Both response handlers call back here, so a failed or empty response retries until the
        // rate limit stops it.
        if (vipMetaData == null || vipMetaData.nobles == null) fetchNobleConfig();
    }

    final void fetchNobleConfig() {
        if (isRequestLimited()) return;
        TaskQueue.Holder.get().enqueue(new QueuedTask("NobleConfig") {
            @Override
            public final void execute() {
                VipConfigProtocol proto = new VipConfigProtocol();
                proto.fetchNobleMetadata(new VipConfigProtocol.MetaDataCallback() {
                    @Override
                    public final void onSuccess(VipMetaDataList metaData) {
                        // Every response, successful or not, counts toward the limit and stamps the time.
                        nobleRequestCount++;
                        lastRequestTime = System.currentTimeMillis();
                        if (metaData != null) {
                            // The version is taken from the global config key, not from the
                            // response; VersionCheckTask compares against it.
                            metaData.version = ConfigManager.InstanceHolder.getInstance().getInt("noble_version");
                            vipMetaData = metaData;
                            final VipMetaDataList snapshot = metaData;
                            if (!loading) {
                                loading = true;
                                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (SdkManager.getContext() != null && snapshot != null) {
                                            String path = NobleConfigManager.cacheFilePath();
                                            try {
                                                String json = new Gson().toJson(snapshot);
                                                FileUtils.writeBytes(path, json.getBytes());
                                            } catch (Exception e) { e.printStackTrace(); }
                                        }
                                        loading = false;
                                    }
                                });
                            }
                        }
                        ensureNobleConfig();
                        onTaskDone();
                    }

                    @Override
                    public final void onError() {
                        nobleRequestCount++;
                        lastRequestTime = System.currentTimeMillis();
                        ensureNobleConfig();
                        onTaskDone();
                    }
                });
            }
        });
    }

    private boolean isRequestLimited() {
        // After ten responses this returns true; once thirty minutes have passed since the last
        // one, it resets the counter but still returns true, so the following call fetches.
        if (nobleRequestCount >= 10) {
            if (System.currentTimeMillis() - lastRequestTime >= 30L * 60 * 1000)
                nobleRequestCount = 0;
            return true;
        }
        return false;
    }

    public final String getNobleText() {
        // A null list here means a refresh was requested, and the title is empty for now.
        VipMetaDataList metaData = getVipMetaData();
        if (metaData == null || metaData.nobles == null || metaData.nobles.size() <= 0)
            return "";
        int userNobleId = UserSession.getNobleId();
        if (userNobleId <= 0) return "";
        // Cached text is reused only for the same noble id.
        if (!TextUtils.isEmpty(cachedNobleText) && cachedNobleId == userNobleId)
            return cachedNobleText;

        VipMetaDataList.Noble matchedNoble = null;
        for (VipMetaDataList.Noble noble : metaData.nobles) {
            if (noble != null && noble.noble_id == userNobleId) {
                matchedNoble = noble;
                break;
            }
        }
        String text = "";
        if (matchedNoble != null && matchedNoble.lang != null && matchedNoble.lang.size() > 0) {
            String country = CountryResolver.InstanceHolder.getInstance().getCountryName();
            // The last entry whose location matches the country name, ignoring case, wins; failing
            // that, the last entry named default.
            for (VipMetaDataList.NobelLocalText lt : matchedNoble.lang) {
                if (lt != null && !TextUtils.isEmpty(lt.location) &&
                        lt.location.equalsIgnoreCase(country)) text = lt.text;
            }
            if (TextUtils.isEmpty(text)) {
                for (VipMetaDataList.NobelLocalText lt : matchedNoble.lang) {
                    if (lt != null && !TextUtils.isEmpty(lt.location) &&
                            lt.location.equalsIgnoreCase("default")) text = lt.text;
                }
            }
        }
        // An empty result is not cached, so the search repeats on each call.
        if (!TextUtils.isEmpty(text)) {
            cachedNobleText = text;
            cachedNobleId = userNobleId;
            return cachedNobleText;
        }
        return "";
    }

    public final VipMetaDataList getVipMetaData() {
        // Null means the list is unknown; the fetch is requested now or parked until the cache
        // load ends.
        if (vipMetaData != null) return vipMetaData;
        refreshNobleConfig();
        return null;
    }

    public static int getNobleMedalId() {
        VipMetaDataList metaData = NobleConfigManager.Holder.getInstance().getVipMetaData();
        if (metaData != null && metaData.nobles != null && metaData.nobles.size() > 0) {
            for (VipMetaDataList.Noble noble : metaData.nobles) {
                // Returns 0 when the list is missing, no entry matches, or the match has no
                // identity symbol.
                if (noble != null && noble.noble_id == UserSession.getNobleId() && noble.indentity_symbol != null)
                    return noble.indentity_symbol.medal_id;
            }
        }
        return 0;
    }

    public final void clearNobleCache() {
        cachedNobleId = 0;
        cachedNobleLevel = 0;
        cachedNobleText = "";
    }

    public final void runWhenLoaded(Runnable r) {
        synchronized (this) {
            // Before the cache load ends the runnable is parked; afterwards it runs at once on the
            // caller's thread.
            if (!loaded) { pendingCallback = r; return; }
        }
        r.run();
    }

    public static NobleConfigManager getInstance() {
        return Holder.getInstance();
    }

    static String readCachedConfig() {
        if (SdkManager.getContext() != null) {
            try {
                return FileUtils.readFileText(cacheFilePath());
            } catch (Exception e) { e.printStackTrace(); }
        }
        return null;
    }

    static String cacheFilePath() {
        Context ctx = SdkManager.getContext();
        return (ctx != null && ctx.getFilesDir() != null) ?
                ctx.getFilesDir().getAbsolutePath() + "/nobleconfig.txt" : null;
    }
}
