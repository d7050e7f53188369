/*
 * Sends signed HTTP requests for the SDK's protocol classes and routes the replies back to
 * callers. All requests share one lazily built OkHttpClient with a single connection pool and
 * dispatcher, plus a TLS socket factory on API 19 and below. signRequest adds the common device,
 * guest and user parameters first and signs afterwards, so the signature covers them. sendSigned
 * and sendRaw record the URL and wrap the caller's callback in ResponseHandler, which updates the
 * clock offsets in GuestSession, may start a settings version check, and then reports success or
 * failure.
 */
package tornevel;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.utils.NnCodecUtil;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.global.VersionCheckTask;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Mục đích: Base class cho các protocol. Cung cấp OkHttpClient singleton,
 * SSL fix cho Android cũ, ký tên request, JSON parsing và gửi event.
 */
public abstract class ProtocolBase extends RequestBase {

    private static ConnectionPool connectionPool;
    private static Dispatcher dispatcher;
    private static OkHttpClient client;
    private static SSLSocketFactory sslSocketFactory;
    private static X509TrustManager trustManager;

    /**
     * Last URL sent through this instance. ResponseHandler reads it when a reply arrives, so
     * overlapping requests on one instance all see whichever URL was set last.
     */
    String requestUrl = null;

    public ProtocolBase() {}

    // --- OkHttpClient singleton ---

