/*
 * Resolves the service endpoints by posting an encoded user and device profile to a list of
 * dispatcher servers, trying each in turn until one sends a reply that decodes. The constructor
 * builds the server list once from ServerUrls.getDispatcherString. fetch stores the listener,
 * rewinds serverIndex and starts requestDispatcher on the first entry. Each network error or
 * undecodable reply advances serverIndex through nextServerUrl and recurses onto the next server,
 * so serverIndex and listener are shared across the asynchronous callbacks. When the list runs
 * out, the listener hears one failure and the index returns to 0; buildPostData and parseResponse
 * are the matching encode and decode halves of the envelope.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.GlobalDispatcherEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取域名列表
 */
public final class GlobalDispatcher extends ProtocolBase {

    /**
     * Position of the server that nextServerUrl will hand out next; it can run past the list size
     * until a caller resets it to 0.
     */
    private int serverIndex = 0;
    private ArrayList<String> serverList = new ArrayList<>();

    /**
     * Receives the outcome of the current fetch; each fetch call replaces it, so overlapping
     * fetches share it along with serverIndex.
     */
    private DispatcherListener listener;

    public GlobalDispatcher() {
        serverIndex = 0;
        String dispatcherStr = ServerUrls.getDispatcherString();
        // Trims each piece that splitString returns and drops blank ones, so " a.com, ,b.com"
        // yields [a.com, b.com]; an empty setting leaves the list empty and nextServerUrl returns
        // null at once.
        if (StringUtils.isNotEmpty(dispatcherStr)) {
            String servers[] = StringUtils.splitString(dispatcherStr, ",");
            serverList.clear();
            for (String server : servers) {
                server = server.trim();
                if (StringUtils.isNotEmpty(server)) {
                    serverList.add(server);
                }
            }
        }
    }

    public final void fetch(DispatcherListener listener) {
        this.listener = listener;
        // Rewinding here makes every fetch begin with the first server, whatever position an
        // earlier fetch left behind.
        serverIndex = 0;
        requestDispatcher(nextServerUrl());
    }

    // Returns the next dispatcher server, or null once all have been tried
    private String nextServerUrl() {
        String result = null;
        if (serverIndex < serverList.size()) {
            result = serverList.get(serverIndex);
        }
        // The increment also happens when nothing is returned, so the index can pass the list
        // size; callers reset it to 0 after they see null.
        serverIndex++;
        return result;
    }

    private void requestDispatcher(final String serverUrl) {
        // Catches the null that nextServerUrl gives for an empty list, as judged by
        // StringUtils.isEmpty; the listener hears "url is empty" and no request is sent.
        if (StringUtils.isEmpty(serverUrl)) {
            notifyError("url is empty");
            return;
        }
        String url = serverUrl + "/serverListV2";

        Logger.logDebug("GlobalDispatcher", "url: " + url);

        // The body depends on which server is asked, because buildPostData adds the env field for
        // only one host.
        String postData = buildPostData(serverUrl);
        StringRequestBuilder request = HttpClientFactory.postStringRequest().url(url);
        request.content = postData;
        request.build()
            .execute(new HttpCallback() {
                @Override
                public void onResponse(Object content) {
                    // A null entity means the body did not decode, and this is handled like a
                    // network error: the next server is tried, and a success rewinds the index.
                    GlobalDispatcherEntity entity = parseResponse((String)content);
                    if (entity != null) {
                        serverIndex = 0;
                        if (listener != null) {
                            listener.onSuccess(entity);
                        }
                    } else {
                        final String message = "parseGlobalDispatcherEntity fail";
                        // Trace with servers [a, b]: fetch takes a (index 1); a fails and this
                        // takes b (index 2); b fails and this returns null (index 3), so the
                        // listener hears the failure and the index goes back to 0.
                        String serverUrl = nextServerUrl();
                        if (StringUtils.isEmpty(serverUrl)) {
                            notifyError(message);
                            serverIndex = 0;
                        } else {
                            requestDispatcher(serverUrl);
                        }
                    }
                }

                @Override
                public void onError(Exception ex) {
                    // A null exception gives an empty message; otherwise the exception's own
                    // message, which may itself be null, becomes the ApiError text once all
                    // servers have failed.
                    String message = ex == null ? "" : ex.getMessage();
                    String serverUrl = nextServerUrl();
                    if (StringUtils.isEmpty(serverUrl)) {
                        notifyError(message);
                        serverIndex = 0;
                    } else {
                        requestDispatcher(serverUrl);
                    }

                }
            });

    }

    /**
     * Every failure path in this class builds its ApiError with -1, so the listener can tell
     * failures apart only by the message.
     */
    private void notifyError(String message) {
        if (listener != null) {
            listener.onFailure(new ApiError(-1, message));
        }
    }

