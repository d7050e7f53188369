/*
 * Builds the key/value maps that describe analytics events, and the shared device and session
 * query string sent with them. Each build*Params method fills a fresh HashMap with a fixed "lt"
 * category plus the caller's values, and adds uid, loginname and level when UserSession reports a
 * login. buildCommonParams gathers device, channel, server and session fields, caching in static
 * fields the ones that stay fixed for the life of the process; the get*Query methods extend that
 * map and pass it to encodeParams. Both encodeParams and buildLogString flatten a map into
 * backtick-separated key=value pairs and skip null or empty values, so keys put with null never
 * reach the output. fetchAaid fills the advertising id that buildCommonParams reads.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvivel.android.websocket.common.ExtraNonoParams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AnalyticsParams {
    /**
     * Read by appendLiveInfo each time a query is built; while it is null, no live or game fields
     * are added.
     */
    private static ExtraNonoParams extraParams = null;
    /**
     * Set only by the fetchAaid callback; while it is null or empty, hasAaid is false and
     * encodeParams leaves aaid out of the common query.
     */
    private static String aaid = null;
    /**
     * This and the other cached device fields below start null, are filled on the first
     * buildCommonParams call, and are then reused for every later query in the process.
     */
    private static String appVersion = null;
    private static String cpuInfo = null;
    private static String deviceModel = null;
    /**
     * True from the start of a fetchAaid lookup until its result arrives; it blocks overlapping
     * fetches.
     */
    private static boolean fetching = false;
    private static String nnid = null;
    private static String plugDevId = null;
    private static String sessionId = null;
    private static String whToken = null;

    /**
     * Called once the lookup started by fetchAaid returns, whatever value came back.
     */
    public interface AdIdCallback {
        void onReady();
    }

    public static void setExtraParams(ExtraNonoParams params) {
        extraParams = params;
    }

    /**
     * Starts at most one background advertising-id lookup at a time. It returns without doing
     * anything, and without calling callback, when an id is already held or a lookup is running. A
     * caller that needs the callback must therefore check hasAaid first, and a callback passed
     * while another lookup is in flight is never invoked.
     */
    public static void fetchAaid(Context context, AdIdCallback callback) {
        if (!TextUtils.isEmpty(aaid) || fetching) {
            return;
        }
        fetching = true;
        DeviceInfo di = new DeviceInfo(context.getApplicationContext());
        DeviceInfo.ResultCallback onAaid = new DeviceInfo.ResultCallback() {
            @Override
            public final void onResult(String result) {
                // Clearing fetching before storing the result means an empty or null result leaves
                // hasAaid false and lets a later call start a new lookup.
                fetching = false;
                aaid = result;
                if (callback != null) {
                    callback.onReady();
                }
            }
        };
        // The lookup runs on AsyncTask's shared thread pool, so fetchAaid returns before the id is
        // known.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new EmptyAdIdTask(di, onAaid));
    }

    public static boolean hasAaid() {
        return !TextUtils.isEmpty(aaid);
    }

    /**
     * Returns null until buildCommonParams has run once and cached the Android id.
     */
    public static String getNnid() {
        return nnid;
    }

    /**
     * lt and ct are both fixed to "click". Null arguments such as nonoPushId or sharedId are
     * stored in the map but dropped later by buildLogString.
     */
    public static Map<String, String> buildClickParams(String aid, String dt, String et, String ft, String site, String line, String nonoPushId, String sharedId) {
        Map<String, String> params = new HashMap();
        params.put("lt", "click");
        params.put("ct", "click");
        params.put("dt", dt);
        params.put("et", et);
        params.put("ft", ft);
        params.put("site", site);
        params.put("line", line);
        params.put("nono_push_id", nonoPushId);
        params.put("aid", aid);
        params.put("share_id", sharedId);
        // This is the same login block used by every builder here. uid, loginname and level are
        // added only for a logged-in user, so a guest event carries no user keys of its own.
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * The null entries for site, line, live_type and if_success never appear in the log line,
     * because buildLogString skips empty values.
     */
    public static Map<String, String> buildGClickParams(String dt, String et, String ft) {
        Map<String, String> params = new HashMap();
        params.put("lt", "gclick");
        params.put("ct", "gclick");
        params.put("dt", dt);
        params.put("et", et);
        params.put("ft", ft);
        params.put("site", null);
        params.put("line", null);
        params.put("live_type", null);
        params.put("if_success", null);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Used for the play_load "done" event. ct and dt come from the caller, while p_time and msg
     * are always null.
     */
    public static Map<String, String> buildVideoResultParams(String aid, String ct, String dt, String result, String failType, String cTime, String playerPreconn, String liveType, String liveSubType) {
        Map<String, String> params = new HashMap();
        params.put("lt", "video");
        params.put("ct", ct);
        params.put("dt", dt);
        params.put("result", result);
        params.put("fail_type", failType);
        params.put("p_time", null);
        params.put("msg", null);
        params.put("c_time", cTime);
        params.put("aid", aid);
        params.put("player_preconn", playerPreconn);
        params.put("live_type", liveType);
        params.put("live_subtype", liveSubType);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Despite its name, AppLogReporter uses this shape for both play_load begin (msg null) and
     * play leave. Only aid, ct, dt and msg can reach the output.
     */
    public static Map<String, String> buildVideoFailParams(String aid, String ct, String dt, String msg) {
        Map<String, String> params = new HashMap();
        params.put("lt", "video");
        params.put("ct", ct);
        params.put("dt", dt);
        params.put("result", null);
        params.put("fail_type", null);
        params.put("p_time", null);
        params.put("msg", msg);
        params.put("c_time", null);
        params.put("aid", aid);
        params.put("player_preconn", null);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Per-minute playback sample with fixed lt, ct and dt. The fps_gte_45 argument is written
     * under the key fps_gt45.
     */
    public static Map<String, String> buildMinutePlayParams(String pTime, String catonPv, String catonTime, String bjMinute, String fps_0_15, String fps_15_30, String fps_30_45, String fps_gte_45, String fpsTotal, String temperature) {
        Map<String, String> params = new HashMap();
        params.put("lt", "video");
        params.put("ct", "play");
        params.put("dt", "minute_play");
        params.put("p_time", pTime);
        params.put("caton_pv", catonPv);
        params.put("caton_time", catonTime);
        params.put("bj_minute", bjMinute);
        params.put("aid", null);
        params.put("fps_0_15", fps_0_15);
        params.put("fps_15_30", fps_15_30);
        params.put("fps_30_45", fps_30_45);
        params.put("fps_gt45", fps_gte_45);
        params.put("fps_total", fpsTotal);
        params.put("temperature", temperature);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Shared by the visit, login and logout reports. The account keys are spelled accout_type and
     * accout_id, and the remaining null entries are dropped when the map is encoded.
     */
    public static Map<String, String> buildPageViewParams(String ct, String dt, String accountType, String accountId) {
        Map<String, String> params = new HashMap();
        params.put("lt", "pageview");
        params.put("ct", ct);
        params.put("dt", dt);
        params.put("result", null);
        params.put("msg", null);
        params.put("rf_host", null);
        params.put("rf_detail", null);
        params.put("stay_time", null);
        params.put("pg", null);
        params.put("accout_type", accountType);
        params.put("accout_id", accountId);
        params.put("login_method", null);
        params.put("aid", null);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * ct and dt are fixed to core and client. et separates a click from a send: AppLogReporter
     * passes result "1" with null gift fields for a click.
     */
    public static Map<String, String> buildGiftParams(String aid, String et, String failType, String msg, String to, String result, String gCate, String gId, String gPrice, String gCount, String gCost, String gCountSum) {
        Map<String, String> params = new HashMap();
        params.put("lt", "gift");
        params.put("ct", "core");
        params.put("dt", "client");
        params.put("et", et);
        params.put("fail_type", failType);
        params.put("msg", msg);
        params.put("to", to);
        params.put("result", result);
        params.put("g_cate", gCate);
        params.put("g_id", gId);
        params.put("g_price", gPrice);
        params.put("g_count", gCount);
        params.put("g_cost", gCost);
        params.put("g_count_sum", gCountSum);
        params.put("aid", aid);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * et is always "send" and msg is null, so only to, result and aid vary between chat events.
     */
    public static Map<String, String> buildChatParams(String aid, String to, String result) {
        Map<String, String> params = new HashMap();
        params.put("lt", "chat");
        params.put("ct", "core");
        params.put("dt", "client");
        params.put("et", "send");
        params.put("msg", null);
        params.put("to", to);
        params.put("result", result);
        params.put("aid", aid);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * dt is fixed to client and fail_type is left null; the order fields pass through unchanged.
     */
    public static Map<String, String> buildRechargeParams(String ct, String et, String msg, String result, String orderId, String platform, String price, String account, String currency) {
        Map<String, String> params = new HashMap();
        params.put("lt", "recharge");
        params.put("ct", ct);
        params.put("dt", "client");
        params.put("et", et);
        params.put("fail_type", null);
        params.put("msg", msg);
        params.put("result", result);
        params.put("order_id", orderId);
        params.put("platform", platform);
        params.put("price", price);
        params.put("account", account);
        params.put("currency", currency);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Varargs samples become numbered keys next to total.
     */
    public static Map<String, String> buildKeyTimeParams(String aid, String ct, String result, String msg, String push_id, String total, long... t) {
        Map<String, String> params = new HashMap();
        params.put("lt", "keytime");
        params.put("ct", ct);
        params.put("result", result);
        params.put("msg", msg);
        params.put("push_id", push_id);
        params.put("total", total);
        params.put("aid", aid);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        // Each sample is stored as t1, t2, ...
        if (t != null && t.length > 0) {
            // Numbering starts at 1. With t = {120, 80} the map gains t1=120 and t2=80; a null or
            // empty array adds no t keys.
            int index = 1;
            for (long l : t) {
                params.put("t" + index, String.valueOf(l));
                index++;
            }
        }
        return params;
    }

    /**
     * The et and class keys are always null here, so they never appear in the log line.
     */
    public static Map<String, String> buildErrorParams(String ct, String dt, String failType, String msg) {
        Map<String, String> params = new HashMap();
        params.put("lt", "error");
        params.put("ct", ct);
        params.put("dt", dt);
        params.put("et", null);
        params.put("class", null);
        params.put("fail_type", failType);
        params.put("msg", msg);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Category api_logic with ct fixed to client and dt fixed to bm_limit.
     */
    public static Map<String, String> buildBmLimitParams(String et, String result, String msg) {
        Map<String, String> params = new HashMap();
        params.put("lt", "api_logic");
        params.put("ct", "client");
        params.put("dt", "bm_limit");
        params.put("et", et);
        params.put("result", result);
        params.put("msg", msg);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }

    /**
     * Returns a new map on every call. Values that stay fixed within a process are computed once
     * and cached in the static fields. The time, guest id, network type, IP, channels, server
     * location and total memory are read afresh on each call.
     */
    private static Map<String, String> buildCommonParams(Context context) {
        String privateIp;
        DeviceInfo di = new DeviceInfo(context.getApplicationContext());
        if (appVersion == null) {
            // The version sent as ver is this fixed literal, not a value read from the package.
            appVersion = "7.0.0";
        }
        if (sessionId == null) {
            // A random UUID generated once per process, so every query in one run shares the same
            // sid.
            sessionId = UUID.randomUUID().toString();
        }
        if (nnid == null) {
            nnid = di.getAndroidId();
        }
        if (whToken == null) {
            whToken = di.getScreenInfo("*");
        }
        if (cpuInfo == null) {
            // Joins up to two fields from DeviceInfo.getCpuInfo with the os.arch property, each
            // field followed by an underscore. For s = {"8", ""} and arch "aarch64" the result is
            // "8_aarch64". A first field that is empty or "0" is skipped.
            StringBuilder cpuBuilder = new StringBuilder();
            String[] s = DeviceInfo.getCpuInfo();
            String arch = System.getProperty("os.arch");
            if (StringUtils.isNotEmpty(s[0]) && !"0".equals(s[0])) {
                cpuBuilder.append(s[0]);
                cpuBuilder.append("_");
            }
            if (StringUtils.isNotEmpty(s[1])) {
                cpuBuilder.append(s[1]);
                cpuBuilder.append("_");
            }
            cpuBuilder.append(arch);
            cpuInfo = cpuBuilder.toString();
        }
        if (deviceModel == null) {
            // deviceModel caches getAvailableMemory, so this figure is frozen at its first reading
            // while the total placed beside it is refreshed on every call.
            deviceModel = di.getAvailableMemory();
        }
        // mem is built as the total-memory reading, a slash, then the cached figure.
        privateIp = di.getTotalMemory() + "/" + deviceModel;
        if (plugDevId == null) {
            plugDevId = DeviceInfo.getDeviceUuid();
        }
        // Strips every space, so a value such as "a b/c" is stored as "ab/c".
        privateIp = privateIp.replace(" ", "");
        Map<String, String> params = new HashMap();
        Context cx = SdkManager.getContext();
        params.put("rtm", TimeUtils.formatTime(System.currentTimeMillis()));
        params.put("gid", GuestSession.GuestSessionHolder.getInstance().getGuestId());
        params.put("fr", "android");
        params.put("ver", appVersion);
        params.put("sid", sessionId);
        params.put("devi", DeviceInfo.getOsVersion());
        params.put("ch_1", DistributionChannel.getChannel(cx));
        params.put("ch_2", DistributionChannel.getDefaultChannel());
        params.put("ch_3", DistributionChannel.getDefaultPartner());
        params.put("ip", DeviceInfo.getIpAddress());
        params.put("nt", di.getNetworkType());
        params.put("nnid4", nnid);
        params.put("aaid", aaid);
        params.put("wh", whToken);
        params.put("bd", DeviceInfo.getDeviceBrand());
        params.put("bm", DeviceInfo.getDeviceModel());
        params.put("la", DeviceInfo.getLanguageCode());
        params.put("cpu", cpuInfo);
        params.put("mem", privateIp);
        params.put("na", ServerUrls.getCurrentCountry());
        params.put("loc", ServerUrls.getLocation());
        params.put("clu", ServerUrls.getCluster());
        params.put("sp", DistributionChannel.getPartner(cx));
        params.put("plug_dev_id", plugDevId);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
            // noble_id is added only to the common query, never to the per-event maps.
            params.put("noble_id", String.valueOf(UserSession.getNobleId()));
        }
        return params;
    }

    /**
     * Gives the same result as getQueryString: the common map with no aid or live fields.
     */
    public static String getCommonQuery(Context context) {
        return encodeParams(buildCommonParams(context));
    }

    /**
     * aid is added only when it is positive; live and game fields then come from the stored
     * extraParams.
     */
    public static String getQueryWithAid(Context context, int aid) {
        Map<String, String> params = buildCommonParams(context);
        if (aid > 0) {
            params.put("aid", String.valueOf(aid));
        }
        appendLiveInfo(params);
        return encodeParams(params);
    }

    /**
     * Falls back to zeros and nulls when setExtraParams has not been called, in which case
     * putLiveInfo adds nothing.
     */
    private static void appendLiveInfo(Map<String, String> params) {
        int live_type = 0;
        int live_subtype = 0;
        String game_key = null;
        String game_type = null;
        String game_title = null;
        String host_official_type = null;
        if (extraParams != null) {
            live_type = extraParams.liveType;
            live_subtype = extraParams.liveSubType;
            game_key = extraParams.gameKey;
            game_type = extraParams.gameType;
            game_title = extraParams.gameTitle;
            host_official_type = extraParams.hostOfficialType;
        }
        putLiveInfo(params, live_type, live_subtype, game_key, game_type, game_title, host_official_type);
    }

    /**
     * live_subtype is written only together with a positive live_type. So live_type 0 with subtype
     * 3 adds neither key, while 2 and 3 add both. Empty game strings are skipped.
     */
    private static void putLiveInfo(Map<String, String> params, int live_type, int live_subtype, String game_key, String game_type, String game_title, String host_official_type) {
        if (live_type > 0) {
            params.put("live_type", String.valueOf(live_type));
            if (live_subtype > 0) {
                params.put("live_subtype", String.valueOf(live_subtype));
            }
        }
        if (StringUtils.isNotEmpty(game_key)) {
            params.put("game_key", game_key);
        }
        if (StringUtils.isNotEmpty(game_type)) {
            params.put("game_type", game_type);
        }
        if (StringUtils.isNotEmpty(game_title)) {
            params.put("game_title", game_title);
        }
        if (StringUtils.isNotEmpty(host_official_type)) {
            params.put("host_official_type", host_official_type);
        }
    }

    /**
     * Works like getQueryWithAid, but the live and game values come from the arguments instead of
     * extraParams.
     */
    public static String getQueryWithGame(Context context, int aid, int liveType, int liveSubType, String gameKey, String gameType, String gameTitle, String hostOfficialType) {
        Map<String, String> params = buildCommonParams(context);
        if (aid > 0) {
            params.put("aid", String.valueOf(aid));
        }
        putLiveInfo(params, liveType, liveSubType, gameKey, gameType, gameTitle, hostOfficialType);
        return encodeParams(params);
    }

    /**
     * pay_host is always "0", and pay_user is "1" or "0" from isPayuser. Live fields come from
     * extraParams.
     */
    public static String getPayQuery(Context context, int aid, boolean isPayuser) {
        Map<String, String> params = buildCommonParams(context);
        if (aid > 0) {
            params.put("aid", String.valueOf(aid));
        }
        params.put("pay_host", "0");
        if (isPayuser) {
            params.put("pay_user", "1");
        } else {
            params.put("pay_user", "0");
        }
        appendLiveInfo(params);
        return encodeParams(params);
    }

    public static String getQueryString(Context context) {
        return encodeParams(buildCommonParams(context));
    }

    // Joins non-empty values as key=value pairs separated by backticks; backticks inside values are stripped.
    private static String encodeParams(Map<String, String> params) {
        String value;
        StringBuilder encoded = new StringBuilder();
        // Pairs follow HashMap iteration order, so the order of fields in the query is not fixed.
        for (String key : params.keySet()) {
            value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("`")) {
                    value = value.replace("`", "");
                }
                encoded.append(key);
                encoded.append("=");
                encoded.append(value);
                encoded.append("`");
            }
        }
        // Drops the trailing backtick. Every map reaching here comes from buildCommonParams, which
        // always sets fr, so at least one pair has been written.
        encoded.deleteCharAt(encoded.length() - 1);
        return encoded.toString();
    }

    // Puts "lt" first and removes it from the given map.
    public static String buildLogString(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A map without a non-empty lt yields an empty string, which dispatch treats as nothing to
        // send.
        String ct = params.get("lt");
        if (TextUtils.isEmpty(ct)) {
            return "";
        }
        sb.append("lt=").append(ct).append("`");
        // The removal writes through to the caller's map, so passing the same map a second time
        // produces "".
        params.remove("lt");
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                value = value.replace("`", "");
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("`");
            }
        }
        // lt was already appended, so the builder is never empty when this drops the trailing
        // backtick.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Player fps sample filed under lt video, ct play and dt player_fps.
     */
    public static Map<String, String> buildPlayFpsParams(String aid, String ufps, String nfps, String p_time, String pixel) {
        Map<String, String> params = new HashMap();
        params.put("lt", "video");
        params.put("ct", "play");
        params.put("dt", "player_fps");
        params.put("p_time", p_time);
        params.put("aid", aid);
        params.put("ufps", ufps);
        params.put("nfps", nfps);
        params.put("pixel", pixel);
        if (UserSession.isLoggedIn()) {
            params.put("uid", String.valueOf(UserSession.getUserId()));
            params.put("loginname", UserSession.getLoginName());
            params.put("level", String.valueOf(UserSession.currentUser.level));
        }
        return params;
    }
}