    public static synchronized OkHttpClient getClient() {
        // Built once under the class lock and then reused, so these timeouts and this interceptor
        // apply to every request.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // On API 19 and below, TLS goes through TlsSocketFactory, built on the platform trust
            // manager.
            if (Build.VERSION.SDK_INT <= 19) {
                X509TrustManager tm = loadTrustManager();
                builder.sslSocketFactory(createSslSocketFactory(tm), tm);
            }
            OkHttpClient.Builder config = builder.connectionPool(getConnectionPool())
                    .dispatcher(getDispatcher())
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .addInterceptor(new LogInterceptor("BaseProtocol", false));
            client = config.build();
        }
        return client;
    }

    public static synchronized ConnectionPool getConnectionPool() {
        if (connectionPool == null) {
            connectionPool = new ConnectionPool();
        }
        return connectionPool;
    }

    public static synchronized Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }

    // --- TLS fix for Android 4.x (API <= 19) ---

    private static X509TrustManager loadTrustManager() {
        if (trustManager == null) {
            try {
                String algorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
                // A null KeyStore makes the factory use the system's default trusted certificates.
                tmf.init((KeyStore) null);
                TrustManager[] managers = tmf.getTrustManagers();
                // Only a single X509TrustManager is accepted. Otherwise, or after an exception,
                // trustManager stays null and null is returned.
                if (managers.length == 1 && managers[0] instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) managers[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trustManager;
    }

    private static SSLSocketFactory createSslSocketFactory(X509TrustManager tm) {
        if (sslSocketFactory == null) {
            try {
                // The factory is cached after the first success. If creation throws, null is
                // returned and the next call tries again.
                SSLContext ctx = SSLContext.getInstance("TLSv1");
                ctx.init(null, new TrustManager[]{tm}, null);
                sslSocketFactory = new TlsSocketFactory(ctx.getSocketFactory());
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }

    /**
     * Force all HttpsURLConnection to use TLS socket factory on old Android.
     */
    public static void installDefaultSslFactory() {
        if (Build.VERSION.SDK_INT <= 19) {
            X509TrustManager tm = loadTrustManager();
            SSLSocketFactory f = createSslSocketFactory(tm);
            // This changes the default for every HttpsURLConnection in the process, not only for
            // OkHttp requests.
            HttpsURLConnection.setDefaultSSLSocketFactory(f);
        }
    }

    // --- Request signing ---

    public static void signRequest(SortedMap params) {
        if (params == null) return;
        // Common parameters must be added before signing so that their values are part of the
        // signature. The sign entry is added last, so it is not hashed into itself.
        addCommonParams(params);
        params.put("sign", computeSignature(params));
    }

    private static void addCommonParams(SortedMap params) {
        String cc = ServerUrls.getCurrentCountry();
        String loc = ServerUrls.getLocation();
        String cl = ServerUrls.getCluster();
        new DeviceInfo(SdkManager.getContext());
        String uuid = DeviceInfo.getDeviceBrand() + DeviceInfo.getDeviceModel();

        params.put("timestamp", GuestSession.GuestSessionHolder.getInstance().formatServerTime());
        params.put("__guest_id", GuestSession.GuestSessionHolder.getInstance().getGuestId());
        params.put("__platform", "android");
        params.put("__v", "7.0.0");
        params.put("__bm", uuid);
        params.put("__z", TimeZone.getDefault().getID());
        params.put("__la", DeviceInfo.getLanguageCode());
        params.put("__sp", DistributionChannel.getPartner(SdkManager.getContext()));

        // User ID, finance country and access token are sent only while a user is logged in;
        // guests send only the guest fields.
        if (UserSession.isLoggedIn()) {
            params.put("__user_id", String.valueOf(UserSession.getUserId()));
            params.put("__fc", UserSession.getUser().finance_country);
            params.put("accessToken", UserSession.getAccessToken());
        }

        // Country, location and cluster are left out when empty rather than sent blank.
        if (StringUtils.isNotEmpty(cc)) {
            params.put("__country", cc);
        }
        if (StringUtils.isNotEmpty(loc)) {
            params.put("__location", loc);
        }
        if (StringUtils.isNotEmpty(cl)) {
            params.put("__cluster", cl);
        }
    }

    public static String buildQueryString() {
        // Starts from an empty map, so the query string holds only the common parameters and their
        // sign.
        SortedMap params = new SortedMap();
        return encodeParams(params);
    }

    private static String encodeParams(SortedMap params) {
        signRequest(params);
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Empty values are skipped here, just as computeSignature skips them.
            if (StringUtils.isNotEmpty(value)) {
                try {
                    sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb.length() > 1) {
            // Drops the trailing '&'. Example: entries a="x y" and b="1", in that order, give
            // "a=x+y&b=1".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String computeSignature(SortedMap params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder raw = new StringBuilder();
        // The raw string starts with the key from NnCodecUtil.getProtocolKey(2), then adds the
        // non-empty values in the map's iteration order; key names are not included. Example:
        // values "1", "" and "x" give key+"1x", and its MD5 becomes the sign.
        raw.append(NnCodecUtil.getProtocolKey(2));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String val = entry.getValue();
            if (!TextUtils.isEmpty(val)) {
                raw.append(val);
            }
        }
        return Md5Utils.md5(raw.toString());
    }

    // --- Convenience send methods ---

    protected final void sendSigned(String url, SortedMap params, ProtocolCallback callback) {
        requestUrl = url;
        // A null map is replaced with a new one. A non-null map is changed in place by signing.
        SortedMap signed = params == null ? new SortedMap() : params;
        signRequest(signed);
        sendGet(url, signed, new ResponseHandler(callback));
    }

    protected final void sendRaw(String url, String jsonBody, ProtocolCallback callback) {
        requestUrl = url;
        String body = jsonBody == null ? "" : jsonBody;
        // The common parameters and their sign travel in the query string. The JSON body is posted
        // as given, or as an empty string when null.
        String fullUrl = url + "?" + buildQueryString();
        sendJsonPost(fullUrl, body, new ResponseHandler(callback));
    }

    // --- JSON parsing ---

    public static <T> T fromJson(String json, Class<T> cls) {
        // Any parse exception is printed, and null is returned instead of thrown.
        T result = null;
        try {
            Gson gson = createGson();
            result = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List fromJsonList(String json, Type type) {
        List result = null;
        try {
            Gson gson = createGson();
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Gson createGson() {
        // A new default Gson is created on each call; no custom adapters are registered.
        return new GsonBuilder().create();
    }

    // --- Event bus helpers ---

    public static void postEvent(EventWrapper event) {
        EventBus.getDefault().post(event);
    }

    public static void postError(int eventCode, ApiError error) {
        // Posted on EventBus's default instance; subscribers tell events apart by eventCode.
        EventBus.getDefault().post(new EventWrapper<Object>(eventCode, error));
    }

    public static void postCode(int eventCode) {
        EventBus.getDefault().post(new EventWrapper<Object>(eventCode));
    }

    // --- Internal response handler ---

    public final class ResponseHandler extends HttpCallback {

        private ProtocolCallback callback;

        public ResponseHandler(ProtocolCallback cb) {
            callback = cb;
        }

        @Override
        public void onSuccess(Object response) {
            // The raw response is cast to String. ResultEntity.fromJson may yield null, and all
            // the bookkeeping below runs only for a parsed result.
            ResultEntity result = ResultEntity.fromJson((String) response);
            ProtocolBase self = ProtocolBase.this;
            if (result != null) {
                // Đồng bộ lệch thời gian với server và kiểm tra setting version
                GuestSession session = GuestSession.GuestSessionHolder.getInstance();
                long serverTime = TimeUtils.parseTime(result.getTimestamp());
                if (serverTime > 0L) {
                    // Example: a server time of 1,000,500 ms received while the device reads
                    // 1,000,000 ms stores an offset of 500, which formatServerTime then adds.
                    session.serverTimeDiff = serverTime - System.currentTimeMillis();
                    SpHelper.putPreference(SdkManager.getContext(),
                            "SERVER_TIME_DIFFERENCE", Long.valueOf(session.serverTimeDiff));
                }
                // Every request except these two paths queues a VersionCheckTask with the reported
                // setting version through ConfigManager.whenReady.
                if (StringUtils.isNotEmpty(self.requestUrl)
                        && !self.requestUrl.contains("/user/clearFCM")
                        && !self.requestUrl.contains("/nonolive/msgbox/message/config/common/update")) {
                    ConfigManager manager = ConfigManager.InstanceHolder.getInstance();
                    int settingVersion = result.getSettingVersion();
                    manager.whenReady(new VersionCheckTask(manager, settingVersion));
                }
                GuestSession guestSession = GuestSession.GuestSessionHolder.getInstance();
                long tsMs = result.getTsMs();
                if (tsMs > 0L) {
                    // Same offset idea as above, but taken from the tsMs field; it feeds
                    // GuestSession.currentServerTime.
                    guestSession.cloudAcTimeDiff = tsMs - System.currentTimeMillis();
                    SpHelper.putPreference(SdkManager.getContext(),
                            "CLOUD_AC_TIME_DIFFERENCE", Long.valueOf(guestSession.cloudAcTimeDiff));
                }
                // Response code 1410 also posts event 24584 with no payload.
                if (result.getCode() == 1410) {
                    ProtocolBase.postCode(24584);
                }
            }
            // Success or failure is decided by the parsed result, not by the HTTP call. Failures
            // pass the result's own fail entity to the callback.
            if (result.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else if (callback != null) {
                callback.onError(result.getFailEntity());
            }
        }

        @Override
        public void onError(Exception e) {
            // On transport errors the server addresses are refreshed unless test URLs are in use;
            // ServerAddressManager limits this to one fetch per minute.
            if (!ServerUrls.isUseTestUrl()) {
                ServerAddressManager.ServerAddressHolder.getInstance().refresh();
            }
            if (callback != null) {
                String msg = e == null ? "" : e.getMessage();
                // Transport failures reach the callback as code -1 with the exception message, or
                // an empty message when no exception is given.
                callback.onError(new ApiError(-1, msg));
            }
        }
    }
}