    /**
     * Builds the request body: a JSON profile of user, guest, device and locale fields is
     * serialized, passed through ByteXorCodec.encode and then PayloadDecoder.encode, and wrapped
     * as {"protover":1,"data":...}.
     */
    private static String buildPostData(final String serverUrl) {
        // env is sent only when the dispatcher URL contains this host literal; for any other
        // server serverEnv stays null and the field is skipped.
        boolean testHost = serverUrl.contains("203.0.113.9");
        String serverEnv = testHost ? ServerUrls.getServerEnv() : null;
        String country = ServerUrls.getCurrentCountry();
        String location = ServerUrls.getLocation();
        String cluster = ServerUrls.getCluster();

        String userId = null;
        String loginName = null;
        String guestId = GuestSession.GuestSessionHolder.getInstance().getGuestId();
        // uid and loginname come only from a logged-in session; a logged-out request omits them
        // and carries only gid, when a guest id is present.
        if (UserSession.isLoggedIn()) {
            userId = String.valueOf(UserSession.getUserId());
            loginName = UserSession.getLoginName();
        }
        String nnid = AnalyticsParams.getNnid();
        // Only the first element of getCpuInfo is sent.
        String cpu = DeviceInfo.getCpuInfo()[0];
        DeviceInfo deviceInfo = new DeviceInfo(SdkManager.getContext());

        String memory = deviceInfo.getTotalMemory() + "/" + deviceInfo.getAvailableMemory();
        // Spaces are removed from the "total/available" pair, so a value like "2 GB/1 GB" becomes
        // "2GB/1GB".
        memory = memory.replace(" ", "");

        JSONObject postData = new JSONObject();
        // Optional keys are added only when they are non-empty; if a put throws, the rest of this
        // block is skipped but the fields already added are still sent.
        try {

            if (StringUtils.isNotEmpty(userId)) {
                postData.put("uid", userId);
            }
            if (StringUtils.isNotEmpty(loginName)) {
                postData.put("loginname", loginName);
            }
            if (StringUtils.isNotEmpty(guestId)) {
                postData.put("gid", GuestSession.GuestSessionHolder.getInstance().getGuestId());
            }
            if (StringUtils.isNotEmpty(nnid)) {
                postData.put("nnid4", nnid);
            }
            postData.put("ver", "7.0.0");
            postData.put("fr", "android");
            postData.put("nt", deviceInfo.getNetworkType());
            postData.put("bd", DeviceInfo.getDeviceBrand());
            postData.put("bm", DeviceInfo.getDeviceModel());
            postData.put("devi", DeviceInfo.getOsVersion());
            postData.put("la", DeviceInfo.getLanguageCode());
            postData.put("wh", deviceInfo.getScreenInfo("*"));
            postData.put("cpu", cpu);
            postData.put("mem", memory);

            if (StringUtils.isNotEmpty(country)) {
                postData.put("country", country);
            }
            if (StringUtils.isNotEmpty(location)) {
                postData.put("location", location);
            }
            if (StringUtils.isNotEmpty(cluster)) {
                postData.put("cluster", cluster);
            }
            if (StringUtils.isNotEmpty(serverEnv)) {
                postData.put("env", serverEnv);
            }
            postData.put("sp", DistributionChannel.getPartner(SdkManager.getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String dataStr = postData.toString();
        Logger.logDebug("GlobalDispatcher", "post data: " + dataStr);

        JSONObject result = new JSONObject();
        try {
            result.put("protover", 1);
            // String.getBytes uses the platform default charset, which matches the new
            // String(data) decoding in parseResponse.
            byte[] data = ByteXorCodec.encode(dataStr.getBytes());
            result.put("data", PayloadDecoder.encode(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();

    }

    /**
     * Reverses buildPostData: reads protover, decodes data with PayloadDecoder and then
     * ByteXorCodec, and parses the inner JSON into the entity. Any exception, such as a body that
     * is not JSON, returns null, and requestDispatcher then moves on to the next server.
     */
    private static GlobalDispatcherEntity parseResponse(final String responseStr) {
        GlobalDispatcherEntity entity = null;
        try {
            JSONObject json = new JSONObject(responseStr);
            entity = new GlobalDispatcherEntity();
            entity.protover = json.optInt("protover");
            Logger.logDebug("GlobalDispatcher", "response protover: " + entity.protover);
            String base64Data = json.optString("data");
            byte[] rawData = PayloadDecoder.decode(base64Data.getBytes());
            byte[] data = ByteXorCodec.decode(rawData);

            String dataStr = new String(data);
            Logger.logDebug("GlobalDispatcher", "response data: " + dataStr);

            JSONObject dataJson = new JSONObject(dataStr);
            // optString gives "" for a missing key, so a reply that decodes but lacks fields still
            // counts as a success, with empty strings in those fields.
            entity.cloudacsvr = getServerUrl(dataJson, "cloudacsvr");
            entity.imdispatcher = getServerUrl(dataJson, "imdispatcher");
            entity.mcdispatcher = getServerUrl(dataJson, "mcdispatcher");
            entity.h5svr = getServerUrl(dataJson, "h5svr");
            entity.imgsvr = getServerUrl(dataJson, "imgsvr");
            entity.applogsvr = getServerUrl(dataJson, "applogsvr");
            entity.appId = dataJson.optString("appId");
            entity.mediaulsvr = getServerUrl(dataJson, "mediaulsvr");
            entity.mediadlsvr = getServerUrl(dataJson, "mediadlsvr");
            // The image upload and download fields are read from the shorter keys imgulsvr and
            // imgdlsvr.
            entity.imageulsvr = getServerUrl(dataJson, "imgulsvr");
            entity.imagedlsvr = getServerUrl(dataJson, "imgdlsvr");
            entity.country = dataJson.optString("country");
            entity.location = dataJson.optString("location");
            entity.cluster = dataJson.optString("cluster");
            entity.dispatcher = dataJson.optString("dispatcher");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return entity;
    }

    private static String getServerUrl(JSONObject json, String key) {
        String value = json.optString(key);
        if (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Receives the result of fetch: onSuccess with the first reply that decodes, or onFailure once
     * no server is left to try.
     */
    public interface DispatcherListener {
        void onSuccess(final GlobalDispatcherEntity globalDispatcherEntity);
        void onFailure(final ApiError error);
    }
}
