/*
 * Runs one DownloadTask synchronously on the caller's thread. It streams the response body into
 * the task's temp file, counting bytes in soFarBytes, then renames the temp file onto targetPath.
 * A resumable task with an existing temp file asks only for the remaining bytes. Cancelling stops
 * the copy and marks the task paused. Errors set STATUS_ERROR and go to onError, while success
 * calls onSuccess then onComplete.
 */
package tornevel;

import com.ixvivel.android.common.manager.downloader.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one task's URL into its temp file, resuming a partial temp file with a Range request,
 * then moves it to the target path.
 */
public final class Downloader {

    public void download(DownloadTask task) {
        try {
            File temp = new File(task.tempFilePath);
            File parent = temp.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Sets the resume offset: a resumable task with a 4000-byte temp file requests
            // "bytes=4000-", and any other task starts from 0.
            long start = task.isResumable && temp.exists() ? temp.length() : 0;
            Request.Builder request = new Request.Builder().url(task.url);
            if (start > 0) {
                request.addHeader("Range", "bytes=" + start + "-");
            }
            try (Response response = ProtocolBase.getClient().newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Only a 206 reply means the server honoured the Range. A 200 restarts from zero
                // and overwrites the temp file, because append mode follows isRangeRequest.
                task.isRangeRequest = response.code() == 206;
                task.soFarBytes = task.isRangeRequest ? start : 0;
                // contentLength counts only the bytes still to come, so a resumed total adds the
                // offset: 4000 + 6000 = 10000.
                task.totalSize = task.soFarBytes + response.body().contentLength();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(temp, task.isRangeRequest)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!task.isCancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        task.soFarBytes += n;
                    }
                }
            }
            // A cancelled task keeps its partial temp file for a later resume and calls no
            // listener.
            if (task.isCancelled) {
                task.status = DownloadTask.DownloadStatus.STATUS_PAUSED;
                return;
            }
            File target = new File(task.targetPath);
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("rename failed: " + task.targetPath);
            }
            task.downloadedSize = task.soFarBytes;
            task.status = DownloadTask.DownloadStatus.STATUS_DOWNLOADED;
        } catch (Exception e) {
            task.status = DownloadTask.DownloadStatus.STATUS_ERROR;
            if (task.listener != null) {
                task.listener.onError(task, e);
            }
            return;
        }
        // The listeners run outside the try, so an exception thrown by onSuccess is not turned
        // into onError.
        if (task.listener != null) {
            task.listener.onSuccess(task);
            task.listener.onComplete(task);
        }
    }
}
