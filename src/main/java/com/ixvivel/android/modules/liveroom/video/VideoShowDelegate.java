/*
 * Runs live-room video playback on a player that LivePlayerManager shares across rooms. bindView
 * gets the player, wires the surface callbacks, the ready listener and playerListener, and sets up
 * the tip helpers. onEvent and onStart then start, stop or resume play. startPlayWithUrl leads to
 * startPlayback, which posts a render timeout and, for QUIC-type URLs, a QUIC timer on handler
 * before calling playUrl. The player's callbacks drive the rest: the first frame runs
 * onRenderStart, and onError retries within count and time limits. State flags such as
 * hasRendered, forceStopped and the retry counters are shared by the callbacks, the timer tasks
 * and the background cmode thread, under `this` or under lock.
 */
package com.ixvivel.android.modules.liveroom.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.liveroom.video.smoothstreaming.BitrateStatisticModel;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.List;

import tornevel.BitrateTipController;
import tornevel.HideTipTask;
import tornevel.StreamModeInfo;
import tornevel.ChatRoomSocketManager;
import tornevel.DeviceClassifier;
import tornevel.DeviceConfigManager;
import tornevel.DisplayUtils;
import tornevel.PlaybackSession;
import tornevel.LagSegment;
import tornevel.LaggyStatistics;
import tornevel.LaggyTipHelper;
import tornevel.LaunchTimer;
import tornevel.LiveRoomStateBridge;
import tornevel.LiveStateViews;
import tornevel.LivePlayerManager;
import tornevel.NetworkUtils;
import tornevel.NonoLivePlayer;
import tornevel.NonoPlayerCore;
import tornevel.PlayEventTracker;
import tornevel.PreferenceStoreHolder;
import tornevel.ConnectionState;
import tornevel.RecentIntPair;
import tornevel.SafeHandler;
import tornevel.SdkManager;
import tornevel.MinutePlayRecord;
import tornevel.AppLogReporter;
import tornevel.StreamUrlManager;
import tornevel.StringUtils;
import tornevel.TextHolder;
import tornevel.VideoPlayerHelper;
import tornevel.WatchTimeStatistics;
import tornevel.Logger;

import org.json.JSONObject;

import tv.danmaku.ijk.media.example.widget.media.NonoSurfaceView;
import tv.danmaku.ijk.media.nono.widget.VideoSurfaceRenderView;

/**
 * Lifecycle order: the constructor starts the background thread, and bindView must run before the
 * playback paths, because it assigns mediaPlayer and the tip helpers. unbindView releases
 * everything and quits the thread.
 */
public class VideoShowDelegate extends LiveRoomStateBridge {
    /**
     * Monitor held by the posted timer and error tasks and by onError. The synchronized methods
     * lock `this` instead, so the two groups do not exclude each other.
     */
    private final Object lock = new Object();
    /**
     * Set only in the code 8218 branch, when a play request arrives while the player is already
     * playing. The 8214 branch reads it to decide whether to refresh the room after a network
     * outage.
     */
    private boolean hasPendingPlay = false;
    /**
     * Flipped by clicks on view a5s, and set back to true by resetState.
     */
    private boolean soundEnabled = true;
    /**
     * Number of restarts after the first frame. onError allows three of them, so the fourth error
     * shows the playing error. It is zeroed on render start, stop, reset and unbind.
     */
    public int reconnectCount = 0;
    /**
     * volatile because the timer tasks and the cmode thread read it while the main path writes it.
     */
    public volatile boolean hasRendered = false;
    /**
     * Carries the render-timeout task, the QUIC timer, the delayed restarts and the delayed error
     * displays.
     */
    public SafeHandler handler = new SafeHandler();
    /**
     * Set when the render timeout fires. While it is true, onError, onPlayError, onCompletion and
     * restartPlayerDelayed do nothing, so a late callback cannot override the timeout error.
     * startPlayback and resetState clear it.
     */
    private boolean forceStopped = false;
    /**
     * Keeps the no-network tip to one showing per outage. stopPlay clears it, so callers that stop
     * play set it again after the stop.
     */
    private boolean noNetworkShown = false;
    /**
     * Set by the onLiveEnd command. It is passed to the stall monitor when play stops.
     */
    private boolean liveEnded = false;
    /**
     * Set by the background-type events in onEvent. onStart reads it to restart play.
     */
    private boolean inBackground = false;
    private boolean released = false;

    /** Play was stopped by a background event and resumes in onStart. */
    public final boolean isPaused() {
        return inBackground;
    }
    /**
     * Wall-clock millis of onPrepared. Zero means the current play never prepared, and both
     * reportLiveDuration and the room-phase reports rely on that.
     */
    public long liveStartTime;

    @Bind(R.id.a5x)
    FrameLayout videoViewMainContainer;
    @Bind(R.id.a5w)
    VideoSurfaceRenderView videoViewMain;
    @Bind(R.id.a5o)
    TableLayout videoHudView;
    @Bind(R.id.b_)
    ImageView bottomMaskView;
    @Bind(R.id.xd)
    View slowSpeedView;
    @Bind(R.id.xc)
    ImageView slowSpeedImage;
    @Bind(R.id.ut)
    View resolutionTipView;
    // 低网速拖拽显示控制器
    LaggyTipHelper bitrateSwitcher;
    // 码率展示控制器
    private BitrateTipController resolutionTipHelper;
    /**
     * Kept so the next startPlayWithUrl can cancel the previous hide task before it posts a new
     * one.
     */
    private HideTipTask pendingHideTipTask;
    NonoLivePlayer mediaPlayer;
    private int preConnState = 0;                // 预连接状态 0:未开始预连 1:预连成功 2:预连失败
    private String lastUrl = "";
    /**
     * bgHandler and cmodeHandler both post to the one HandlerThread made in the constructor, so
     * stream-mode switches run off the main thread and in posting order.
     */
    private SafeHandler bgHandler = null;
    private HandlerThread handlerThread = null;
    private SafeHandler cmodeHandler = null;
    ShowStateListener listener;
    /**
     * Last video size applied by onVideoSizeChanged, so a repeated report of the same size is
     * ignored. resetState zeroes it so that the next size is applied again.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Built in a field initializer, which runs after the superclass constructor. getCurrentUserId
     * is therefore called with whatever that constructor set up.
     */
    private LaggyStatistics stallMonitor = new LaggyStatistics(String.valueOf(getCurrentUserId()));
    /**
     * Set at the end of the player setup in bindView. releasePlayer fully releases the player when
     * this is still false.
     */
    private boolean initialized = false;

    public interface ShowStateListener {
    }

    public VideoShowDelegate(BaseActivity activity) {
        super(activity);

        // The thread must be started before getLooper is called, since HandlerThread.getLooper
        // returns null for a thread that is not alive.
        handlerThread = new HandlerThread("VideoShow-BgThread");
        handlerThread.start();
        bgHandler = new SafeHandler(handlerThread.getLooper());
        cmodeHandler = new SafeHandler(handlerThread.getLooper());
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);

        // The bottom mask is made visible only on devices that DeviceClassifier does not class as
        // low-end.
        if (!DeviceClassifier.isLowEndDevice(getActivity())) {
            if (bottomMaskView != null) {
                bottomMaskView.setVisibility(View.VISIBLE);
            }
        }

        LivePlayerManager.getInstance();
        initialized = true;

        // QUIC timeouts are read from ConfigManager and passed to initQuic before the shared
        // player is fetched.
        NonoLivePlayer.beginProfile();
        ConfigManager.InstanceHolder.getInstance();
        int connIdleTimeout = ConfigManager.getConnIdleTimeout();
        ConfigManager.InstanceHolder.getInstance();
        int cryptoMaxTime = ConfigManager.getCryptoMaxTime();
        ConfigManager.InstanceHolder.getInstance();
        int cryptoIdleTime = ConfigManager.getCryptoIdleTime();
        ConfigManager.InstanceHolder.getInstance();
        int pingTimeout = ConfigManager.getPingTimeout();
        ConfigManager.InstanceHolder.getInstance();
        NonoLivePlayer.initQuic(connIdleTimeout, cryptoMaxTime, cryptoIdleTime, pingTimeout,
                ConfigManager.getPingReduceTimeout());
        // live player
        LivePlayerManager live = LivePlayerManager.getInstance();
        // The player belongs to LivePlayerManager and can still be playing from an earlier room,
        // so the code below checks whether it is playing rather than always starting it.
        mediaPlayer = live.getPlayer();
        // Clears the manager's playback state before the listeners are attached.
        live.resetState();

