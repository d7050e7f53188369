/*
 * Builds analytics tracking parameters and sends them as fire-and-forget HTTP requests.
 */
package tornevel;

import com.ixvivel.android.protocols.base.SortedMap;

import java.util.Map;

/**
 * 打点上报统计
 */
public final class StatsReporter extends ProtocolBase {

    /**
     * Fills in the fixed hit fields plus the current guest id, the screen size joined by "x" and
     * the language code; callers add event-specific keys to the same map.
     */
    public static void addCommonParams(SortedMap sortedMap) {
        DeviceInfo deviceInfo = new DeviceInfo(SdkManager.getContext());
        sortedMap.put("v", "1");
        sortedMap.put("tid", "UA-XXXXXXXX-X");
        sortedMap.put("cid", GuestSession.GuestSessionHolder.getInstance().getGuestId());
        sortedMap.put("an", "TorneVel");
        sortedMap.put("av", "7.0.0");
        sortedMap.put("aid", "com.ixvivel.sdk");
        sortedMap.put("sr", deviceInfo.getScreenInfo("x"));
        sortedMap.put("ul", DeviceInfo.getLanguageCode());
    }

    /**
     * Fire-and-forget: a URL that fails isValidUrl is dropped, and no callback is ever given.
     */
    public static void sendTrackingRequest(String url, Map<String, String> params) {
        if (!isValidUrl(url)) {
            return;
        }
        // The User-Agent header takes the http.agent system property, which is null when that
        // property is not set.
        HttpClientFactory.paramsRequest()
            .url(url)
            .addHeader("User-Agent", System.getProperty("http.agent"))
            .params(params)
            .build()
            .execute(null);
    }

}
