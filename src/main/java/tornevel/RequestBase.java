/*
 * Static helpers that build and run GET, JSON POST and multipart upload requests through
 * HttpClientFactory. Each one first calls isValidUrl and returns silently when the check fails, so
 * the callback is never invoked for a bad URL.
 */
package tornevel;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Mục đích: Base class cho các protocol. Cung cấp helper methods cho
 * gửi request (GET, JSON POST, file upload) qua HttpClientFactory.
 */
public abstract class RequestBase {

    public RequestBase() {}

    public static void sendJsonPost(String url, String jsonBody, HttpCallback callback) {
        if (!isValidUrl(url)) return;
        RequestBuilder builder = HttpClientFactory.post()
                .url(url);
        // Body and media type are set directly on the builder fields, so the body goes out as
        // UTF-8 JSON.
        builder.body = jsonBody;
        builder.mediaType = MediaType.parse("application/json; charset=utf-8");
        builder.build().execute(callback);
    }

    public static void sendGet(String url, Map<String, String> params, HttpCallback callback) {
        if (!isValidUrl(url)) return;
        HttpClientFactory.get()
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }

    public void uploadFile(String url, String fieldName, String fileName,
                           File file, HttpCallback callback) {
        if (!isValidUrl(url)) return;
        HttpClientFactory.multipart()
                .addFile(fieldName, fileName, file)
                .url(url)
                .headers(null)
                .post()
                .build()
                .execute(callback);
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only http and https URLs pass; null, empty and other schemes are rejected.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            return true;
        }
        return false;
    }
}
