/*
 * Drives one shared live-stream player. It owns a NonoLivePlayer and records which room is
 * playing: the playId, the user and the stream modes. Callers set the room with setPlayContext,
 * then start, pause, resume or stop playback through methods that share one lock with streamUrl
 * and pendingReplay. The player's smoothness sampler calls back into upgradeStream or
 * downgradeStream, which move to a higher or lower stream mode when StreamModeInfo allows it, post
 * a switch event and report the result. playerCallback maps player events to PlayEventTracker and
 * watch-time statistics, and every player created is also handed to the VideoPlayerHelper
 * singleton.
 */
package tornevel;

import android.content.Context;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.video.smoothstreaming.BitrateStatisticModel;
import com.ixvivel.android.protocols.entity.UserEntity;

import org.greenrobot.eventbus.EventBus;

public class LivePlayerManager {
    private static final String TAG = "xf";
    public NonoLivePlayer player;
    public int playId = 0;
    public UserEntity userEntity = null;
    private StreamModeInfo streamModeInfo = null;
    public String streamUrl = "";
    private final Object lock = new Object();

    /**
     * Pre-connection outcome taken from info event 10500: 1 when extra is 1, 2 when extra is 0,
     * and 0 until a result arrives. getPreconnLabel turns it into the label sent with each finish
     * event.
     */
    private int preconnState = 0;
    /**
     * Makes watch-time counting start only on the first render-start info event; detachCallback
     * clears it so a later attachment can start counting again.
     */
    private boolean bufferingDone = false;
    /**
     * Bridge from the player's frame-rate sampler to the stream-switch logic. Both methods
     * synchronize on this one anonymous object, so an upgrade and a downgrade never run at the
     * same time. Any exception is printed and reported as no switch by returning false.
     */
    private final FpsSampler.SmoothCallback smoothCallback = new FpsSampler.SmoothCallback() {
        @Override
        public final synchronized boolean canUpgrade() {
            try {
                return upgradeStream();
            } catch (Exception ignored) {
                ignored.printStackTrace();
                return false;
            }
        }
        @Override
        public final synchronized boolean onSmoothChanged(boolean force, String info) {
            try {
                return downgradeStream(force, info);
            } catch (Exception ignored) {
                ignored.printStackTrace();
                return false;
            }
        }
    };

