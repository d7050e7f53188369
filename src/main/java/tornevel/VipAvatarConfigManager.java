/*
 * Singleton cache for the avatar decoration config, loaded from disk when first created and
 * refreshed from the server through queued `AvatarRefreshTask`s. A lookup by id returns the local
 * picture path once that file exists and otherwise the remote URL from the config. Any lookup that
 * finds no local file also requests a server refresh, and the refresh downloads the files that
 * later lookups will find.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.entity.VipAvatarConfigList;

public final class VipAvatarConfigManager extends ResourceCache {
    VipAvatarConfigList avatarConfig;

    @Override
    public final void parseConfig(String json, String resDir) {
        // An empty JSON string or directory leaves the current config as it is.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (TextUtils.isEmpty(resDir)) {
            return;
        }
        VipAvatarConfigList configList = null;
        try {
            configList = new Gson().fromJson(json, VipAvatarConfigList.class);
        } catch (Exception e) {
            // Unparseable JSON deletes the resource directory, and the existing config is kept.
            FileUtils.deleteFile(resDir);
            e.printStackTrace();
        }
        if (configList != null) {
            avatarConfig = configList;
        }
    }

    private VipAvatarConfigManager() {
        loadFromDisk();
    }

    private void refreshFromServer() {
        whenReady(new Runnable() {
            @Override
            public final void run() {
                // The counter that refresh tasks increment restarts at zero for each lookup miss
                // before the limit is checked.
                retryCount = 0;
                if (!isRetryLimitReached()) {
                    TaskQueue.Holder.get().enqueue(new AvatarRefreshTask(VipAvatarConfigManager.this, "VipAvatarRes"));
                }
            }
        });
    }

    /**
     * id <= 0 returns null with no refresh. With no config it returns null and refreshes. A
     * matching entry whose file exists returns that local path. For example, id 5 with `big` true
     * and no local file returns `cfg.pic_big` and also refreshes. With no matching entry the
     * result is null and a refresh is requested.
     */
    public final synchronized String getAvatarPicPath(int id, boolean big) {
        if (id <= 0) {
            return null;
        }

        if (avatarConfig == null) {
            refreshFromServer();
            return null;
        }

        String picPath = null;
        boolean found = false;
        if (avatarConfig.models != null && avatarConfig.models.size() > 0) {
            for (VipAvatarConfigList.VipAvatarConfigEntity cfg : avatarConfig.models) {
                if (cfg == null) {
                    continue;
                }
                if (cfg.avatar_decoration_id == id) {
                    if (big) {
                        picPath = getResDir() + "/" + cfg.getBigPicSaveFileName();
                    } else {
                        picPath = getResDir() + "/" + cfg.getSmallPicSaveFileName();
                    }
                    if (FileUtils.fileExists(picPath)) {
                        found = true;
                    } else {
                        // Falls back to the remote URL, which may itself be empty.
                        picPath = (big ? cfg.pic_big : cfg.pic);
                    }
                    break;
                }
            }
        }
        if (!found) {
            refreshFromServer();
        }
        return picPath;
    }

    /**
     * Clears the in-memory config and the cached files together, so the next lookup finds nothing
     * and requests a refresh.
     */
    public final void clear(Context context) {
        avatarConfig = null;
        deleteCache(context);
    }

    @Override
    public final String getFileName() {
        return "vipavatar.txt";
    }

    @Override
    public final String getDirName() {
        return "vipavatar";
    }

    public static final class InstanceHolder {
        private static final VipAvatarConfigManager INSTANCE = new VipAvatarConfigManager();

        public static VipAvatarConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
