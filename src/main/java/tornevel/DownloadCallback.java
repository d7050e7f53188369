package tornevel;

import com.ixvivel.android.common.manager.downloader.DownloadTask;

/**
 * Outcome of one download, called on the download thread: onSuccess then onComplete when the
 * file is in place, onError (by default onFailure) when it is not.
 */
public abstract class DownloadCallback {

    public void onSuccess(DownloadTask task) {
    }

    public void onComplete(DownloadTask task) {
    }

    public void onFailure(DownloadTask task, Throwable e) {
    }

    public void onError(DownloadTask task, Throwable e) {
        onFailure(task, e);
    }
}
