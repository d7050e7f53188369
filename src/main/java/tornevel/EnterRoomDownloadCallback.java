/*
 * Handles the end of one enter-room zip download. On success it extracts the zip into the
 * animation folder and then drops the URL from the manager's in-progress list. On failure it only
 * drops the URL, so a later refresh can start that download again.
 */
package tornevel;

import com.ixvivel.android.common.manager.downloader.DownloadTask;

final class EnterRoomDownloadCallback extends DownloadCallback {
    final VipEnterRoomConfigManager manager;
    final String folderPath;
    final String zipPath;
    final String url;

    EnterRoomDownloadCallback(VipEnterRoomConfigManager manager0, String folderPath0, String zipPath0, String url0) {
        manager = manager0;
        folderPath = folderPath0;
        zipPath = zipPath0;
        url = url0;
    }

    @Override
    public final void onSuccess(DownloadTask task) {
        manager.unzip(folderPath, zipPath);
        // Removed only after `unzip` returns, so `EnterRoomRefreshTask` skips this URL while
        // extraction is still running.
        manager.downloadingPaths.remove(url);
    }

    @Override
    public final void onFailure(DownloadTask task, Throwable e) {
        manager.downloadingPaths.remove(url);
    }
}
