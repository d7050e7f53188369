/*
 * Fetches the barrage config from the server, stamps it with the locally configured
 * `fly_text_version`, stores it on the manager, starts a download for each entry's picture and
 * saves the config to disk. Both callback paths call `onTaskDone()`, so the queued task ends
 * whether or not the fetch succeeded.
 */
package tornevel;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.VipBarrageConfigList;

import java.util.List;

final class BarrageRefreshTask extends QueuedTask {
    final VipBarrageConfigManager manager;

    BarrageRefreshTask(VipBarrageConfigManager manager0, String key) {
        super(key);
        manager = manager0;
    }

    @Override
    public final void execute() {
        new VipConfigProtocol().fetchBarrageConfig(new VipConfigProtocol.BarrageCallback() {
            @Override
            public final void onSuccess(VipBarrageConfigList configList) {
                // Retry bookkeeping moves only on success; `onError` does not touch it.
                manager.retryCount++;
                manager.lastRetryTime = System.currentTimeMillis();
                if (configList != null) {
                    // The stored version comes from local config rather than the response, and it
                    // is what `BarrageVersionChecker` compares against.
                    configList.version = ConfigManager.InstanceHolder.getInstance().getInt("fly_text_version");
                    manager.barrageConfig = configList;
                    if (manager.barrageConfig != null) {
                        List<VipBarrageConfigList.VipBarrageConfigEntity> models = manager.barrageConfig.models;
                        if (models != null && models.size() > 0) {
                            for (VipBarrageConfigList.VipBarrageConfigEntity model : models) {
                                if (model == null) {
                                    continue;
                                }
                                if (StringUtils.isNotEmpty(model.pic)) {
                                    manager.downloadFile(model.pic, model.getSaveFileName());
                                }
                            }
                        }
                    }
                    // Saved even when the model list is empty.
                    manager.saveToDisk(manager.barrageConfig);
                }
                BarrageRefreshTask.onTaskDone();
            }

            @Override
            public final void onError() {
                BarrageRefreshTask.onTaskDone();
            }
        });
    }
}
