/*
 * Singleton cache for the enter-room effect config, loaded from disk when first created and
 * refreshed through queued `EnterRoomRefreshTask`s. Each effect is a zip extracted into a named
 * folder. `getEnterRoomEntity` returns an entry only when that folder is ready, and otherwise
 * requests a refresh that downloads the missing zips. `downloadingPaths` is shared by the refresh
 * task and the download callbacks.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.entity.VipEnterRoomConfigList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VipEnterRoomConfigManager extends ResourceCache {
    VipEnterRoomConfigList enterRoomConfig;
    /**
     * Holds the URLs of zips being downloaded. It is a synchronized list because the refresh task
     * adds entries and the download callbacks remove them.
     */
    List<String> downloadingPaths = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public final void parseConfig(String json, String resDir) {
        // An empty JSON string or directory leaves the current config unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (TextUtils.isEmpty(resDir)) {
            return;
        }
        VipEnterRoomConfigList configList = null;
        try {
            configList = new Gson().fromJson(json, VipEnterRoomConfigList.class);
        } catch (Exception e) {
            // Unparseable JSON deletes the resource directory and keeps the current config.
            FileUtils.deleteFile(resDir);
            e.printStackTrace();
        }
        if (configList != null) {
            enterRoomConfig = configList;
        }
    }

    private VipEnterRoomConfigManager() {
        loadFromDisk();
    }

    private void refreshFromServer() {
        whenReady(new Runnable() {
            @Override
            public final void run() {
                // The retry count restarts at zero for every lookup miss.
                retryCount = 0;
                if (!isRetryLimitReached()) {
                    TaskQueue.Holder.get().enqueue(new EnterRoomRefreshTask(VipEnterRoomConfigManager.this, "VipEnterRoomRes"));
                }
            }
        });
    }

    public final synchronized VipEnterRoomConfigList.VipEnterRoomConfigEntity getEnterRoomEntity(int id) {
        if (id <= 0) {
            return null;
        }

        if (enterRoomConfig == null) {
            refreshFromServer();
            return null;
        }

        VipEnterRoomConfigList.VipEnterRoomConfigEntity enterRoomEntity = null;
        boolean found = false;
        if (enterRoomConfig.models != null && enterRoomConfig.models.size() > 0) {
            for (VipEnterRoomConfigList.VipEnterRoomConfigEntity cfg : enterRoomConfig.models) {
                if (cfg == null) {
                    continue;
                }
                // Entries without frames are skipped before the id is compared, so an id whose
                // only entry lacks frames counts as not found and triggers a refresh.
                if (!StringUtils.isNotEmpty(cfg.frames)) {
                    continue;
                }
                if (cfg.enter_room_effect_id == id) {
                    String animResFolderName = cfg.getAnimResFolderName();
                    String animResFolderPath = getResDir() + "/" + animResFolderName;
                    // Uses the same folder path the refresh task extracts into. An unfinished
                    // extraction or download therefore returns null and requests another refresh.
                    if (isResFolderReady(animResFolderPath)) {
                        cfg.clientResFolderPath = animResFolderPath;
                        enterRoomEntity = cfg;
                        found = true;
                    }
                    break;
                }
            }
        }
        if (!found) {
            refreshFromServer();
        }
        return enterRoomEntity;
    }

    /**
     * Drops the config and the cached files. `downloadingPaths` is left as it is.
     */
    public final void clear(Context context) {
        enterRoomConfig = null;
        deleteCache(context);
    }

    @Override
    public final String getFileName() {
        return "vipenterroom.txt";
    }

    @Override
    public final String getDirName() {
        return "vipenterroom";
    }

    public static final class InstanceHolder {
        private static final VipEnterRoomConfigManager INSTANCE = new VipEnterRoomConfigManager();

        public static VipEnterRoomConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