        // The surface callbacks keep the player's display bound to the current SurfaceHolder as
        // the view's surface comes and goes.
        videoViewMain.listener = new VideoSurfaceRenderView.SurfaceListener() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                Logger.logErrorWithCaller("surfaceCreated");
                // onStart reads this flag and re-adds videoViewMain to its container only while no
                // surface has been created.
                surfaceCreated = true;
                if (mediaPlayer != null) {
                    // The surface size is passed as 0 by 0 here. onSurfaceChanged then sends the
                    // real view size.
                    mediaPlayer.onSurfaceSizeChanged(holder.getSurface(), 0, 0);
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
                Logger.logErrorWithCaller("surfaceChanged width=" + width + ",height=" + height);
                if (mediaPlayer != null) {
                    refreshSurface();
                    mediaPlayer.onViewSizeChanged(width, height);
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                Logger.logErrorWithCaller("surfaceDestroyed");
                if (mediaPlayer != null) {
                    // The renderer is released only while the shared helper reports an active
                    // state. The display is detached in either case.
                    if (VideoPlayerHelper.PlayerHolder.getInstance().isStateActive()) {
                        mediaPlayer.surfaceRenderer.release();
                    }
                    mediaPlayer.setDisplay((SurfaceHolder) null);
                }
            }

            @Override
            public void onLayoutChanged() {
            }
        };

        // Uses the same pre-connection switch and pool-size keys as the code 8214 branch in
        // onEvent.
        mediaPlayer.setConnectionPool(ConfigManager.InstanceHolder.getInstance().isPreConnSwitchOn(),
                ConfigManager.InstanceHolder.getInstance().getPlayerInt("pre_conn_pool_size"));
        mediaPlayer.addListener(playerListener);

        // The ready listener only copies the state listener into a local variable.
        mediaPlayer.listener = new NonoLivePlayer.ReadyListener() {
            @Override
            public void onReady() {
                if (listener != null) {
                    ShowStateListener stateListener = listener;
                }
            }
        };

        // The HUD is off unless the SHOW_VIDEO_HUD_INFO preference is set. When it is on, a
        // PlaybackSession tied to the HUD table becomes the core's stats, and startPlayback later
        // writes the room id into it.
        boolean showInfo = (Boolean) PreferenceStoreHolder.getInstance().get(getActivity(), "SHOW_VIDEO_HUD_INFO",
                Boolean.FALSE);
        if (showInfo && videoHudView != null) {
            videoHudView.setVisibility(View.VISIBLE);
            NonoPlayerCore core = mediaPlayer.player;
            core.stats = new PlaybackSession(core.context, videoHudView);
        }

        String streamUrl = mediaPlayer.currentUrl;
        // Restarts the URL left on the shared player when it is not playing. An empty URL starts
        // nothing.
        if (!mediaPlayer.isPlaying() && !TextUtils.isEmpty(streamUrl)) {
            mediaPlayer.startPlay(streamUrl);
        }

        // Registers this player with the shared helper in an inactive, unpaused state.
        // releasePlayer later asks the helper for checkState(false) to decide whether the player
        // can stay alive.
        VideoPlayerHelper playerHelper = VideoPlayerHelper.PlayerHolder.getInstance();
        playerHelper.player = mediaPlayer;
        playerHelper.setState(false);
        playerHelper.paused = false;

