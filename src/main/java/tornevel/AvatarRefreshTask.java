/*
 * Fetches the avatar decoration config from the server, stores it on the manager, starts downloads
 * of each entry's small and big pictures and then writes the config to disk. The version stamped
 * on the result is read from local config, and `AvatarVersionChecker` later compares against that
 * stored value. Both callback paths end with `onTaskDone()`, so every fetch, failed or not, closes
 * this queued task.
 */
package tornevel;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.VipAvatarConfigList;

import java.util.List;

final class AvatarRefreshTask extends QueuedTask {
    final VipAvatarConfigManager manager;

    AvatarRefreshTask(VipAvatarConfigManager manager0, String key) {
        super(key);
        manager = manager0;
    }

    @Override
    public final void execute() {
        new VipConfigProtocol().fetchAvatarDecorations(new VipConfigProtocol.AvatarCallback() {
            @Override
            public final void onSuccess(VipAvatarConfigList configList) {
                // Only the success callback advances the retry count and timestamp that
                // `isRetryLimitReached` is given; `onError` leaves both unchanged.
                manager.retryCount++;
                manager.lastRetryTime = System.currentTimeMillis();
                if (configList != null) {
                    // The response's own version is overwritten with the locally configured
                    // `avatar_decoration_version`.
                    configList.version = ConfigManager.InstanceHolder.getInstance().getInt("avatar_decoration_version");
                    manager.avatarConfig = configList;
                    if (manager.avatarConfig != null) {
                        List<VipAvatarConfigList.VipAvatarConfigEntity> models = manager.avatarConfig.models;
                        if (models != null && models.size() > 0) {
                            for (VipAvatarConfigList.VipAvatarConfigEntity model : models) {
                                if (model == null) {
                                    continue;
                                }
                                if (StringUtils.isNotEmpty(model.pic)) {
                                    manager.downloadFile(model.pic, model.getSmallPicSaveFileName());
                                }
                                if (StringUtils.isNotEmpty(model.pic_big)) {
                                    manager.downloadFile(model.pic_big, model.getBigPicSaveFileName());
                                }
                            }
                        }
                    }
                    // Written even when `models` is null or empty, so an empty server list
                    // replaces the stored one.
                    manager.saveToDisk(manager.avatarConfig);
                }
                AvatarRefreshTask.onTaskDone();
            }

            @Override
            public final void onError() {
                AvatarRefreshTask.onTaskDone();
            }
        });
    }
}