    public SizeChangeListener sizeListener;
    /**
     * Each terminal event reads userEntity once into a local, so a concurrent resetState cannot
     * null it between the check and the field reads. liveType and liveSubtype stay null when no
     * user is set.
     */
    public NonoPlayerCore.PlaybackListener playerCallback = new NonoPlayerCore.PlaybackListener() {
        @Override
        public final void onPrepared() {
            String preconn = getPreconnLabel();
            String liveType = null;
            String liveSubtype = null;
            UserEntity entity = userEntity;
            if (entity != null) {
                liveType = String.valueOf(entity.live_type);
                liveSubtype = String.valueOf(entity.live_subtype);
            }
            PlayEventTracker.finishSuccess(playId, preconn, liveType, liveSubtype);
        }

        @Override
        public final void onError(int what, int extra) {
            String preconn = getPreconnLabel();
            String liveType = null;
            String liveSubtype = null;
            UserEntity entity = userEntity;
            if (entity != null) {
                liveType = String.valueOf(entity.live_type);
                liveSubtype = String.valueOf(entity.live_subtype);
            }
            PlayEventTracker.finishOtherFail(playId, preconn, liveType, liveSubtype);
        }

        @Override
        public final void onInfo(int what, int extra) {
            switch (what) {
                case 3: // 视频绘制开始
                    if (!bufferingDone) {
                        bufferingDone = true;
                        WatchTimeStatistics.Holder.getInstance().start(playId);
                    }
                    break;
                case 10500: // 预连接结果
                    if (extra == 1) {
                        // Any extra value other than 0 or 1 leaves the previous pre-connection
                        // state unchanged.
                        preconnState = 1;
                    } else if (extra == 0) {
                        preconnState = 2;
                    }
                    break;
            }
        }

        @Override
        public final void onCompletion() {
            String preconn = getPreconnLabel();
            String liveType = null;
            String liveSubtype = null;
            UserEntity entity = userEntity;
            if (entity != null) {
                liveType = String.valueOf(entity.live_type);
                liveSubtype = String.valueOf(entity.live_subtype);
            }
            PlayEventTracker.finishOffline(playId, preconn, liveType, liveSubtype);
        }

        @Override
        public final void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            // The size goes in order to the player, the optional listener and the helper
            // singleton, whose getters fall back to 360x640 until a positive size arrives.
            if (player != null) player.onDisplayChanged(width, height);
            if (sizeListener != null) sizeListener.onSizeChanged(width, height);
            VideoPlayerHelper.PlayerHolder.getInstance().setSize(width, height);
        }
    };

    /**
     * Set by pauseAndPend so that tryResume knows playback was stopped on purpose and may restart
     * it. It is cleared when a URL actually starts playing, or by resetState.
     */
    public boolean pendingReplay = false;

    public LivePlayerManager() {
        init();
    }

    /**
     * Recreates the player lazily after release has nulled it; init also rebinds the new instance
     * into VideoPlayerHelper.
     */
    public final NonoLivePlayer getPlayer() {
        if (player == null) {
            init();
        }
        return player;
    }

    /**
     * The new player receives smoothCallback, so stream switching works from its first frame.
     */
    private void init() {
        NonoLivePlayer.beginProfile();
        player = new NonoLivePlayer(context, smoothCallback);

        bindHelper();
    }

    /**
     * Points the helper at this player and sets it idle, which also clears the helper's paused
     * flag and float parameters and allows play again.
     */
    public final void bindHelper() {
        // 代理
        VideoPlayerHelper.PlayerHolder.getInstance().player = player;
        VideoPlayerHelper.PlayerHolder.getInstance().setState(false);
    }

    /**
     * Switches to the lower mode only when auto-downgrade is on, no custom resolution is set, a
     * room is active (playId > 0) and the lower mode has a non-empty cmode. The new URL is built
     * from playId and cmode. A changeStreamMode result of 0 means success: the mode is recorded
     * and the switch is posted. Any other code is logged and reported, and false leaves the
     * current mode unchanged.
     */
    private boolean downgradeStream(boolean force, String srcInfo) {
        if (streamModeInfo != null
                && streamModeInfo.isAutoDowngrade()
                && !StreamModeInfo.isCustomResolutionSet()) {
            UserEntity.CMode srcMode = streamModeInfo.getUserMode();
            UserEntity.CMode downgradeMode = streamModeInfo.getLowerMode();
            if (downgradeMode != null
                    && StringUtils.isNotEmpty(downgradeMode.cmode)
                    && player != null
                    && playId > 0
                    && userEntity != null) {
                Logger.logDebug(TAG, "dq MainLivePlayer onDowngradeStream------->"
                        + playId + ",cmode=" + downgradeMode);
                String url = StreamUrlManager.appendParams(String.valueOf(playId)
                        , downgradeMode.cmode);
                int ret = player.changeStreamMode(url);
                if (ret == 0) {
                    streamModeInfo.setCurrentMode(downgradeMode);
                    postSwitchEvent();
                    // The statistic text gets the mode details appended. For example, info "x"
                    // when moving from mode "hd" to "sd" becomes "x,lastmode=hd,currmode=sd".
                    if (srcInfo == null) srcInfo = "";
                    if (srcMode != null) {
                        srcInfo += ",lastmode=" + srcMode.cmode;
                    }
                    srcInfo += ",currmode=" + downgradeMode.cmode;
                    // A downgrade is reported with type 5 and the caller's force flag;
                    // upgradeStream passes 4 and false.
                    BitrateStatisticModel.statisticSmoothStream(playId,
                            userEntity,
                            downgradeMode.cmode,
                            5,
                            srcInfo,
                            force);
                    return true;
                } else {
                    String err = "onDowngradeStream failed, ret=" + ret;
                    Logger.logDebug(TAG, "dq MainLivePlayer error--->"
                            + err + "，cMode=" + downgradeMode);
                    BitrateStatisticModel.statisticChangeStreamFailed(ret, err);
                }
            }
        }
        return false;
    }

    /**
     * Unhooks playerCallback and drops the size listener. Clearing bufferingDone lets the next
     * attachment start watch-time counting again on its first render.
     */
    public final void detachCallback() {
        if (player != null
                && playerCallback != null) {
            player.removeListener(playerCallback);
            sizeListener = null;
            bufferingDone = false;
        }
    }

    /**
     * Mirrors downgradeStream for the higher mode, with extra gates before switching. The target
     * pixel height must stay below the decoder limit. Modes that need more capacity must also pass
     * the device memory/CPU check, the hardware decoding check and the lag check. Each rejection
     * is logged, reported under its own event name and returns false.
     */
    private boolean upgradeStream() {
        if (streamModeInfo != null
                && streamModeInfo.isAutoUpgrade()
                && !StreamModeInfo.isCustomResolutionSet()) {
            UserEntity.CMode upgradeMode = streamModeInfo.getHigherMode();
            if (upgradeMode != null
                    && StringUtils.isNotEmpty(upgradeMode.cmode)
                    && player != null
                    && playId > 0
                    && userEntity != null) {
                boolean permit = false;
                // 查询解码器类型，计算最大支持到多高分辨率
                int type = player.getVideoDecoder();
                // mPx is the decoder's maximum pixel height, and 0 or less applies no limit.
                // Because the test is >=, a limit of 1080 rejects a 1080 mode.
                int mPx = StreamModeInfo.getDecoderType(type);
                Context context = SdkManager.getContext();
                if (mPx > 0
                        && upgradeMode.pixel >= mPx) {
                    String err = "max_px:"
                            + mPx
                            + ",want_px:"
                            + upgradeMode.pixel;
                    // 打点错误
                    Logger.logErrorWithCaller("dq MainLivePlayer onUpgradeStream " + err);
                    AppLogReporter.reportErrorEvent(context,"video_player_decode_bad",null,null,err);
                    return false;
                }
                // 高分辨率需要检查设备性能
                if (upgradeMode.pixel > 720
                        || (upgradeMode.pixel > 540
                        && player.getVideoFps() > 40)) {
                    permit = true;
                }
                // The capacity checks apply to any mode above 720, or above 540 when the current
                // stream runs faster than 40 fps. For example, 720 at 50 fps is checked, 720 at 30
                // fps is not, and 1080 always is.
                if (permit) {
                    // 分辨率过高，只有特定设备可以播放
                    int minMem = ConfigManager.InstanceHolder.getInstance()
                            .getLiveModeInt("min_memory");
                    int minCpu = ConfigManager.InstanceHolder.getInstance()
                            .getLiveModeInt("min_cpu_freq");
                    // The thresholds come from the live-mode config keys min_memory and
                    // min_cpu_freq; a device below them is refused.
                    if (!DeviceClassifier.checkResources(context, minMem, minCpu)) {
                        String tip = "dq MainLivePlayer,onUpgradeStream want to play 1080p, "
                                + "but device is too low!";
                        Logger.logErrorWithCaller(tip);
                        AppLogReporter.reportErrorEvent(context
                                , "video_smooth_stream_low_device"
                                , null
                                , null
                                , "low_device_" + upgradeMode.pixel);
                        return false;
                    }
                    // 是否软解码
                    if (player.getVideoDecoder() == 1) {
                        String tip = "dq MainLivePlayer onUpgradeStream want to play 1080p, "
                                + "but current is soft decode!";
                        Logger.logErrorWithCaller(tip);
                        AppLogReporter.reportErrorEvent(context
                                , "video_smooth_stream_soft_decode"
                                , null
                                , null
                                , "low_device_" + upgradeMode.pixel);
                        return false;
                    }
                    // A device currently flagged as laggy is refused as well.
                    if (LaggyStatistics.isLaggy()) {
                        AppLogReporter.reportErrorEvent(context
                                , "video_smooth_stream_bad_performance"
                                , null
                                , null
                                , "low_device_" + upgradeMode.pixel);
                        return false;
                    }
                }
                Logger.logDebug(TAG, "dq MainLivePlayer onUpgradeStream------->"
                        + upgradeMode);
                String url = StreamUrlManager.appendParams(String.valueOf(playId)
                        , upgradeMode.cmode);
                // 切码率，根据返回值进行上报
                int ret = player.changeStreamMode(url);
                // Success and failure are handled as in downgradeStream; on success the statistic
                // uses type 4 with empty info.
                if (ret == 0) {
                    streamModeInfo.setCurrentMode(upgradeMode);
                    postSwitchEvent();
                    BitrateStatisticModel.statisticSmoothStream(playId, userEntity, upgradeMode.cmode
                            , 4, "", false);
                    return true;
                } else {
                    String err = "onUpgradeStream failed, ret=" + ret;
                    Logger.logDebug(TAG, "dq MainLivePlayer--->" + err + "，cMode=" + upgradeMode);
                    BitrateStatisticModel.statisticChangeStreamFailed(ret, err);
                }
            }
        }
        return false;
    }

    /**
     * Announces a finished mode switch on the default EventBus under code 8269, the same code for
     * both directions.
     */
    private static void postSwitchEvent() {
        EventBus.getDefault().post(new EventWrapper<>(8269));
    }

    /** A live session is active while a room is set to play. */
    public final boolean isSessionActive() {
        return playId > 0;
    }

    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Stores url even when it cannot be played, so a later resume uses it. Starting play clears
     * pendingReplay. It returns false when there is no player or url is empty.
     */
    private boolean switchUrl(String url) {
        boolean ret = false;
        synchronized (lock) {
            streamUrl = url;
            if (player != null
                    && StringUtils.isNotEmpty(url)) {
                pendingReplay = false;
                player.startPlay(streamUrl);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * True only when the helper is not paused, the player is ready, NonoLivePlayer.debugEnabled is
     * set and playWhenReady is true. A null player gives false.
     */
    public final boolean isPlayerReady() {
        boolean ready = false;
        synchronized (lock) {
            if (player != null) {
                ready = !VideoPlayerHelper.PlayerHolder.getInstance().paused
                        && player.ready
                        && NonoLivePlayer.debugEnabled
                        && player.playWhenReady;
            }
        }
        return ready;
    }

    /**
     * Restarts the saved streamUrl only after pauseAndPend, with force true, nothing playing and
     * isPlayerReady true; the result is then whatever switchUrl returns. The nested calls take the
     * same lock again, which Java's reentrant monitors allow.
     */
    public final boolean tryResume(boolean force) {
        boolean ret = false;
        synchronized (lock) {
            if (!isPlaying()
                    && pendingReplay
                    && force
                    && isPlayerReady()) {
                ret = true;
            }
            if (ret) {
                ret = switchUrl(streamUrl);
            }
        }
        return ret;
    }

    /**
     * Unlike tryResume, this ignores pendingReplay and whether playback is running. It returns
     * readiness, not whether switchUrl started anything.
     */
    public final boolean resumeIfReady() {
        boolean ret = false;
        synchronized (lock) {
            ret = isPlayerReady();
            if (ret) {
                switchUrl(streamUrl);
            }
        }
        return ret;
    }

    /**
     * Stops the stream but keeps the player and the room context, so the resume methods can
     * restart it.
     */
    public final void stopPlayback() {
        synchronized (lock) {
            if (player != null) {
                player.stopPlay();
                WatchTimeStatistics.Holder.getInstance().stop();
            }
        }
    }

    /**
     * Marks the stop as resumable, so that tryResume may restart the same URL.
     */
    public final void pauseAndPend() {
        pendingReplay = true;
        stopPlayback();
    }

    /**
     * Destroys the player and clears the room state; a later getPlayer builds a new instance. The
     * player field held by VideoPlayerHelper is not changed here.
     */
    public final void release() {
        synchronized (lock) {
            if (player != null) {
                player.stopPlay();
                player.release();
                player = null;
            }
            resetState();
        }
    }

    /**
     * playId must be positive for isSessionActive and both stream-switch methods to act.
     */
    public final void setPlayContext(int playId
                                        , UserEntity userEntity
                                        , StreamModeInfo curMode) {
        this.playId = playId;
        this.userEntity = userEntity;
        this.streamModeInfo = curMode;
    }

    public static LivePlayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates the instance once, on the first getInstance call, under class-initialization
     * locking.
     */
    final static class InstanceHolder {
        private static final LivePlayerManager INSTANCE = new LivePlayerManager();
    }

    /**
     * Runs under the lock so that resume calls never see a half-cleared room; the player itself is
     * kept.
     */
    public final void resetState() {
        synchronized (lock) {
            playId          = 0;
            userEntity      = null;
            streamModeInfo  = null;
            streamUrl       = "";
            pendingReplay   = false;
        }
    }

    /**
     * Field initializers run before the constructor body, so init already sees this value set.
     */
    private Context context = SdkManager.getContext();

    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Maps preconnState 1 to "preconn_succ", 2 to "preconn_no", and anything else to an empty
     * label.
     */
    private String getPreconnLabel() {
        String label = "";
        if (preconnState == 1) {
            label = "preconn_succ";
        } else if (preconnState == 2) {
            label = "preconn_no";
        }
        return label;
    }
}