        // 判断是否需要显示拖拽提示
        boolean canHDSwitch = (int) ConfigManager.InstanceHolder.getInstance().getHdSwitchDouble("switch_on") == 1;
        // The config double is truncated to int before the comparison. For example, 1.0 and 1.7
        // both give 1 and turn the switcher on, while 0.9 gives 0 and leaves it off.
        if (canHDSwitch) {
            bitrateSwitcher = new LaggyTipHelper(getActivity(), resolutionTipView, this);
            // Both answers stop the switcher. Only a confirm also calls resetStreamMode, which
            // drops the user's manual resolution.
            bitrateSwitcher.listener = new LaggyTipHelper.TipListener() {
                @Override
                public void onConfirm() {
                    bitrateSwitcher.stop();
                    // 回退用户手动选择
                    resetStreamMode();
                }

                @Override
                public void onCancel() {
                    bitrateSwitcher.stop();
                }
            };
        }
        // Created even when the switcher is off. It uses the same resolutionTipView as the
        // switcher.
        resolutionTipHelper = new BitrateTipController(getActivity(), resolutionTipView, this);
    }

    /**
     * Resets the stream mode under two locks: `this`, then the controller's own lock, so the mode
     * is not read half-changed. Event 8222 is posted after the inner lock is released. With no
     * host cache, nothing changes and no event is posted.
     */
    public synchronized void resetStreamMode() {
        StreamModeInfo controller = getHostCache();
        if (controller != null) {
            synchronized (controller.lock) {
                StreamModeInfo.clearCustomResolution();
                controller.currentMode = controller.getPreferredMode();
            }
            postEvent(8222);
        }
    }

    /**
     * Called from onRenderStart with the URL that actually started. Only URLs that isRtmpProto1Url
     * accepts, the QUIC path, zero the shared counter and flag.
     */
    private static void resetQuicErrorState(String streamUrl) {
        if (StreamUrlManager.LineUrls.isRtmpProto1Url(streamUrl)) {
            ConnectionState.State connectionState = ConnectionState.State.Holder.getInstance();
            connectionState.countOne = 0;
            connectionState.flagValue = 0;
        }
    }

    /**
     * Records a failure in the shared ConnectionState only when the current live-info URL is a
     * QUIC-type URL. The four listed codes are stored as the flag, and code 15000, which the QUIC
     * timer sends, sets the counter to 2. The report's third argument is "1" when the state is
     * active and "0" otherwise.
     */
    private void reportQuicError(int errCode) {
        String streamUrl = getLiveInfoId();
        if (StreamUrlManager.LineUrls.isRtmpProto1Url(streamUrl)) {
            ConnectionState.State connectionState = ConnectionState.State.Holder.getInstance();
            connectionState.countOne++;
            if (errCode == -10105 || errCode == -10109
                    || errCode == -10142 || errCode == -10356) {
                connectionState.flagValue = errCode;
            }
            if (errCode == 15000) {
                connectionState.countOne = 2;
            }
            Context context = SdkManager.getContext();
            String markStr = String.valueOf(errCode);
            String errType = "play_fail";
            String quicInUse = connectionState.isActive() ? "1" : "0";
            AppLogReporter.reportErrorEvent(context, "quic_error", quicInUse, errType, markStr);
        }
    }

    /**
     * Runs 300 ms after the opening retries give up. The tip is hidden before the forceStopped
     * check, so it is hidden even when the render timeout has already shown its error.
     */
    private void onPlayError(int errCode) {
        hideResolutionTip();
        if (forceStopped) {
            return;
        }

        onEnterRoomSuccess();
        if (getSecondaryRoomState() != null && isActivityActive()) {
            getSecondaryRoomState().showLiveErrorWhenEnterRoom(errCode);
        }
        // Clears the stream URL cache so the next attempt does not reuse the URL that just failed.
        StreamUrlManager.clearCache();
        String preconnStatus = getPreConnStatus(false);
        UserEntity user = getCurrentUser();
        String liveType = null;
        String liveSubType = null;
        if (user != null) {
            liveType = String.valueOf(user.live_type);
            liveSubType = String.valueOf(user.live_subtype);
        }
        PlayEventTracker.finishOtherFail(getCurrentUserId(), preconnStatus, liveType, liveSubType);
        // A zero start time means onPrepared never fired, so the room phase ends with 0.
        // onPrepared ends it with 1.
        if (liveStartTime == 0) {
            LaunchTimer.finishRoomPhase(String.valueOf(getCurrentUserId()), 0);
        }
    }

    /**
     * Only when the QUIC connection state is active does this swap the live info to a new line URL
     * through playSelectedMode. It does not start the player; the callers follow it with
     * restartPlayerDelayed.
     */
    private synchronized boolean tryRestartPlay() {
        ConnectionState.State connectionState = ConnectionState.State.Holder.getInstance();
        // quic disabled
        if (!connectionState.isActive()) {
            return false;
        } else {
            return playSelectedMode();
        }
    }

    /**
     * The TCP counterpart of tryRestartPlay: it builds a new URL only when QUIC is inactive and
     * the current URL is not a QUIC-type URL.
     */
    private synchronized boolean tryTcpRestart() {
        ConnectionState.State connectionState = ConnectionState.State.Holder.getInstance();
        if (connectionState.isActive() || StreamUrlManager.LineUrls.isRtmpProto1Url(getLiveInfoId())) {
            return false;
        }
        return playSelectedMode();
    }

    /**
     * Builds a line URL for the user's mode, or for a fixed 360p mode when the host cache has
     * none, and stores it as the live info. An empty URL returns false and leaves the old live
     * info in place.
     */
    private boolean playSelectedMode() {
        UserEntity.CMode cmode = null;
        StreamModeInfo cModeController = getHostCache();
        if (cModeController != null) {
            cmode = cModeController.getUserMode();
        }
        if (cmode == null) { // set default mode
            cmode = new UserEntity.CMode();
            cmode.name = "360p";
            cmode.cmode = "360p";
            cmode.pixel = 360;
            cmode.mobile_net_support = 1;
        }
        String streamUrl = StreamUrlManager.buildLineUrl(getActivity(), getCurrentUserId(), cmode.cmode);
        if (!StringUtils.isEmpty(streamUrl)) {
            setLiveInfo(new TextHolder(streamUrl));
            return true;
        }
        return false;
    }

    /**
     * The URL is read when the task runs, after 500 ms, so a URL swapped in by tryRestartPlay in
     * the meantime is the one played. The task does nothing once play was force-stopped or the
     * player was released.
     */
    private void restartPlayerDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logErrorWithCaller("restartPlayAfter500ms do restart player");
                String url = getLiveInfoId();
                if (StringUtils.isNotEmpty(url)
                        && mediaPlayer != null
                        && !forceStopped) {
                    mediaPlayer.stopPlay();
                    Logger.logErrorWithCaller("restartPlayAfter500ms url=" + url);
                    AppLogReporter.reportErrorEvent(SdkManager.getContext(),
                            "player_reopen", hasRendered ? "1" : "0", NetworkUtils.getNetworkType(SdkManager.getContext()), url);
                    playUrl(url);
                }
            }
        }, 500);
    }

    /**
     * Tags the URL as 2 for a QUIC-type URL, 1 for another RTMP URL and -1 otherwise, and pushes
     * the tag before starting. onPrepared compares the last two tags; for example, a QUIC open
     * followed by a TCP fallback pushes 2 and then 1.
     */
    private void playUrl(String streamUrl) {
        if (mediaPlayer != null && StringUtils.isNotEmpty(streamUrl)) {
            int proto;
            if (StreamUrlManager.LineUrls.isRtmpProto1Url(streamUrl)) {
                proto = 2;
            } else if (StreamUrlManager.LineUrls.isRtmpUrl(streamUrl)) {
                proto = 1;
            } else {
                proto = -1;
            }
            protocolState.push(proto);
            mediaPlayer.startPlay(streamUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the shared player first, then reattaches the view and the surface.
        LivePlayerManager.getInstance().resumeIfReady();
        if (!surfaceCreated) {
            // If no surface was ever created, the render view is taken out of the container and
            // added back so that it gets a new surface. The view is removed only when the
            // container has children, so the add never sees it already attached.
            if (videoViewMainContainer.getChildCount() != 0) {
                videoViewMainContainer.removeView(videoViewMain);
            }
            videoViewMainContainer.addView(videoViewMain);
        }
        if (mediaPlayer != null && !released) {
            SurfaceHolder sh = videoViewMain.surfaceHolder;
            // Binds the player to a surface that already exists, using the size the view recorded,
            // because no new surface callback will come for it.
            if (sh != null) { // bind to current surface if any
                mediaPlayer.onSurfaceSizeChanged(sh.getSurface(), videoViewMain.surfaceWidth, videoViewMain.surfaceHeight);
                mediaPlayer.setDisplay(sh);
            }
        }
        // Restarts play that a background-type event stopped: it hides the loading layout, resumes
        // the chat socket and asks the activity to refresh the room. A released delegate does not
        // restart.
        if (inBackground && !released) {
            Logger.logErrorWithCaller("resume from background, start play");
            inBackground = false;
            if (getSecondaryRoomState() != null) {
                getSecondaryRoomState().showLoadingLayout(false);
            }
            ChatRoomSocketManager.getInstance().resumeSocket();
            resumeLiveRoom();
        }
    }

    /**
     * Only a LiveRoomActivity can refresh the room; any other host activity is left alone.
     */
    private void resumeLiveRoom() {
        BaseActivity ac = getActivity();
        if (ac instanceof LiveRoomActivity) {
            ((LiveRoomActivity) ac).onSwipeRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitrateSwitcher != null) {
            bitrateSwitcher.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void unbindView() {
        // Teardown order: the monitors stop first, then the queued cmode and background work is
        // dropped and the thread quits. After that the counters are zeroed and the player is
        // released, and the duration and "destroy" status are reported before super.unbindView.
        if (stallMonitor != null) {
            stallMonitor.stop(false);
            stallMonitor.userEntity = null;
        }
        if (cmodeHandler != null) {
            cmodeHandler.removeAll();
        }
        if (bgHandler != null) {
            bgHandler.removeAll();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }

        reconnectCount = 0;
        openRetryCount = 0;
        retryDeadline = 0;
        releasePlayer();
        // reportLiveDuration also sets liveStartTime back to 0.
        reportLiveDuration();
        String curStatus = "destroy";
        reportStatus(curStatus);
        hideResolutionTip();

        super.unbindView();
    }

    private void hideResolutionTip() {
        if (resolutionTipHelper != null) {
            resolutionTipHelper.hide();
        }
    }

    /**
     * The click only flips soundEnabled; this class calls nothing else with it.
     */
    @OnClick(R.id.a5s)
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.a5s: {
                soundEnabled = !soundEnabled;
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onEvent(EventWrapper param) {
        // A null event is ignored; every other code is matched in turn and unknown codes fall
        // through.
        if (param == null) {
            return;
        }
        int code = param.getEventCode();
        if (code == 8214) {
            if (!isActivityActive()) {
                return;
            }
            // Code 8214 first rebuilds the pre-connection pool for the current URL, provided the
            // switch is on and the pool size is positive.
            boolean enablePreConn = ConfigManager.InstanceHolder.getInstance().isPreConnSwitchOn();
            int preConnCnt = ConfigManager.InstanceHolder.getInstance().getPlayerInt("pre_conn_pool_size");
            if (enablePreConn && preConnCnt > 0) {
                NonoLivePlayer.initPreconn(preConnCnt, getLiveInfoId());
            }
            // If the network is back and the outage tip was shown while a play was pending, the
            // room is refreshed. If the network is gone after the first frame, play stops and the
            // tip shows once.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (noNetworkShown && hasPendingPlay) {
                    resumeLiveRoom();
                }
            } else if (hasRendered && !noNetworkShown) {
                stopPlay();
                // Set after stopPlay, because stopPlay clears this flag.
                noNetworkShown = true;
                showTip(getString(R.string.i8));
            }
        } else if (code == 8207) {
            // Code 8207 stops play, resets all per-room state and hides the resolution tip.
            stopPlay();
            resetState();
            hideResolutionTip();
        } else if (code == 49153) {
            // Code 49153 carries a JSON command; the data is cast to JSONObject.
            JSONObject jo = (JSONObject) param.getData();
            String cmd = jo.optString("cmd");
            if ("onLiveEnd".equalsIgnoreCase(cmd)) {
                // Only marks the live as ended; the mark takes effect the next time stopPlay stops
                // the stall monitor.
                liveEnded = true;
            } else if ("runCmdNotify".equalsIgnoreCase(cmd)) {
                if (jo == null || !isActivityActive()) {
                    return;
                }
                String runCmd = jo.optString("runCmd");
                if ("on_host_resolution_change".equals(runCmd)) {
                    JSONObject runBody = jo.optJSONObject("runBody");
                    if (runBody != null) {
                        // A host resolution change replaces the current user's ext with the parsed
                        // runBody and then re-evaluates the stream modes. An unparsable body or a
                        // missing user leaves everything unchanged.
                        UserEntity.Ext ext = UserEntity.Ext.fromJson(runBody.toString());
                        if (ext != null) {
                            UserEntity currentUser = getCurrentUser();
                            if (currentUser != null) {
                                currentUser.ext = ext;
                                handleCModeChange();
                            }
                        }
                    }
                }
            }
        } else if (code == 24577 || code == 24579 || code == 8232 || code == 40980) {
            // The four background-type codes stop play and mark the delegate so that onStart
            // restarts it.
            inBackground = true;
            Logger.logErrorWithCaller("enter backgroundRunning, stop play");
            stopPlay();
            // For code 8232 the chat socket stays connected; the other three codes pause it.
            if (code != 8232) {
                ChatRoomSocketManager.getInstance().pauseSocket();
            }
        } else if (code == 8218) {
            // For code 8218 the data is the stream URL. It is played only when the player is idle.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                startPlayWithUrl((String) param.getData());
            } else { // already playing
                // When the player is already playing, the room is treated as rendered at once. The
                // helper's current size is stored so that onVideoSizeChanged does not apply the
                // same size again.
                hasPendingPlay = true;
                onRenderStart();
                VideoPlayerHelper playerHelper = VideoPlayerHelper.PlayerHolder.getInstance();
                videoWidth = playerHelper.getWidth();
                videoHeight = playerHelper.getHeight();
            }
        } else if (code == 8217) {
            // Code 8217 reports the watch duration and hides the switcher's tip.
            reportLiveDuration();
            if (null != bitrateSwitcher) {
                bitrateSwitcher.hideTip();
            }
        } else if (code == 8195) {
            // Code 8195 acts only while the player is not ready: it sizes the render view to the
            // screen minus the status and navigation bars.
            if (mediaPlayer != null && !mediaPlayer.ready) {
                int screenWidth = DisplayUtils.getDisplayWidth(getActivity());
                int screenHeight = DisplayUtils.getFullScreenHeight(getActivity());
                int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
                int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getActivity());
                VideoSurfaceRenderView renderView = videoViewMain;
                // For example, a 2400 px screen with an 80 px status bar and a 130 px navigation
                // bar gives a view height of 2190.
                int viewHeight = screenHeight - statusBarHeight - navigationBarHeight;
                // The layout is updated only when either dimension differs from the view's current
                // values.
                if (renderView.viewWidth != screenWidth || renderView.viewHeight != viewHeight) {
                    renderView.viewWidth = screenWidth;
                    renderView.viewHeight = viewHeight;
                    renderView.updateLayout();
                }
            }
        } else if (code == 8243) {
            // Code 8243 applies the current user: surface mode, stream modes, monitor users,
            // watch-time anchor and the manager's play context.
            refreshSurface();
            handleCModeChange();
            if (bitrateSwitcher != null) {
                bitrateSwitcher.userEntity = getCurrentUser();
            }
            if (stallMonitor != null) {
                stallMonitor.userEntity = getCurrentUser();
            }
            WatchTimeStatistics.Holder.getInstance().setAnchor(getCurrentUser(), getLiveRoomState().sourceTag);
            LivePlayerManager.getInstance().setPlayContext(
                    getCurrentUserId(), getCurrentUser(), getHostCache());
        } else if (code == 8268) {
            // For code 8268, null data turns buffer monitoring on; otherwise the data is cast to a
            // Boolean and used as the setting.
            if (param.getData() == null) {
                if (mediaPlayer != null) {
                    mediaPlayer.setBufferMonitoring(true);
                }
            } else if (mediaPlayer != null) {
                boolean ok = (Boolean) param.getData();
                mediaPlayer.setBufferMonitoring(ok);
            }
        } else if (code == 36866) {
            Logger.logErrorWithCaller("onPhoneOff, stop play");
            // The 36866 and 36867 pair stop and resume play, but only while the activity is
            // active.
            if (isActivityActive()) {
                stopPlay();
            }
        } else if (code == 36867) {
            Logger.logErrorWithCaller("onPhoneOff, start play");
            if (isActivityActive()) {
                resumeLiveRoom();
            }
        }
    }

    /**
     * Runs once per play attempt, guarded by hasRendered, which startPlayback clears. Zeroing the
     * retry counters means that later errors take the after-render path in onError.
     */
    private void onRenderStart() {
        if (!hasRendered) {
            handler.removeAll(); // remove renderTask
            hasRendered = true;
            reconnectCount = 0;
            openRetryCount = 0;
            retryDeadline = 0;
            // Event 8198 is posted before the state layers are hidden and the monitors start.
            postEvent(8198);
            if (getSecondaryRoomState() != null) {
                getSecondaryRoomState().hideAllLayers();
            }
            if (stallMonitor != null) {
                stallMonitor.userEntity = getCurrentUser();
                stallMonitor.start();
            }
            if (bitrateSwitcher != null) {
                bitrateSwitcher.start();
            }
            WatchTimeStatistics.Holder.getInstance().start(getCurrentUserId());
            if (mediaPlayer != null) {
                // Stores the URL that actually started with the shared manager and clears the QUIC
                // failure state for it.
                String streamUrl = mediaPlayer.currentUrl;
                LivePlayerManager.getInstance().streamUrl = streamUrl;
                resetQuicErrorState(streamUrl);
            }
            if (resolutionTipHelper != null) {
                // confirmed is cleared in startPlayWithUrl, so a success is reported only for a
                // switch confirmed during this play.
                if (resolutionTipHelper.confirmed) {
                    Context context = getActivity();
                    String userId = String.valueOf(getCurrentUserId());
                    String page = "liveroom";
                    String action = "switch_bitrate";
                    AppLogReporter.reportClickEvent(context, userId, page, action,
                            "success", null, null);
                }
                // The tip is hidden only after it has been on screen for more than 3 s. For
                // example, shown at 10000 and rendered at 12000, it stays; rendered at 13500, it
                // is hidden.
                if ((System.currentTimeMillis() - resolutionTipHelper.lastShownTime) > 3000) {
                    hideResolutionTip();
                }
            }
        }
    }

    /**
     * Re-evaluates the host's stream modes after the user's ext changes. It needs a host cache, an
     * active activity and non-null cmode_params; otherwise it returns without posting any event.
     */
    private void handleCModeChange() {
        StreamModeInfo cmodeController = getHostCache();
        if (cmodeController == null || !isActivityActive()) {
            return;
        }
        UserEntity userEntity = getCurrentUser();
        List<UserEntity.CMode> cmodes = null;
        if (userEntity != null) {
            if (userEntity.ext != null) {
                cmodes = userEntity.ext.cmode_params;
            }
        }

        if (cmodes == null) {
            return;
        }
        int userId = getCurrentUserId();
        // Read before refreshModes. The ready branch uses this earlier mode as the switch target
        // and the mode read after the refresh as the current one.
        UserEntity.CMode userCmode = cmodeController.getUserMode();
        // When the mode list is the same as before, the method stops here, and event 8267 is not
        // posted.
        boolean hasChanged = cmodeController.refreshModes(userId, cmodes);
        if (!hasChanged) {
            Logger.logErrorWithCaller("========== handleEnterStudioCModes data is same with before ==========");
            return;
        }

        // The first two cases run while the controller is not ready: auto mode, then manual mode.
        if (!cmodeController.isReady()) {
            if (cmodeController.isAuto()) {
                // In auto mode, a new mode is chosen only when there is no current mode. The
                // choice is the host mode matching the pixel height of the user's stored mode.
                boolean hasCurrent = cmodeController.hasCurrentMode();
                if (!hasCurrent) {
                    UserEntity.CMode userCmodeFromSp = cmodeController.getUserMode();
                    if (userCmodeFromSp != null) {
                        UserEntity.CMode nearest = cmodeController.getModeByPixel(userCmodeFromSp.pixel);
                        if (nearest != null) {
                            // After the first frame the stream is switched in place on the cmode
                            // thread. Before it, the current mode is set and the room refreshes,
                            // so the restart uses the new mode.
                            if (hasRendered) {
                                Logger.logErrorWithCaller("handleEnterStudioCModes auto hasRender changeStreamModeBackground");
                                switchStreamMode(nearest, userCmodeFromSp);
                            } else {
                                BaseActivity ac = getActivity();
                                if (ac != null && ac instanceof LiveRoomActivity) {
                                    Logger.logErrorWithCaller("handleEnterStudioCModes auto restart player");
                                    cmodeController.setCurrentMode(nearest);
                                    ((LiveRoomActivity) ac).onSwipeRefresh();
                                }
                            }
                        }
                    }
                }

                // Buffer monitoring is enabled in auto mode whether or not a mode was chosen.
                if (mediaPlayer != null) {
                    mediaPlayer.setBufferMonitoring(true);
                }
            } else {
                // In manual mode the preferred mode is applied. switchStreamMode skips the switch
                // when it equals the user's mode.
                if (hasRendered) {
                    Logger.logErrorWithCaller("handleEnterStudioCModes noCModesWhenStartPlay, hasRender, changeStreamModeBackground");
                    switchStreamMode(cmodeController.getPreferredMode(), cmodeController.getUserMode());
                } else {
                    BaseActivity ac = getActivity();
                    if (ac instanceof LiveRoomActivity) {
                        UserEntity.CMode lastNearestCmode = cmodeController.getPreferredMode();
                        UserEntity.CMode currentCMode = cmodeController.getUserMode();
                        // Before the first frame, an unchanged mode returns early, so no restart
                        // happens and event 8267 is not posted.
                        if (currentCMode != null && currentCMode.equals(lastNearestCmode)) {
                            Logger.logInfo("handleEnterStudioCModes no hasRender,but lastNearestCmode equals current.");
                            return;
                        }
                        Logger.logErrorWithCaller("handleEnterStudioCModes noCModesWhenStartPlay, manual restart player");
                        cmodeController.setCurrentMode(lastNearestCmode);
                        ((LiveRoomActivity) ac).onSwipeRefresh();
                    }
                }
            }
        } else { // host cmodes ready
            // With host modes ready, the mode read after the refresh is applied. Before the first
            // frame, a null mode means no restart.
            UserEntity.CMode userCmodeFromSp = cmodeController.getUserMode();
            if (hasRendered) {
                Logger.logErrorWithCaller("handleEnterStudioCModes hasCModesWhenStartPlay, hasRender, changeStreamModeBackground");
                switchStreamMode(userCmode, userCmodeFromSp);
            } else {
                BaseActivity ac = getActivity();
                if (ac instanceof LiveRoomActivity) {
                    if (userCmodeFromSp != null) {
                        Logger.logErrorWithCaller("handleEnterStudioCModes hasCModesWhenStartPlay, manual restart player");
                        cmodeController.setCurrentMode(userCmodeFromSp);
                        ((LiveRoomActivity) ac).onSwipeRefresh();
                    }
                }
            }
        }
        // Reached by every path that did not return early, even when no switch or restart was
        // made.
        postEvent(8267);
    }

    /**
     * Posts the switch to the cmode thread. The task checks the activity and hasRendered again
     * when it runs, since either can change before then. Equal modes, a null target, an empty
     * cmode or a released player mean no switch.
     */
    private void switchStreamMode(final UserEntity.CMode target, final UserEntity.CMode current) {
        final StreamModeInfo cmodeController = getHostCache();
        if (cmodeController == null || !isActivityActive()) {
            return;
        }
        if (cmodeHandler != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (!isActivityActive()) {
                        return;
                    }
                    if (hasRendered) {
                        if (current != null && current.equals(target)) {
                            Logger.logInfo("handleEnterStudioCModes when hasRender,but lastNearestCmode equals current.");
                            return;
                        }
                        if (target != null) {
                            if (StringUtils.isNotEmpty(target.cmode)) {
                                if (mediaPlayer != null) {
                                    Logger.logInfo("handleEnterStudioCModes hasRender force change to last nearest comde.");
                                    String resolutionParam = StreamUrlManager.appendParams(
                                            String.valueOf(getCurrentUserId()), target.cmode);
                                    // A result of 0 means the switch took: the controller records
                                    // the target and event 8267 is posted. Any other result is
                                    // only logged as a failure.
                                    int result = mediaPlayer.changeStreamMode(resolutionParam);
                                    if (result == 0) {
                                        cmodeController.setCurrentMode(target);
                                        postEvent(8267);
                                        BitrateStatisticModel.statisticSmoothStream(getCurrentUserId(),
                                                getCurrentUser(), target.cmode, 3, "force switch", false);
                                    } else {
                                        String eMsg = "enterstudio forece change stream failed,ret=" + result;
                                        BitrateStatisticModel.statisticChangeStreamFailed(result, eMsg);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            cmodeHandler.removeCallbacks(task);
            cmodeHandler.post(task);
        }
    }

    /**
     * Reports time watched since onPrepared. For example, a start at 1000 and a call at 61000
     * report "60000". A never-prepared play reports "0", and a non-positive difference reports
     * nothing.
     */
    private void reportLiveDuration() {
        if (liveStartTime > 0) {
            long duration = System.currentTimeMillis() - liveStartTime;
            if (duration > 0) {
                AppLogReporter.reportPlayLeave(getActivity(), String.valueOf(getCurrentUserId()), String.valueOf(duration));
            }
        } else {
            AppLogReporter.reportPlayLeave(getActivity(), String.valueOf(getCurrentUserId()), "0");
        }
        // Zeroed on every call, so a second call before the next onPrepared reports "0".
        liveStartTime = 0;
    }

    /**
     * Maps an empty URL to error 10002 and the literal "FAIL" to 10001. Each error is shown 300 ms
     * later under lock, if the activity is still active.
     */
    private synchronized void startPlayWithUrl(final String streamUrl) {
        Logger.logError("VideoShowDelegate", "play with url: " + streamUrl);
        int errCode = 0;
        if (StringUtils.isEmpty(streamUrl)) {
            errCode = 10002;
        } else if ("FAIL".equals(streamUrl)) {
            errCode = 10001;
        }
        // The error and no-network paths run handler.removeAll before posting their delayed
        // display.
        if (errCode != 0) {
            handler.removeAll();
            final int code = errCode;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        Logger.logInfo("handlePlayWithCache error");
                        if (getSecondaryRoomState() != null && isActivityActive()) {
                            getSecondaryRoomState().showLiveErrorWhenEnterRoom(code);
                            hideResolutionTip();
                        }
                    }
                }
            }, 300L);
        } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The URL must be stored as the live info first, because startPlayback and playUrl
            // read it back from there.
            setLiveInfo(new TextHolder(streamUrl));
            startPlayback();
            if (resolutionTipHelper != null) {
                BitrateTipController tipController = resolutionTipHelper;
                // Each new play clears the user's confirmation and reschedules the resolution tip:
                // shown at 5 s and hidden at 8 s.
                tipController.confirmed = false;
                if (tipController.handler != null) {
                    tipController.handler.removeCallbacks(tipController.showTipTask);
                    tipController.handler.postDelayed(tipController.showTipTask, 5000L);
                    // The previous hide task is cancelled, so hides left over from an earlier play
                    // do not accumulate.
                    if (pendingHideTipTask != null) {
                        tipController.handler.removeCallbacks(pendingHideTipTask);
                    }
                    HideTipTask hideTipTask = new HideTipTask(tipController);
                    pendingHideTipTask = hideTipTask;
                    tipController.handler.postDelayed(hideTipTask, 8000L);
                }
            }
        } else {
            // Without network, the live-end view shows error 1 after 300 ms and the loading view
            // is hidden.
            handler.removeAll();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        Logger.logInfo("handlePlayWithCache no network");
                        if (getSecondaryRoomState() != null && isActivityActive()) {
                            LiveStateViews stateViews = getSecondaryRoomState();
                            Logger.logInfo("showNoNetworkWhenEnterRoom");
                            // Any exception from the state views is printed rather than thrown,
                            // and the tip is still hidden after it.
                            try {
                                if (stateViews.liveEndDelegate != null) {
                                    stateViews.liveEndDelegate.resetLiveEndViews();
                                }
                                if (stateViews.liveEndDelegate != null) {
                                    stateViews.liveEndDelegate.showError(1, 0);
                                }
                                if (stateViews.loadingDelegate != null) {
                                    stateViews.loadingDelegate.hideLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideResolutionTip();
                    }
                }
            }, 300L);
        }
    }

    private synchronized void startPlayback() {
        // A released delegate starts nothing.
        if (released) {
            return;
        }
        // reset some flag when start play
        StreamModeInfo cmodeController = getHostCache();
        if (cmodeController != null) {
            boolean isAuto = cmodeController.isAuto();
            // Buffer monitoring is enabled up front only for an auto-mode controller that is
            // ready.
            if (cmodeController.isReady() && isAuto && mediaPlayer != null) {
                mediaPlayer.setBufferMonitoring(true);
            }
        }

        handler.removeAll();
        // The flags are reset before the timers are posted, so a timer from this play never sees
        // the previous play's hasRendered.
        forceStopped = false;
        hasRendered = false;
        noNetworkShown = false;

        // new render timer
        Runnable renderTimeoutTask = new Runnable() {
            @Override
            public void run() {
                onRenderTimeout();
            }
        };
        handler.removeCallbacks(renderTimeoutTask);
        // Both timeouts come from the device player config in milliseconds. The render timeout
        // always applies; the QUIC one only for QUIC-type URLs.
        int timeout = DeviceConfigManager.Holder.getInstance().getPlayerCommonConfig().getOpenTotaoTimeout();
        int quicLimit = DeviceConfigManager.Holder.getInstance().getPlayerCommonConfig().getQuicOpenTimeout();
        Logger.logDebug("VideoShowDelegate roomLoadTimeout=" + timeout + ",quicOpenTimeout=" + quicLimit);
        handler.postDelayed(renderTimeoutTask, timeout);

        // add quic check timer
        String streamUrl = getLiveInfoId();
        if (StreamUrlManager.LineUrls.isRtmpProto1Url(streamUrl)) {
            Runnable quicTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Runs under lock and gives up if the first frame arrived, the view is
                        // gone or the activity is inactive.
                        if (videoViewMain == null || hasRendered || !isActivityActive()) {
                            return;
                        }
                        Logger.logErrorWithCaller("startPlay() quic conn timeout, change to tcp");
                        String streamUrl = getLiveInfoId();
                        // The URL is checked again at run time, so a URL already moved off QUIC
                        // does not trigger another fallback.
                        if (StreamUrlManager.LineUrls.isRtmpProto1Url(streamUrl)) {
                            reportQuicError(15000);
                            tryRestartPlay();
                            // Cache and decoder values stay at -1 when probing throws, and that is
                            // how they appear in the report.
                            long videoCache = -1;
                            long audioCache = -1;
                            int decoder = -1;
                            boolean pktEnough = false;
                            try {
                                videoCache = mediaPlayer.getVideoCachedPackets();
                                audioCache = mediaPlayer.getAudioCachedPackets();
                                decoder = mediaPlayer.getVideoDecoder();
                                // The player's debug log is enabled and the report gets a
                                // "&tosoftdecoder" tag when the decoder is 2 and either audio
                                // exceeds 10 with video above 30, or audio exceeds 500 with video
                                // under 10. For example, audio 20, video 40 and decoder 2 qualify;
                                // audio 20 with video 5 does not.
                                if (decoder == 2 &&
                                        ((audioCache > 10 && videoCache > 30) ||
                                                (audioCache > 500 && videoCache < 10))) {
                                    NonoLivePlayer.enableDebugLog();
                                    pktEnough = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The restart is scheduled whether or not tryRestartPlay changed the
                            // URL.
                            restartPlayerDelayed();
                            String msg = "acache=" + audioCache + "&vcache=" + videoCache + "&decoder=" + decoder;
                            if (pktEnough) {
                                msg += "&tosoftdecoder";
                            }
                            Logger.logErrorWithCaller("quic time out, player msg=" + msg);
                            AppLogReporter.reportErrorEvent(SdkManager.getContext(),
                                    "player_info", "quic_play_timeout", NetworkUtils.getNetworkType(SdkManager.getContext()), msg);
                        }
                    }
                }
            };
            handler.postDelayed(quicTimeoutTask, quicLimit);
        }
        // Playback starts only when live info is set and the player exists. The timers above are
        // posted in either case.
        if (hasLiveInfo() && mediaPlayer != null) {
            refreshSurface();
            Logger.logDebug("dq streamUrlMain=" + getLiveInfoId());
            NonoLivePlayer player = mediaPlayer;
            int roomId = getCurrentUserId();
            // Tags the HUD stats, when they are attached, with the current room id.
            if (player.player != null) {
                NonoPlayerCore core = player.player;
                if (core.stats != null) {
                    core.stats.roomId = roomId;
                }
            }
            // Plays the URL stored as live info, which startPlayWithUrl has just set.
            playUrl(getLiveInfoId());
            VideoPlayerHelper.PlayerHolder.getInstance().roomId = getCurrentUserId();
            VideoPlayerHelper.PlayerHolder.getInstance().sixSeat = is6SeatLive();
            LaunchTimer.markRoomPageSwitched();
            // start log
            PlayEventTracker.begin(getCurrentUserId());
            // The entry bitrate statistic is sent only when the controller has a user mode.
            if (cmodeController != null) {
                UserEntity.CMode currentCMode = cmodeController.getUserMode();
                if (currentCMode != null) {
                    BitrateStatisticModel.statisticEnterRoomBitrate(
                            getCurrentUserId(), getCurrentUser(), currentCMode.cmode, cmodeController.isAuto());
                }
            }
        }
    }

    // called by timer callback
    private void onRenderTimeout() {
        synchronized (lock) {
            Logger.logErrorWithCaller("VideoShowDelegate timer end:hasRender=" + hasRendered);
            // Fires only if no first frame has arrived. It sets forceStopped first, so player
            // errors or completion arriving later cannot override error 10000.
            if (videoViewMain != null && !hasRendered && isActivityActive()) {
                forceStopped = true;
                Logger.logErrorWithCaller("==========VideoShowDelegate force stop play=========");
                onEnterRoomSuccess();
                stopPlay();
                if (getSecondaryRoomState() != null) {
                    getSecondaryRoomState().showLiveErrorWhenEnterRoom(10000);
                }
                String preconnStatus = getPreConnStatus(false);
                UserEntity user = getCurrentUser();
                String liveType = null;
                String liveSubType = null;
                if (user != null) {
                    liveType = String.valueOf(user.live_type);
                    liveSubType = String.valueOf(user.live_subtype);
                }
                PlayEventTracker.finishOtherFail(getCurrentUserId(), preconnStatus, liveType, liveSubType);
            }
        }
    }

    void refreshSurface() {
        // The player's ready flag chooses the branch. A ready player gets a device mark
        // (green-screen for a game room, normal otherwise); a player that is not ready has the
        // view resized (full screen for a game room, original size otherwise).
        if (mediaPlayer != null && mediaPlayer.ready) {
            if (isGameLiveRoom()) {
                mediaPlayer.markGreenScreenDevice();
            } else {
                mediaPlayer.markNormalDevice();
            }
        }
        if (videoViewMain != null &&
                mediaPlayer != null && !mediaPlayer.ready) {
            if (isGameLiveRoom()) {
                videoViewMain.setFullscreen();
            } else {
                videoViewMain.setOriginalSize();
            }
        }
    }

    private boolean isGameLiveRoom() {
        UserEntity user = getCurrentUser();
        return (user != null && user.isGameLive());
    }

    public synchronized void stopPlay() {
        // stop log
        if (stallMonitor != null) {
            // The stall monitor gets the live-end flag so that it knows whether the stop came from
            // the host ending the live.
            stallMonitor.stop(liveEnded);
            stallMonitor.userEntity = null;
        }
        if (bitrateSwitcher != null) {
            bitrateSwitcher.stop();
        }
        if (mediaPlayer != null) {
            // Buffer monitoring is turned off before the player stops, and the device mark is set
            // back to normal after.
            mediaPlayer.setBufferMonitoring(false);
            mediaPlayer.stopPlay();
            mediaPlayer.markNormalDevice();
        }
        WatchTimeStatistics.Holder.getInstance().stop();
        WatchTimeStatistics.Holder.getInstance().setAnchor(null, null);
        handler.removeAll();
        // Clears the outage flag and the retry counters, so the next play starts from zero.
        // Callers that need the flag set it again after this call.
        noNetworkShown = false;
        reconnectCount = 0;
        openRetryCount = 0;
        retryDeadline = 0;
    }

    private synchronized void releasePlayer() {
        boolean playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.removeListener(playerListener);
            mediaPlayer.listener = null;
            playing = mediaPlayer.isPlaying();
        }
        // The player keeps running for reuse only when setup finished, the room is not a six-seat
        // live, the player is still playing and the helper's checkState(false) is true. Otherwise
        // the player, the manager and the helper are released and watch-time stops.
        boolean reuseShared = VideoPlayerHelper.PlayerHolder.getInstance().checkState(false);
        // The listeners are detached in both cases, so a player kept for reuse no longer calls
        // back into this delegate.
        if (!initialized || // live player not initialized
                is6SeatLive() || !playing || !reuseShared) {
            if (mediaPlayer != null) {
                mediaPlayer.stopPlay();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            LivePlayerManager.getInstance().release();
            VideoPlayerHelper playerHelper = VideoPlayerHelper.PlayerHolder.getInstance();
            playerHelper.setState(false);
            playerHelper.paused = true;
            playerHelper.release();
            WatchTimeStatistics.Holder.getInstance().stop();
            WatchTimeStatistics.Holder.getInstance().setAnchor(null, null);
        }
    }

    public void resetState() {
        reconnectCount = 0;
        openRetryCount = 0;
        retryDeadline = 0;
        videoWidth = 0;
        videoHeight = 0;
        noNetworkShown = false;
        handler.removeAll();
        soundEnabled = true;
        hasRendered = false;
        liveStartTime = 0;
        forceStopped = false;
        liveEnded = false;
        inBackground = false;
        released = false;
        // full reset if not playing
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // The shared manager is reset only when the player is idle, so a playback kept for
            // reuse is not disturbed.
            LivePlayerManager.getInstance().resetState();
        }
    }

    /**
     * Sends a cancel event to the play tracker with the "cancel_pre_" form of the pre-connection
     * state.
     */
    public void reportStatus(String status) {
        String preconnStatus = getPreConnStatus(true);
        UserEntity user = getCurrentUser();
        String liveType = null;
        String liveSubType = null;
        if (user != null) {
            liveType = String.valueOf(user.live_type);
            liveSubType = String.valueOf(user.live_subtype);
        }
        PlayEventTracker.cancel(preconnStatus, status, liveType, liveSubType);
    }

    /**
     * With true, the states 1 and 2 become the "cancel_pre" forms and any other value gives
     * "cancel_pre_unknow". With false, state 0 gives an empty string.
     */
    private String getPreConnStatus(boolean defaultCancelState) {
        String preconnStatus = "";
        if (defaultCancelState) {
            if (preConnState == 1) {
                preconnStatus = "cancel_pre_succ";
            } else if (preConnState == 2) {
                preconnStatus = "cancel_pre_no";
            } else {
                preconnStatus = "cancel_pre_unknow";
            }
        } else {
            if (preConnState == 1) {
                preconnStatus = "preconn_succ";
            } else if (preConnState == 2) {
                preconnStatus = "preconn_no";
            }
        }
        return preconnStatus;
    }

    /**
     * Set only by onSurfaceCreated. onStart uses it to decide whether the render view must be
     * re-added.
     */
    boolean surfaceCreated = false;
    /**
     * Counts open failures before the first frame. The first failure sets retryDeadline to 15 s
     * ahead on the elapsedRealtime clock.
     */
    public int openRetryCount = 0;
    public long retryDeadline = 0;
    private RecentIntPair protocolState = new RecentIntPair();

    private final NonoPlayerCore.PlaybackListener playerListener = new NonoPlayerCore.PlaybackListener() {
        @Override
        public void onPrepared() {
            // onPrepared marks room entry as done, records the start time used for the duration
            // report and ends the room phase with 1.
            onEnterRoomSuccess();
            liveStartTime = System.currentTimeMillis();
            LaunchTimer.finishRoomPhase(
                    String.valueOf(getCurrentUserId()), 1);
            String preconnStatus = getPreConnStatus(false);
            UserEntity user = getCurrentUser();
            String liveType = null;
            String liveSubType = null;
            if (user != null) {
                liveType = String.valueOf(user.live_type);
                liveSubType = String.valueOf(user.live_subtype);
            }
            PlayEventTracker.finishSuccess(getCurrentUserId(), preconnStatus, liveType, liveSubType);

            // RecentIntPair keeps the latest push in index 1 and the earlier one in index 0, so
            // pushes of 2 (QUIC) then 1 (TCP) match this check and report "quic2tcp".
            int prevProto = protocolState.values[1];
            // Only the last two pushes are compared, so the report fires once per prepare that
            // follows a QUIC-to-TCP fallback.
            int currentProto = protocolState.values[0];
            if (prevProto == 1 && currentProto == 2) {
                Logger.logErrorWithCaller("onPrepared quic change to tcp!");
                AppLogReporter.reportErrorEvent(SdkManager.getContext(), "quic2tcp", null, null, "android");
            }
        }

        @Override
        public void onError(int what, int errCode) {
            // Errors are ignored while the activity is inactive or after the render timeout forced
            // a stop.
            if (!isActivityActive()) {
                return;
            }
            synchronized (lock) {
                if (forceStopped) {
                    return;
                }
                Logger.logErrorWithCaller("VideoShow Player onError");
                // After the first frame and with network, reconnectCount 0, 1 and 2 each allow a
                // delayed restart. The fourth error shows the playing error and clears the URL
                // cache.
                if (hasRendered) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (reconnectCount < 3) {
                            Logger.logErrorWithCaller("handleRtmpPlayErrorWhenHasRendered error="
                                    + errCode + ",reconn coun=" + reconnectCount + ",roomId=" + getCurrentUserId());
                            reconnectCount++;
                            restartPlayerDelayed();
                        } else {
                            Logger.logErrorWithCaller("showPlayerErrorWhenRenderedAndHasNetwork");
                            if (getSecondaryRoomState() != null && isActivityActive()) {
                                getSecondaryRoomState().showLiveErrorWhenPlaying(errCode);
                            }
                            StreamUrlManager.clearCache();
                        }
                    } else {
                        // After the first frame but without network, only the outage tip is shown,
                        // once, and the player is not restarted.
                        Logger.logErrorWithCaller("zplayer onError:no network");
                        if (!noNetworkShown) {
                            noNetworkShown = true;
                            showTip(getString(R.string.i8));
                        }
                        hideResolutionTip();
                    }
                } else {
                    Logger.logErrorWithCaller("handleRtmpPlayErrorWhenOpening error=" + errCode);

                    // Before the first frame, retries are limited both by count and by the 15 s
                    // deadline set at the first error.
                    boolean waitLonger = true;
                    openRetryCount++;
                    if (openRetryCount == 1) {
                        retryDeadline = SystemClock.elapsedRealtime() + 15 * 1000; // set deadline at 1st error
                    }
                    String streamUrl = getLiveInfoId();
                    // For a QUIC-type URL, retries continue up to the third error. The failure is
                    // recorded and a switch away from QUIC is attempted.
                    if (StreamUrlManager.LineUrls.isRtmpProto1Url(streamUrl)) {
                        Logger.logErrorWithCaller("handleRtmpPlayErrorWhenOpening quic retry count=" + openRetryCount);
                        waitLonger = openRetryCount <= 3;
                        reportQuicError(errCode);
                        tryRestartPlay();
                    } else {
                        Logger.logErrorWithCaller("handleRtmpPlayErrorWhenOpening tcp retry count=" + openRetryCount);
                        // For other URLs, retries continue up to the fifth error.
                        tryTcpRestart();
                        waitLonger = openRetryCount <= 5;
                    }
                    // For example, a TCP open failing at 0 s, 2 s and 16 s gives up at the third
                    // error, because 16 s is past the deadline.
                    waitLonger = waitLonger && (SystemClock.elapsedRealtime() <= retryDeadline);

                    // A retry also needs live info and a player still present; otherwise the code
                    // gives up.
                    if (waitLonger && hasLiveInfo() && mediaPlayer != null) {
                        restartPlayerDelayed();
                    } else {
                        // Giving up zeroes the counters, so the next play attempt starts with a
                        // fresh count and deadline.
                        openRetryCount = 0;
                        retryDeadline = 0;
                        handler.removeAll();
                        Logger.logErrorWithCaller("showPlayerErrorWhenOpening");
                        Runnable errorTask = new Runnable() {
                            @Override
                            public void run() {
                                onPlayError(errCode);
                            }
                        };
                        handler.removeCallbacks(errorTask);
                        // onPlayError runs 300 ms later.
                        handler.postDelayed(errorTask, 300);
                    }
                }
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                // The first rendered frame counts only while the activity is active and ready.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (!isActivityActive() || !isActivityReady()) {
                        return;
                    }
                    onRenderStart();
                    break;
                // Info code 10500 reports the pre-connection result: extra 1 means success and is
                // stored as 1, extra 0 is stored as 2. Any other value leaves the state unchanged.
                case 10500: {
                    // 1表示预连接成功，0表示预连接失败
                    if (extra == 1) {
                        preConnState = 1;
                    } else if (extra == 0) {
                        preConnState = 2;
                    }
                    break;
                }
                // Buffering start opens a lag sample in the stall monitor and in the switcher. A
                // sample is opened only when none is already open and a segment exists, so
                // repeated starts do not stack. Watch time is paused.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: { //701
                    if (stallMonitor != null) {
                        LaggyStatistics statistics = stallMonitor;
                        synchronized (statistics.lock) {
                            if (statistics.sampleRecord == null && statistics.segment != null) {
                                LaggyStatistics.log("play lagStart");
                                statistics.sampleRecord = new LagSegment();
                                statistics.segment.addSample(statistics.sampleRecord);
                            }
                        }
                    }
                    if (bitrateSwitcher != null) {
                        LaggyTipHelper tipHelper = bitrateSwitcher;
                        synchronized (tipHelper.lock) {
                            if (tipHelper.sample == null && tipHelper.segment != null) {
                                tipHelper.sample = new LagSegment();
                                tipHelper.segment.addSample(tipHelper.sample);
                            }
                        }
                    }
                    WatchTimeStatistics.Holder.getInstance().stopWatchSegment();
                    break;
                }
                // Buffering end closes any open sample and marks every minute record ended, then
                // resumes watch time.
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: { //702
                    if (stallMonitor != null) {
                        LaggyStatistics statistics = stallMonitor;
                        synchronized (statistics.lock) {
                            if (statistics.sampleRecord != null) {
                                LaggyStatistics.log("play lagEnd");
                                statistics.sampleRecord.finish();
                                statistics.sampleRecord = null;
                            }
                            for (MinutePlayRecord record : statistics.segments) {
                                record.markAllEnded();
                            }
                        }
                    }
                    if (bitrateSwitcher != null) {
                        LaggyTipHelper tipHelper = bitrateSwitcher;
                        synchronized (tipHelper.lock) {
                            if (tipHelper.sample != null) {
                                tipHelper.sample.finish();
                                tipHelper.sample = null;
                            }
                        }
                    }
                    WatchTimeStatistics.Holder.getInstance().resumeWatch();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onCompletion() {
            if (!isActivityActive()) {
                return;
            }
            // live ended
            if (!forceStopped) {
                // When the live ends normally, the room either auto-switches to the next host or
                // shows the live-end layout. Once the auto-skip count reaches 5, event 8264 is
                // posted.
                if (tryAutoEnterNextHost()) {
                    LiveRoomActivity ac = (LiveRoomActivity) getActivity();
                    if (ac != null) {
                        ac.onSwipeSwitch();
                    }
                    if (getAutoSkipCount() >= 5) {
                        postEvent(8264);
                    }
                } else {
                    handler.removeAll();
                    onEnterRoomSuccess();
                    if (getSecondaryRoomState() != null) {
                        getSecondaryRoomState().showLiveEndLayout();
                    }
                    String preconnStatus = getPreConnStatus(false);
                    UserEntity user = getCurrentUser();
                    String liveType = null;
                    String liveSubType = null;
                    if (user != null) {
                        liveType = String.valueOf(user.live_type);
                        liveSubType = String.valueOf(user.live_subtype);
                    }
                    PlayEventTracker.finishOffline(getCurrentUserId(), preconnStatus, liveType, liveSubType);
                    // A zero start time means the play never prepared, so the room phase ends with
                    // 0.
                    if (liveStartTime == 0) {
                        LaunchTimer.finishRoomPhase(String.valueOf(getCurrentUserId()), 0);
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height, final int sarNum, final int sarDen) {
            // Only a size that differs from the stored one is applied. The stored size is updated
            // after the layout work is dispatched.
            if ((width != videoWidth) || (height != videoHeight)) {
                Logger.logErrorWithCaller("onVideoSizeChanged width=" + width
                        + ",height=" + height + ",sar_num=" + sarNum + ",sar_den=" + sarDen);
                if (mediaPlayer != null) {
                    mediaPlayer.onDisplayChanged(width, height);
                }
                if (mediaPlayer != null && !mediaPlayer.ready) {
                    // The view is resized only while the player is not ready, and only when the
                    // surface exists, both sizes are positive and the video size really changed.
                    Runnable setTask = new Runnable() {
                        @Override
                        public void run() {
                            if (videoViewMain != null && isActivityActive()) {
                                VideoSurfaceRenderView renderView = videoViewMain;
                                if (renderView.surfaceView != null && width > 0 && height > 0
                                        && renderView.viewWidth > 0 && renderView.viewHeight > 0
                                        && (renderView.videoWidth != width || renderView.videoHeight != height)) {
                                    renderView.videoWidth = width;
                                    renderView.videoHeight = height;
                                    renderView.updateLayout();
                                    NonoSurfaceView surfaceView = renderView.surfaceView;
                                    if (width > 0 && height > 0) {
                                        // Landscape video uses render mode 0, and portrait or
                                        // square video uses 1. For example, 1280x720 gives 0,
                                        // while 720x1280 or 720x720 give 1.
                                        if (width > height) {
                                            if (surfaceView.renderMode != 0) {
                                                surfaceView.renderMode = 0;
                                                surfaceView.measureHelper.renderMode = surfaceView.renderMode;
                                            }
                                        } else if (surfaceView.renderMode != 1) {
                                            surfaceView.renderMode = 1;
                                            surfaceView.measureHelper.renderMode = surfaceView.renderMode;
                                        }
                                        surfaceView.measureHelper.setVideoSize(width, height);
                                        surfaceView.requestLayout();
                                    }
                                    NonoSurfaceView aspectView = renderView.surfaceView;
                                    // The sample aspect ratio is applied only when both of its
                                    // terms are positive.
                                    if (sarNum > 0 && sarDen > 0) {
                                        aspectView.measureHelper.setVideoSampleAspectRatio(sarNum, sarDen);
                                        aspectView.requestLayout();
                                    }
                                }
                            }
                        }
                    };
                    // View changes must run on the main thread: the task runs inline there and is
                    // posted through runOnUiThread from any other thread.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        setTask.run();
                    } else {
                        getActivity().runOnUiThread(setTask);
                    }
                }
                VideoPlayerHelper.PlayerHolder.getInstance().setSize(width, height);
                videoWidth = width;
                videoHeight = height;
            }
        }
    };
}
