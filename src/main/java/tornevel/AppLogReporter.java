/*
 * Turns app events into analytics log lines and uploads them. Each report method picks an
 * AnalyticsParams builder and hands the map to send, which waits for the advertising id when it is
 * not yet known; dispatch then turns the map into a backtick-delimited line. Lines are held in a
 * static list and uploaded with the common query as one newline-joined batch, either once the
 * configured count is reached or when flushCache is called. reportVisitStart is the one report
 * that uploads immediately.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.android.global.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppLogReporter {
    private static List<String> pendingLines = new ArrayList();
    /**
     * Every write in this class sets it to false, so send always routes lines through cache.
     */
    private static boolean sendImmediately = false;

    /**
     * Starts the advertising-id lookup early, so later reports can usually dispatch without
     * waiting.
     */
    public static void init(Context context) {
        AnalyticsParams.fetchAaid(context, null);
        sendImmediately = false;
    }

    /**
     * Dispatches at once when the id is known; otherwise the dispatch runs from the lookup
     * callback. If a lookup is already running, fetchAaid drops this callback and the event is not
     * dispatched.
     */
    private static void send(Context context, Map<String, String> params) {
        if (AnalyticsParams.hasAaid()) {
            dispatch(sendImmediately, context, params, false);
        } else {
            AnalyticsParams.fetchAaid(context, new AnalyticsParams.AdIdCallback() {
                @Override
                public final void onReady() {
                    dispatch(sendImmediately, context, params, false);
                }
            });
        }
    }

    public static void reportGClick(Context context, String dt, String et, String ft) {
        send(context, AnalyticsParams.buildGClickParams(dt, et, ft));
    }

    /**
     * force uploads the single line at once, passing online through; otherwise the line joins the
     * batch. A null context, a null or empty map, or a map without lt produces nothing, and
     * buildLogString removes lt from params.
     */
    private static void dispatch(boolean force, Context context, Map<String, String> params, boolean online) {
        if (context != null && params != null && params.size() != 0) {
            String content = AnalyticsParams.buildLogString(params);
            if (!TextUtils.isEmpty(content)) {
                if (force) {
                    new AppLogUploader().upload(AnalyticsParams.getCommonQuery(context), content, online);
                } else {
                    cache(context, content);
                }
            }
        }
    }

    // Buffers log lines and uploads them as one batch once the configured count is reached.
    private static void cache(Context context, String logString) {
        if (!TextUtils.isEmpty(logString)) {
            pendingLines.add(logString);
            // A configured count of 0 falls back to 20. The twentieth cached line then uploads all
            // 20 lines joined by newlines and empties the list.
            int batchSize = ConfigManager.InstanceHolder.getInstance().getCollectCount();
            if (batchSize == 0) {
                batchSize = 20;
            }
            if (pendingLines.size() >= batchSize) {
                // Batches are always uploaded with online set to false.
                new AppLogUploader().upload(AnalyticsParams.getCommonQuery(context), TextUtils.join("\n", pendingLines), false);
                pendingLines.clear();
            }
        }
    }

    /**
     * Uploads whatever is cached regardless of batch size, then clears the list; does nothing when
     * the list is empty.
     */
    public static void flushCache(Context context) {
        if (pendingLines.size() > 0) {
            new AppLogUploader().upload(AnalyticsParams.getCommonQuery(context), TextUtils.join("\n", pendingLines), false);
            pendingLines.clear();
        }
    }

    /**
     * Convenience form with no push id and no share id.
     */
    public static void reportClickEvent(Context context, String aid, String dt, String et, String ft, String site, String line) {
        reportClickWithIds(context, aid, dt, et, ft, site, line, null, null);
    }

    public static void reportClickWithIds(Context context, String aid, String dt, String et, String ft, String site, String line, String nonoPushId, String sharedId) {
        send(context, AnalyticsParams.buildClickParams(aid, dt, et, ft, site, line, nonoPushId, sharedId));
    }

    /**
     * A play_load begin carries no msg, so only aid, ct and dt reach the line.
     */
    public static void reportPlayLoadBegin(Context context, String aid) {
        send(context, AnalyticsParams.buildVideoFailParams(aid, "play_load", "begin", null));
    }

    public static void reportPlayLoadDone(Context context, String aid, String result, String failType, String cTime, String playerPreconn, String liveType, String liveSubType) {
        send(context, AnalyticsParams.buildVideoResultParams(aid, "play_load", "done", result, failType, cTime, playerPreconn, liveType, liveSubType));
    }

    public static void reportPlayLeave(Context context, String aid, String msg) {
        send(context, AnalyticsParams.buildVideoFailParams(aid, "play", "leave", msg));
    }

    public static void reportPlayMinute(Context context, String pTime, String catonPv, String catonTime, String bjMinute, String fps_0_15, String fps_15_30, String fps_30_45, String fps_gte_45, String fpsTotal, String temperature) {
        send(context, AnalyticsParams.buildMinutePlayParams(pTime, catonPv, catonTime, bjMinute, fps_0_15, fps_15_30, fps_30_45, fps_gte_45, fpsTotal, temperature));
    }

    /**
     * Skips both the advertising-id wait and the batch, uploading straight away with online true;
     * aaid may therefore be absent from its query.
     */
    public static void reportVisitStart(Context context) {
        dispatch(true, context, AnalyticsParams.buildPageViewParams("visit", "start", null, null), true);
    }

    public static void reportLogin(Context context, String dt, String accountType, String accountId) {
        send(context, AnalyticsParams.buildPageViewParams("login", dt, accountType, accountId));
    }

    public static void reportLogout(Context context) {
        send(context, AnalyticsParams.buildPageViewParams("logout", null, null, null));
    }

    /**
     * Records a gift click with result "1" and no gift details.
     */
    public static void reportClickSimple(Context context, String aid, String to) {
        send(context, AnalyticsParams.buildGiftParams(aid, "click", null, null, to, "1", null, null, null, null, null, null));
    }

    public static void reportSend(Context context, String aid, String failType, String msg, String to, String result, String gCate, String gId, String gPrice, String gCount, String gCost, String gCountSum) {
        send(context, AnalyticsParams.buildGiftParams(aid, "send", failType, msg, to, result, gCate, gId, gPrice, gCount, gCost, gCountSum));
    }

    public static void reportChat(Context context, String aid, String to, String result) {
        send(context, AnalyticsParams.buildChatParams(aid, to, result));
    }

    /**
     * Order requests use ct core and et request_order.
     */
    public static void reportRequestOrder(Context context, String msg, String result, String orderId, String platform, String price, String account, String currency) {
        send(context, AnalyticsParams.buildRechargeParams("core", "request_order", msg, result, orderId, platform, price, account, currency));
    }

    /**
     * Success form with no push id.
     */
    public static void reportTimeSample(Context context, String aid, String ct, long t_total, long... t) {
        reportTimeSampleWithMsg(context, aid, ct, null, t_total, t);
    }

    // Only reported when the total covers the sum of the individual samples.
    public static void reportTimeSampleWithMsg(Context context, String aid, String ct, String pushId, long t_total, long... t) {
        // The running sum is cast back to int after each addition, so it keeps only the low 32
        // bits.
        int sum = 0;
        if (t != null) {
            for (long cur : t) {
                sum = (int) (((long) sum) + cur);
            }
        }
        // With t_total 500, samples {200, 250} (sum 450) report result "1". Samples {300, 250}
        // (sum 550), or a t_total of 0, report nothing.
        if (t_total > 0 && t_total >= ((long) sum)) {
            send(context, AnalyticsParams.buildKeyTimeParams(aid, ct, "1", null, pushId, String.valueOf(t_total), t));
        }
    }

    /**
     * Failure form: result "0" with msg, under the same total check as reportTimeSampleWithMsg.
     */
    public static void reportTimeSampleResult(Context context, String aid, String ct, String msg, String pushId, long t_total, long... t) {
        int sum = 0;
        if (t != null) {
            for (long cur : t) {
                sum = (int) (((long) sum) + cur);
            }
        }
        if (t_total > 0 && t_total >= ((long) sum)) {
            send(context, AnalyticsParams.buildKeyTimeParams(aid, ct, "0", msg, pushId, String.valueOf(t_total), t));
        }
    }

    /**
     * Failure report with no push id.
     */
    public static void reportTimeSampleAlt(Context context, String aid, String ct, String msg, long t_total, long... t) {
        reportTimeSampleResult(context, aid, ct, msg, null, t_total, t);
    }

    public static void reportErrorEvent(Context context, String ct, String dt, String failType, String msg) {
        send(context, AnalyticsParams.buildErrorParams(ct, dt, failType, msg));
    }

    public static void reportBmLimit(Context context, String et, String result, String msg) {
        send(context, AnalyticsParams.buildBmLimitParams(et, result, msg));
    }

    public static void reportPlayFps(Context context, String aid, String ufps, String nfps, String p_time, String pixel) {
        send(context, AnalyticsParams.buildPlayFpsParams(aid, ufps, nfps, p_time, pixel));
    }
}
