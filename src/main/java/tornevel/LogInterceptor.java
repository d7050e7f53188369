/*
 * Logs each outgoing request and, when showResponse is set, the status code and the full body text
 * of the reply. It then hands the chain's response back.
 */
package tornevel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request under the tag; with showResponse also the reply code and body text.
 */
public class LogInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LogInterceptor(String tag) {
        this(tag, false);
    }

    public LogInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.logDebug(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Without showResponse the body is never touched, so it reaches the caller untouched and
        // still streamable.
        if (!showResponse) {
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) {
            Logger.logDebug(tag, "response " + response.code());
            return response;
        }
        MediaType type = body.contentType();
        // string() reads the whole body into memory and closes it, so the body cannot be read a
        // second time.
        String text = body.string();
        Logger.logDebug(tag, "response " + response.code() + ": " + text);
        // The reply is rebuilt with the same media type and text, so the caller can still read the
        // body that was consumed for the log.
        return response.newBuilder().body(ResponseBody.create(type, text)).build();
    }
}
