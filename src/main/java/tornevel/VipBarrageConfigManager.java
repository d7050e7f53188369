/*
 * Singleton cache for the barrage config, loaded from disk when first created and refreshed
 * through queued `BarrageRefreshTask`s. `getBarrageEntity` returns an entry only once its picture
 * has been downloaded and sets the local path on that entry. Every other outcome except a
 * non-positive id returns null and requests a server refresh.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.entity.VipBarrageConfigList;

public final class VipBarrageConfigManager extends ResourceCache {
    VipBarrageConfigList barrageConfig;

    @Override
    public final void parseConfig(String json, String resDir) {
        // An empty JSON string or directory keeps the current config.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (TextUtils.isEmpty(resDir)) {
            return;
        }
        VipBarrageConfigList configList = null;
        try {
            configList = new Gson().fromJson(json, VipBarrageConfigList.class);
        } catch (Exception e) {
            // Unparseable JSON removes the resource directory and keeps the existing config.
            FileUtils.deleteFile(resDir);
            e.printStackTrace();
        }
        if (configList != null) {
            barrageConfig = configList;
        }
    }

    private VipBarrageConfigManager() {
        loadFromDisk();
    }

    private void refreshFromServer() {
        whenReady(new Runnable() {
            @Override
            public final void run() {
                // Restarts the retry count from zero each time a lookup triggers a refresh.
                retryCount = 0;
                if (!isRetryLimitReached()) {
                    TaskQueue.Holder.get().enqueue(new BarrageRefreshTask(VipBarrageConfigManager.this, "VipBarrageRes"));
                }
            }
        });
    }

    /**
     * Example: id 7 matching an entry whose file is missing returns null and requests a refresh.
     * Unlike the avatar lookup, there is no fallback to a remote URL.
     */
    public final synchronized VipBarrageConfigList.VipBarrageConfigEntity getBarrageEntity(int id) {
        if (id <= 0) {
            return null;
        }

        if (barrageConfig == null) {
            refreshFromServer();
            return null;
        }

        VipBarrageConfigList.VipBarrageConfigEntity barrageEntity = null;
        boolean found = false;
        if (barrageConfig.models != null && barrageConfig.models.size() > 0) {
            for (VipBarrageConfigList.VipBarrageConfigEntity cfg : barrageConfig.models) {
                if (cfg == null) {
                    continue;
                }
                if (cfg.fly_text_id == id) {
                    String saveFilePath =
                            getResDir() + "/" + cfg.getSaveFileName();
                    if (FileUtils.fileExists(saveFilePath)) {
                        // This sets the path on the cached entry itself, so every holder of that
                        // entry sees it.
                        cfg.clientPicPath = saveFilePath;
                        barrageEntity = cfg;
                        found = true;
                    }
                    // The search stops at the first entry with the id, even when its file is
                    // missing.
                    break;
                }
            }
        }
        if (!found) {
            refreshFromServer();
        }
        return barrageEntity;
    }

    /**
     * Clears both the memory config and the cached files.
     */
    public final void clear(Context context) {
        barrageConfig = null;
        deleteCache(context);
    }

    @Override
    public final String getFileName() {
        return "vipbarrage.txt";
    }

    @Override
    public final String getDirName() {
        return "vipbarrage";
    }

    public static final class InstanceHolder {
        private static final VipBarrageConfigManager INSTANCE = new VipBarrageConfigManager();

        public static VipBarrageConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
