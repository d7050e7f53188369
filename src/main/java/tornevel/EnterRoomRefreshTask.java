/*
 * Fetches the enter-room effect config, stamps it with the local `enter_room_effect_version`,
 * stores it on the manager and saves it to disk. For each entry with a valid frames URL it starts
 * a zip download, but only if the animation folder is not ready yet and no download of that URL is
 * in progress. `downloadingPaths` is shared with `EnterRoomDownloadCallback`, which removes the
 * URL when the download ends, and together they stop duplicate downloads across repeated
 * refreshes.
 */
package tornevel;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.VipEnterRoomConfigList;

import java.util.List;

final class EnterRoomRefreshTask extends QueuedTask {
    final VipEnterRoomConfigManager manager;

    EnterRoomRefreshTask(VipEnterRoomConfigManager manager0, String key) {
        super(key);
        manager = manager0;
    }

    @Override
    public final void execute() {
        new VipConfigProtocol().fetchEnterRoomEffects(new VipConfigProtocol.EnterRoomCallback() {
            @Override
            public final void onSuccess(VipEnterRoomConfigList configList) {
                // Only the success callback counts toward the retry limit.
                manager.retryCount++;
                manager.lastRetryTime = System.currentTimeMillis();
                if (configList != null) {
                    configList.version = ConfigManager.InstanceHolder.getInstance().getInt("enter_room_effect_version");
                    manager.enterRoomConfig = configList;

                    if (manager.enterRoomConfig != null) {
                        List<VipEnterRoomConfigList.VipEnterRoomConfigEntity> models = manager.enterRoomConfig.models;
                        if (models != null && models.size() > 0) {
                            for (VipEnterRoomConfigList.VipEnterRoomConfigEntity model : models) {
                                if (model == null) {
                                    continue;
                                }
                                if (StringUtils.isNotEmpty(model.frames)) {
                                    // `frames` is turned into a full download URL, and entries
                                    // whose URL fails the check are skipped without a download.
                                    String urlPath = ServerUrls.toDownloadFileUrlAlt(model.frames);
                                    if (RequestBase.isValidUrl(urlPath)) {

                                        String animResFolderName = model.getAnimResFolderName();
                                        // The zip for entry folder "X" is saved as
                                        // `<resDir>/X.zip` and extracted into `<resDir>/X`, the
                                        // same path `getEnterRoomEntity` checks.
                                        String animResFolderPath = manager.getResDir() + "/" + animResFolderName;

                                        if (!VipEnterRoomConfigManager.isResFolderReady(animResFolderPath) && !manager.downloadingPaths.contains(urlPath)) {
                                            String saveFileName = animResFolderName + ".zip";
                                            String saveFilePath = manager.getResDir() + "/" + saveFileName;
                                            Logger.logInfo("start download zip====" + saveFilePath);
                                            // Added before the download starts, so a second
                                            // refresh arriving meanwhile sees the URL and does not
                                            // queue it again.
                                            manager.downloadingPaths.add(urlPath);
                                            DownloadManager.getInstance().download(
                                                    urlPath, saveFilePath, new EnterRoomDownloadCallback(manager, animResFolderPath, saveFilePath, urlPath));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Saved regardless of how many downloads were started.
                    manager.saveToDisk(manager.enterRoomConfig);
                }
                EnterRoomRefreshTask.onTaskDone();
            }

            @Override
            public final void onError() {
                EnterRoomRefreshTask.onTaskDone();
            }
        });
    }
}
