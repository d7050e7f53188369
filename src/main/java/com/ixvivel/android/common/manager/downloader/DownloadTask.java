/*
 * Holds one download's source URL, paths, byte counters, status and callback as public mutable
 * fields. When run, it marks itself as downloading and passes the whole task to a new Downloader,
 * which gets direct access to all of these fields. Within this class, status is only set to
 * STATUS_NONE or STATUS_DOWNLOADING.
 */
package com.ixvivel.android.common.manager.downloader;

import tornevel.DownloadCallback;
import tornevel.Downloadable;
import tornevel.Downloader;

public final class DownloadTask implements Runnable, Downloadable {
    public String url;
    public String targetPath;
    public String tempFilePath;
    public String fileName;
    public long totalSize = 0;
    public long soFarBytes = 0;
    public long downloadedSize = 0;
    /**
     * Starts as STATUS_NONE. The other enum values are never assigned in this class.
     */
    public DownloadStatus status = DownloadStatus.STATUS_NONE;
    public int errorCode = 0;
    public DownloadCallback listener;
    public boolean isCancelled = false;
    public boolean isResumable = true;
    public boolean isRangeRequest = true;

    public DownloadTask(String url, String targetPath) {
        this.url = url;
        this.status = DownloadStatus.STATUS_NONE;
        this.targetPath = targetPath;
        // Fixed at construction: "/sdcard/a.apk" gives "/sdcard/a.apk.temp", and a null targetPath
        // gives "null.temp". Reassigning targetPath later does not update this path.
        this.tempFilePath = this.targetPath + ".temp";
    }

    @Override public String getUrl() {
        return url;
    }

    @Override public String toString() {
        // Omits listener, isCancelled and isResumable.
        return "DownloadTask{"
                + "url='"
                + url
                + '\''
                + ", targetPath='"
                + targetPath
                + '\''
                + ", tempFilePath='"
                + tempFilePath
                + '\''
                + ", fileName='"
                + fileName
                + '\''
                + ", totalSize="
                + totalSize
                + ", soFarBytes="
                + soFarBytes
                + ", downloadedSize="
                + downloadedSize
                + ", isRangeRequest="
                + isRangeRequest
                + ", status="
                + status
                + ", errorCode="
                + errorCode
                + '}';
    }

    @Override public void run() {
        // Set before download is called, so status reads STATUS_DOWNLOADING for the whole call.
        // The download runs on whichever thread calls run, with a fresh Downloader each time.
        this.status = DownloadStatus.STATUS_DOWNLOADING;
        new Downloader().download(this);
    }

    public enum DownloadStatus {
        STATUS_NONE,
        STATUS_WAITING,
        STATUS_DOWNLOADING,
        STATUS_PAUSED,
        STATUS_DOWNLOADED,
        STATUS_ERROR
    }
}
