/*
 * Uploads a local image file to the image server and publishes the outcome as app events.
 * uploadImage checks the path, the file and the server URL, returning silently if any is missing.
 * It then posts the file through uploadFile as a multipart field. The response JSON decides
 * between a success event carrying the file's md5 and an error event.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.PictureUploadResult;

import java.io.File;

public final class PictureUploader extends ProtocolBase {

    public interface UploadCallback {
    }

    public final void uploadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String serverUrl = ServerUrls.getImgSvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        serverUrl = serverUrl + "?" + ProtocolBase.buildQueryString();
        // callback is fixed to null, so results always go out through postEvent and postError
        // rather than a listener.
        final UploadCallback callback = null;
        this.uploadFile(serverUrl, "fileKey", "image.png", file, new HttpCallback() {

            @Override
            public void onError(Exception e) {
                String msg = e == null ? "" : e.getMessage();
                reportFailure(msg);
            }

            @Override
            public void onResponse(Object t) {
                // The response body is cast to String. Success needs a parsed result whose ret is
                // true; otherwise the raw text becomes the error message.
                String text = (String) t;
                PictureUploadResult result = fromJson(text, PictureUploadResult.class);
                if (result == null || !result.ret) {
                    reportFailure(text);
                    return;
                }
                if (callback == null) {
                    postEvent(new EventWrapper(45113, result.info.md5));
                }
            }

            private void reportFailure(String msg) {
                // Messages that StringUtils.isNotEmpty rejects are replaced by an empty string
                // before the ApiError with code -1 is built.
                if (!StringUtils.isNotEmpty(msg)) {
                    msg = "";
                }
                if (callback == null) {
                    postError(45114, new ApiError(-1, msg));
                } else {
                    new ApiError(-1, msg);
                }
            }
        });
    }

    @Override
    public final void uploadFile(String url, String paramName, String fileName, File file, HttpCallback callback) {
        final HttpRequest httpRequest = HttpClientFactory.postFile()
                .addFile(paramName, fileName, file)
                .url(url)
                .params(null)
                .build()
                .createRequest();
        // Timeouts are set on the built request before execute starts the call; connect is limited
        // to 10000 while read and write get 120000.
        httpRequest.connectTimeout = 10000L;
        httpRequest.readTimeout = 120000L;
        httpRequest.writeTimeout = 120000L;
        httpRequest.execute(callback);
    }
}
