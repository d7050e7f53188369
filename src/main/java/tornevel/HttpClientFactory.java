package tornevel;

import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP wrapper: each method starts a builder; every request goes out on the
 * shared client of ProtocolBase.
 */
public final class HttpClientFactory {
    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return ProtocolBase.getClient();
    }

    /** Cancels every queued and running call of the shared client. */
    public void cancelAll() {
        getClient().dispatcher().cancelAll();
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder paramsRequest() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder postFile() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder multipart() {
        return new RequestBuilder("POST");
    }

    public static StringRequestBuilder postStringRequest() {
        return new StringRequestBuilder();
    }
}
