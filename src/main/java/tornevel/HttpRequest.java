/*
 * Turns one RequestBuilder into an OkHttp request and runs it. createRequest puts the params into
 * the query string for GET and into the body otherwise, then adds the headers. execute builds the
 * request lazily, derives a client with any non-zero timeouts, enqueues the call and posts each
 * outcome to the main looper. The request is built only once, so builder changes made after the
 * first build are not seen.
 */
package tornevel;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One built request. Timeouts are in milliseconds; 0 keeps the client's. execute runs the call
 * on OkHttp's threads and reports to the callback on the main thread.
 */
public class HttpRequest {
    private final RequestBuilder builder;
    private Request request;
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;

    HttpRequest(RequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a URL it cannot parse.
     */
    public HttpRequest createRequest() {
        Request.Builder rb = new Request.Builder();
        Map<String, String> params = builder.params;
        if ("GET".equals(builder.method)) {
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            rb.url(url.build()).get();
        } else {
            rb.url(builder.url).post(createBody(params));
        }
        // addHeader appends, so repeated header names are all sent rather than replaced.
        for (Map.Entry<String, String> e : builder.headers.entrySet()) {
            rb.addHeader(e.getKey(), e.getValue());
        }
        request = rb.build();
        return this;
    }

    /**
     * The body type follows a fixed order: a raw body first, then multipart when there are files,
     * else a URL-encoded form. For example, params {a=1} with one file give a field part plus a
     * file part, while without files they give the form a=1. Null or empty params give an empty
     * form.
     */
    private RequestBody createBody(Map<String, String> params) {
        if (builder.body != null) {
            return RequestBody.create(builder.mediaType, builder.body);
        }
        if (!builder.files.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            // Each entry is read as field name, file name and File, in that order; any other shape
            // fails with ClassCastException.
            for (Object[] f : builder.files) {
                form.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            return form.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return form.build();
    }

    public void execute(final HttpCallback callback) {
        if (request == null) {
            createRequest();
        }
        OkHttpClient client = HttpClientFactory.getInstance().getClient();
        // newBuilder shares the client's pool and dispatcher. Only non-zero values override: for
        // example, readTimeout 5000 sets a 5 s read timeout and leaves connect and write at the
        // client's values.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connectTimeout > 0) b.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (readTimeout > 0) b.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            if (writeTimeout > 0) b.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        // enqueue reports on OkHttp's threads, so both paths post to the main looper before
        // touching the callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply becomes an IOException reading "HTTP <code>", and its body
                    // is not read.
                    if (!response.isSuccessful()) {
                        deliverError(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // string() reads from the network, so it runs here on the background thread,
                    // and only the finished text is posted.
                    final String text = response.body().string();
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(text);
                            }
                        });
                    }
                } catch (IOException e) {
                    deliverError(callback, e);
                } finally {
                    // Closing in finally covers the early return, the success path and a failed
                    // read.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final HttpCallback callback, final Exception e) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
