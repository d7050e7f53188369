/*
 * Queued task that fetches the user-card effect list and stores it in the cache with the version
 * taken from ConfigManager. It then starts zip downloads for effects whose folders are empty and
 * saves the config. onTaskDone ends the task whether the fetch succeeds or fails.
 */
package tornevel;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.VipUserCardConfigList;

import java.util.List;

final class VipUserCardTask extends QueuedTask {
  final VipUserCardCache cache;
  
  VipUserCardTask(VipUserCardCache cache, String name) {
    super(name);
    this.cache = cache;
  }
  
  @Override
  public final void execute() {
    VipConfigProtocol vipConfigProtocol = new VipConfigProtocol();
    vipConfigProtocol.fetchUserCardEffects(new VipConfigProtocol.UserCardCallback() {
          @Override
          public void onSuccess(VipUserCardConfigList config) {
            VipUserCardCache vipUserCardCache = cache;
            // Each successful response counts toward isRetryLimitReached's limit of 10 in 30
            // minutes, even when the config is null.
            vipUserCardCache.retryCount++;
            cache.lastRetryTime = System.currentTimeMillis();
            if (config != null) {
              // The version comes from the global setting, and VipUserCardLoadRunnable later
              // compares announced versions against it.
              config.version = ConfigManager.InstanceHolder.getInstance().getInt("user_card_effect_version");
              cache.config = config;
              if (cache.config != null) {
                List<VipUserCardConfigList.VipUserCardConfigEntity> models = cache.config.models;

                if (models != null && models.size() > 0) {
                  for (VipUserCardConfigList.VipUserCardConfigEntity model : models) {
                    if (model != null && StringUtils.isNotEmpty(model.frames)) {
                      String url = ServerUrls.toDownloadFileUrlAlt(model.frames);
                      if (RequestBase.isValidUrl(url)){
                        String filefoldername = model.getAnimResFolderName();
                        String zipfileupdir = cache.getResDir() + "/" + filefoldername;
                        // Skipped when the folder already has files or the same URL is already
                        // being downloaded.
                        if (!VipUserCardCache.isResFolderReady(zipfileupdir) && !cache.downloadingUrls.contains(url)) {
                          String zipName = filefoldername + ".zip";
                          // The zip sits beside its folder as <folder>.zip and is unzipped into
                          // <folder> by the callback.
                          String zipfile = cache.getResDir() + "/" + zipName;
                          Logger.logInfo("start download zip====" + zipfile);
                          cache.downloadingUrls.add(url);
                          DownloadManager.getInstance().download(url, zipfile, new VipUserCardDownloadCallback(cache, zipfileupdir, zipfile, url));
                        }
                      }
                    }
                  }
                }
              }
              // Saved even while downloads are still running, and dropped if another save is in
              // progress.
              cache.saveToDisk(cache.config);
            }
            // The task ends once the downloads are queued, not when they finish.
            onTaskDone();
          }
          
          @Override
          public void onError() {
            // An error leaves the config and the retry counters unchanged.
            VipUserCardTask.this.onTaskDone();
          }
        });
  }
}
