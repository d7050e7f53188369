/*
 * Chooses a live stream line and builds a room's play URL, keeping static state: server line lists
 * split by protocol, the current line and the last fetch time. fetchPlayUrl answers from cached
 * lines when the active list has entries, then refreshes in the background once the cache outlives
 * its configured validity. Without a usable cache it fetches first and answers after the response.
 * An enabled fixed URL from preferences bypasses all lines.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.DeviceCustomConfigEntity;
import com.ixvivel.android.protocols.entity.LiveServerEntity;
import com.ixvivel.android.protocols.entity.LiveServerEntity.ExtraServers;
import com.ixvivel.android.protocols.entity.LiveServerEntity.LineEntity;

import java.util.ArrayList;
import java.util.List;

public final class StreamUrlManager {
    /**
     * Set by updateLineType whenever buildLineUrl builds from a line; a line of another protocol
     * leaves it unchanged.
     */
    public static int lineProtocolType = 0;// 0: rtmp; 1: quic_rtmp
    /**
     * Both lists are filled only by refreshLines; the quic list is the active one only while
     * hasQuicLines is true, otherwise the rtmp list is.
     */
    private static final List<LineEntity> quicLines = new ArrayList<LineEntity>();
    private static final List<LineEntity> rtmpLines = new ArrayList<LineEntity>();
    /**
     * Set by refreshLines to the first quic line when quic is usable, else the first rtmp line,
     * and replaced by buildLineUrl when its protocol no longer fits the active list.
     */
    private static LineEntity currentLine;
    private static long lastFetchTime;
    private static String fixedVideoUrl = null;
    /**
     * null means not yet read from preferences; once read as FALSE, useFixedUrl stops reading
     * until resetFixedUrl.
     */
    private static Boolean useFixedVideoUrl = null;
    public static boolean hardDecodeEnabled = false;
    public static boolean greenScreenDevice = false;

    public interface UrlCallback {
        void onSuccess(String url);
        void onFailure();
    }

    /**
     * currentLine is kept, but with both lists empty the next fetchPlayUrl takes the fetch-first
     * path.
     */
    public static void clearCache() {
        lastFetchTime = 0;
        quicLines.clear();
        rtmpLines.clear();
    }

    public static void fetchPlayUrl(final Context context, final int roomId, final String resolution, final int country, final UrlCallback callback) {
        if (useFixedUrl(context)) {
            callback.onSuccess(fixedVideoUrl);
            return;
        }
        boolean hasQuic = hasQuicLines();
        // hasQuic already implies quic lines exist, so this asks whether the active list has
        // entries; quic lines with quic disabled and no rtmp lines count as no cache.
        if ((hasQuic && quicLines.size() > 0) || (!hasQuic && rtmpLines.size() > 0)) {
            deliverUrl(context, roomId, resolution, callback);

            ConfigManager manager = ConfigManager.InstanceHolder.getInstance();
            // 刷新得到足够间隔时间，则重新获取推荐线路
            long validTime = ConfigManager.getLiveUrlCacheLong(manager.getSettings(), "cache_valid_time");
            // A zero local validity falls back to cache_valid_time under datas in the remote
            // settings.
            if (validTime == 0 && manager.remoteSettings != null) {
                validTime = ConfigManager.getLiveUrlCacheLong(manager.remoteSettings.optJSONObject("datas"), "cache_valid_time");
            }
            // Fetched at 10,000 with a validity of 60,000, it refreshes from 70,000 on; a validity
            // of 0 refreshes after every cached answer. The refresh passes no callback, so the
            // caller is answered only once.
            if (!(System.currentTimeMillis() < (lastFetchTime + validTime))) {
                refreshLines(context, roomId, resolution, country, null);
            }
        } else {
            refreshLines(context, roomId, resolution, country, callback);
        }
    }

    private static void deliverUrl(final Context context, final int roomId, final String resolution, final UrlCallback callback) {
        if (callback == null) return;

        final String url = buildLineUrl(context, roomId, resolution);
        // A null callback, as in background refreshes, builds nothing; a null or empty URL ends in
        // onFailure.
        if (TextUtils.isEmpty(url)) {
            new ApiError(-1, "empty url");
            callback.onFailure();
            return;
        }

        callback.onSuccess(url);
    }

    /**
     * Returns null when there is no current line or its line_url is empty. A current line that no
     * longer fits is swapped for pickLine's choice, which is stored; if that is null, currentLine
     * becomes null and LineUrls.buildPlayUrl returns an empty string.
     */
    public static String buildLineUrl(Context context, int roomId, String resolution) {
        if (useFixedUrl(context)) return fixedVideoUrl;

        LineEntity line = currentLine;
        if (line != null && !TextUtils.isEmpty(line.line_url)) {
            if (isLineUsable(currentLine)) {
                line = currentLine;
            } else {
                line = null;
            }

            if (line == null) {
                line = pickLine();
                currentLine = line;
            }

            updateLineType(line);
            return LineUrls.buildPlayUrl(line, roomId, resolution);
        }

        return null;
    }

    /**
     * In quic mode only a quic_rtmp line fits, otherwise only an rtmp line; a quic_rtmp line stops
     * fitting once the config turns quic off.
     */
    private static boolean isLineUsable(LineEntity line) {
        if (line != null) {
            boolean hasQuic = hasQuicLines();
            boolean isRtmpOnly = !hasQuic;
            if (hasQuic && LineUrls.isQuicRtmp(line)) {
                return true;
            }
            if (isRtmpOnly && LineUrls.isRtmp(line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only in the active list and returns its first line of the matching protocol, or null,
     * without trying the other list.
     */
    private static LineEntity pickLine() {
        LineEntity fallback = null;

        if (hasQuicLines() && quicLines.size() > 0) {
            for (LineEntity line : quicLines) {
                if (LineUrls.isQuicRtmp(line)) {
                    return line;
                }
            }
        } else if (rtmpLines.size() > 0) {
            for (LineEntity line : rtmpLines) {
                if (LineUrls.isRtmp(line)) {
                    return line;
                }
            }
        }

        return fallback;
    }

    private static void updateLineType(LineEntity line) {
        if (LineUrls.isRtmp(line)) {
            lineProtocolType = 0;
        } else if (LineUrls.isQuicRtmp(line)) {
            lineProtocolType = 1;
        }
    }

    public static String buildPlayUrl(String resolution) {
        return buildQueryParams(resolution, false);
    }

    public static String appendParams(String url, String resolution) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?").append(buildQueryParams(resolution, true));
        return sb.toString();
    }

    /**
     * Needs both a non-empty stored URL and a true flag; the URL is re-read while empty, the flag
     * read once until resetFixedUrl.
     */
    private static boolean useFixedUrl(Context context) {
        if (useFixedVideoUrl != null && useFixedVideoUrl == Boolean.FALSE) {
            return false;
        }
        if (StringUtils.isEmpty(fixedVideoUrl)) {
            fixedVideoUrl = (String) PreferenceStoreHolder.getInstance().getValue(context, "FIXED_VIDEO_URL", "");
        }
        if (useFixedVideoUrl == null) {
            useFixedVideoUrl = (Boolean) PreferenceStoreHolder.getInstance().getValue(context, "USE_FIXED_VIDEO_URL", Boolean.FALSE);
        }
        return !TextUtils.isEmpty(fixedVideoUrl) && useFixedVideoUrl;
    }

    public static void resetFixedUrl() {
        useFixedVideoUrl = null;
        fixedVideoUrl = null;
    }

    /**
     * Brand and model, country, location and cluster are URL-encoded; user id, network type,
     * channel and resolution go in as they are. proto=1 is sent exactly when hasQuicLines is true.
     */
    private static String buildQueryParams(String resolution, boolean needSmooth) {
        final Context context = SdkManager.getContext();
        final DeviceInfo deviceInfo = new DeviceInfo(context);
        final String deviceKey = DeviceInfo.getDeviceBrand() + DeviceInfo.getDeviceModel();
        final StringBuilder sb = new StringBuilder();
        sb.append("__platform=android&__user_id=").append(UserSession.getUserId())
                .append("&__bm=").append(UrlCodec.encodeUrl(deviceKey))
                .append("&__country=").append(UrlCodec.encodeUrl(ServerUrls.getCurrentCountry()))
                .append("&__location=").append(UrlCodec.encodeUrl(ServerUrls.getLocation()))
                .append("&__cluster=").append(UrlCodec.encodeUrl(ServerUrls.getCluster()))
                .append("&__v=7.0.0&__nt=").append(deviceInfo.getNetworkType())
                .append("&__ch_1=").append(DistributionChannel.getChannel(context))
                .append("&cmode=").append(resolution);
        if (needSmooth) {
            sb.append("&smooth=1");
        } else {
            sb.append("&smooth=0");
        }

        if (hasQuicLines()) {
            sb.append("&proto=1");
        } else {
            sb.append("&proto=0");
        }
        return sb.toString();
    }

    private static boolean hasQuicLines() {
        boolean canUseQuicLine = quicLines.size() > 0 && ConfigManager.InstanceHolder.getInstance().isQuicEnabledForPlayer();
        return canUseQuicLine;
    }

    /**
     * Only lines of type "play" are kept, and they replace the existing lists whenever a response
     * holds servers. clearCache also empties them.
     */
    private static void refreshLines(final Context context, final int roomId, final String resolution, final int country, final UrlCallback callback) {
        LiveApiClient liveApiClient = new LiveApiClient();
        liveApiClient.fetchLiveServer(roomId, new LiveApiClient.LiveServerCallback() {
            @Override
            public void onSuccess(LiveServerEntity data) {
                // Any response with extra_servers reaches deliverUrl, even with an empty server
                // list, in which case lists, current line and fetch time stay as they were.
                if (data != null && data.extra_servers != null) {
                    ExtraServers servers = data.extra_servers;
                    if (servers != null && servers.servers != null && servers.servers.size() > 0) {
                        LineEntity firstQuicLine = null;
                        LineEntity firstRtmpLine = null;
                        quicLines.clear();
                        rtmpLines.clear();
                        for (LineEntity line : servers.servers) {
                            if (line != null && line.type.equals("play")) {
                                if (LineUrls.isQuicRtmp(line)) {
                                    quicLines.add(line);
                                    if (firstQuicLine == null) {
                                        firstQuicLine = line;
                                    }
                                } else if (LineUrls.isRtmp(line)) {
                                    rtmpLines.add(line);
                                    if (firstRtmpLine == null) {
                                        firstRtmpLine = line;
                                    }
                                }
                            }
                        }

                        // Stamped only when the response held servers, which restarts the validity
                        // window checked by fetchPlayUrl.
                        lastFetchTime = System.currentTimeMillis();
                        // hasQuicLines now sees the new quic list plus the config switch; if
                        // neither kind was found, currentLine is left unchanged.
                        if (firstQuicLine != null && hasQuicLines()) {
                            currentLine = firstQuicLine;
                        } else if (firstRtmpLine != null) {
                            currentLine = firstRtmpLine;
                        }
                    }

                    deliverUrl(context, roomId, resolution, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                hardDecodeEnabled = false;
                greenScreenDevice = false;
                DeviceCustomConfigEntity.PlayerCommonConfig deviceConfig = DeviceConfigManager.Holder.getInstance().getPlayerCommonConfig();
                if (deviceConfig != null) {
                    hardDecodeEnabled = deviceConfig.decoder_hard_enable == 1;
                    greenScreenDevice = deviceConfig.green_screen_device == 1;
                    Logger.logDebug("isEnableHardDecode=" + hardDecodeEnabled + ",isGreenScreenDevice=" + greenScreenDevice);
                }
            }

            @Override
            public void onFailure() {
                // Only a given callback hears of the failure; background refreshes end quietly
                // with the cache unchanged.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static final class LineUrls {
        /**
         * Returns an empty string unless the line is rtmp or quic_rtmp and its URL starts with
         * rtmp; a line_url L and room 42 give L/42?__platform=android&... with smooth=0.
         */
        static String buildPlayUrl(final LineEntity line, final int roomId, final String resolution) {
            StringBuilder url = new StringBuilder();
            if ((isRtmp(line) || isQuicRtmp(line)) && isRtmpUrl(line.line_url)) {
                String params = StreamUrlManager.buildPlayUrl(resolution);
                url.append(line.line_url).append("/").append(roomId).append("?").append(params);
            }

            return url.toString();
        }

        public static boolean isRtmpUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            return url.startsWith("rtmp");
        }

        public static boolean isRtmpProto1Url(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            if (!url.startsWith("rtmp")) {
                return false;
            }

            return url.contains("proto=1");
        }

        public static boolean isQuicRtmp(LineEntity line) {
            return line != null && ("quic_rtmp".equals(line.protocol));
        }

        public static boolean isRtmp(LineEntity line) {
            return line != null && ("rtmp".equals(line.protocol));
        }
    }
}
