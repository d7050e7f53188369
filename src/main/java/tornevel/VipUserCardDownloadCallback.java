/*
 * Completion handler for one user-card zip download: success schedules unzipping into the resource
 * folder, and either outcome removes the URL from the cache's downloadingUrls.
 */
package tornevel;

import com.ixvivel.android.common.manager.downloader.DownloadTask;

final class VipUserCardDownloadCallback extends DownloadCallback {

    final VipUserCardCache cache;

    final String dir;
    final String zipPath;
    final String url;

    VipUserCardDownloadCallback(VipUserCardCache cache, String dir, String zipPath, String url) {
        this.cache = cache;
        this.dir = dir;
        this.zipPath = zipPath;
        this.url = url;
    }

    @Override
    public final void onSuccess(DownloadTask task) {
        cache.unzip(this.dir,zipPath);
        // The URL is freed as soon as unzip is queued, before extraction finishes.
        cache.downloadingUrls.remove(this.url);
    }


    @Override
    public final void onFailure(DownloadTask task, Throwable throwable) {
        cache.downloadingUrls.remove(this.url);
    }
}
