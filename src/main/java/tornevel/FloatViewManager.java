/*
 * Shows live video in a small floating window added to an activity's content FrameLayout, kept in
 * step with the shared VideoPlayerHelper and LivePlayerManager singletons. attach records the
 * activity and screen metrics; createFloatView then sizes and places the window, reusing geometry
 * saved by the last hideFloatView, starts the loading visuals and installs playerListener. Player
 * callbacks, EventBus events delivered on the main thread and connectivity changes feed one retry
 * loop. Errors count up in reconnectCount, retryConnect posts resumeTask after 500 ms, and timed
 * handler tasks either reset the loading view or hide the window. The showing flag gates that
 * work, while lock and the synchronized methods serialize state changes.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.liveroom.float_window.LiveLoadingView;
import com.ixvivel.android.protocols.entity.SocketAddrEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.danmaku.ijk.media.nono.widget.VideoTextureRenderView;

public final class FloatViewManager {

    /**
     * Declares no methods; an instance is held in the callback field.
     */
    public interface FloatViewListener { }

    public BaseActivity activity = null;
    public FloatView floatView = null;

    /**
     * The shared player helper, obtained in the constructor. Its floatParams carries the window
     * geometry from one hideFloatView to the next createFloatView.
     */
    public VideoPlayerHelper playerManager;
    /**
     * True from createFloatView until hideFloatView. The network event, retryConnect, resumeTask,
     * reconnectTask and hideFloatView all check it and skip their work when the window is gone.
     */
    public boolean showing = false;


    public FrameLayout rootContainer = null;
    public FloatViewListener callback;

    /**
     * Runs the delayed tasks; removeAll in resetLoadingView, retryConnect and hideFloatView
     * cancels every pending one.
     */
    private SafeHandler handler = null;
    private int screenWidth, screenHeight;
    private int statusBarHeight;
    private FloatViewParams params;
    private int padding;
    private VideoTextureRenderView.TextureListener renderCallback = null;
    /**
     * Video height divided by width. It is replaced by createFloatView and updateFloatViewSize and
     * compared with 1 to detect an orientation flip.
     */
    private float ratio = 1.77f;

    /**
     * Guards the retry and end logic in handlePlayerError, onLiveEnded and resumeTask. It is a
     * separate monitor from the instance lock taken by the synchronized methods.
     */
    final Object lock = new Object();
    /**
     * Set when the network is lost or an offline error is handled. It stops repeated end-and-toast
     * handling and makes a later reconnect trigger retryConnect; resumeTask and hideFloatView
     * clear it.
     */
    boolean networkErrorShown = false;
    /**
     * Last seen connectivity. It starts false, so the first network event with the network up
     * counts as a change.
     */
    private boolean networkConnected = false;

    /**
     * Set by attach and copied to playerManager.displayMode; onError acts on player errors only
     * when it is 0 or 2.
     */
    int liveMode = 0;

    public FloatViewManager() {
        playerManager = VideoPlayerHelper.PlayerHolder.getInstance();
        handler = new SafeHandler();
        renderCallback = playerManager.textureListener;
        // Registration here means events reach this instance from construction onward, even before
        // attach sets activity; the activity checks in the handler cover that gap.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusMainThread(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            return;
        }

        // In the cases that check the activity, a missing, uncreated or non-resumed activity makes
        // the whole handler return early.
        switch (eventWrapper.getEventCode()) {
            case 8207:
                showReconnecting();
                break;
            case 8233:
                hideFloatView();
                break;
            case 24577:
            // These three codes release the live player. They then pause the chat socket inside
            // LiveRoomActivity, or only stop its reconnect timer elsewhere.
            case 24579:
            case 36866:
                if (activity == null || !activity.isCreated() || !activity.isActivityResumed()) return;
                LivePlayerManager.getInstance().release();
                if (activity instanceof LiveRoomActivity) {
                    ChatRoomSocketManager.getInstance().pauseSocket();
                } else {
                    ChatRoomSocketManager.getInstance().stopReconnectTimer();
                }
                break;
            // Same release as above, but the socket is never paused, only its reconnect timer
            // stopped.
            case 28674:
                if (activity == null || !activity.isCreated() || !activity.isActivityResumed()) return;
                LivePlayerManager.getInstance().release();
                ChatRoomSocketManager.getInstance().stopReconnectTimer();
                break;

            case 49153:
                // The payload is cast to JSONObject, so this code must carry one. It is forwarded
                // only while the socket manager is enabled and the activity is resumed.
                if (ChatRoomSocketManager.getInstance().enabled && activity != null
                        && activity.isCreated() && activity.isActivityResumed()) {
                    ChatRoomSocketManager.getInstance().handleMessage(
                            (JSONObject) eventWrapper.getData());
                }
                break;
            case 45135:
                if (activity == null || !activity.isCreated() || !activity.isActivityResumed()) return;
                // Skipping while connecting avoids starting a second connection. The payload must
                // be a SocketAddrEntity and is stored on the manager before connectRoom is called.
                if (ChatRoomSocketManager.getInstance().enabled
                        && !ChatRoomSocketManager.getInstance().connecting) {
                    ChatRoomSocketManager.getInstance().socketAddr
                            = (SocketAddrEntity) eventWrapper.getData();
                    ChatRoomSocketManager.getInstance().connectRoom();
                }
                break;

            case 53253:
            case 53254:
                // Starts watch-time tracking for the room; resetLoadingView then clears the retry
                // counter and every pending handler task.
                if (playerManager != null) {
                    WatchTimeStatistics.Holder.getInstance().start(playerManager.roomId);
                }
                resetLoadingView();
                break;

            case 8214:
                // Connectivity changes are ignored while the window is hidden.
                if (!showing) {
                    return;
                }
                onNetworkChanged();
                break;
        }
    }

    private synchronized void onNetworkChanged() {
        Context context = SdkManager.getContext();
        boolean connected = NetworkUtils.isNetworkConnected(context);
        // Only real transitions proceed; a repeated state returns here.
        if (networkConnected == connected) {
            // network not changed, do nothing
            return;
        } else {
            networkConnected = connected;
        }

        LivePlayerManager instance = LivePlayerManager.getInstance();

        boolean isPreConnectSwitchOn = ConfigManager.InstanceHolder.getInstance()
                .isPreConnSwitchOn();
        int preConnPoolSize = ConfigManager.InstanceHolder.getInstance()
                .getPlayerInt("pre_conn_pool_size");

        // The preconnection pool is warmed with the current stream URL only when the config switch
        // is on, the pool size is positive and a URL is known. This happens on both up and down
        // transitions.
        if (isPreConnectSwitchOn && preConnPoolSize > 0 && !TextUtils.isEmpty(instance.streamUrl)) {
            NonoLivePlayer.initPreconn(preConnPoolSize, instance.streamUrl);
        }
        if (connected) {
            // Reconnecting triggers a retry only if an earlier loss or error set
            // networkErrorShown.
            if (networkErrorShown) {
                retryConnect();
            }
        } else {
            // On loss, the flag is set only while playback is running, and reconnectTask is
            // rescheduled for 5 s later.
            if (playerManager.player.isPlaying() && !networkErrorShown) {
                networkErrorShown = true;
            }
            scheduleStop(5 * 1000);
        }
    }

    final synchronized void resetLoadingView() {
        // Zeroing reconnectCount and removing all handler tasks also cancels any pending
        // resumeTask, reconnectTask and stopTask.
        reconnectCount = 0;
        handler.removeAll();
        if (floatView != null) {
            if (floatView.loadingView != null) {
                LiveLoadingView loadingView = floatView.loadingView;
                if (loadingView.loadingImageView != null) {
                    loadingView.loadingImageView.setImageDrawable(null);
                    loadingView.loadingImageView.setVisibility(View.GONE);
                }
                // The animation parts are touched only on non-low-end devices, matching
                // createFloatView, which starts the animation only there.
                if (!DeviceClassifier.isLowEndDevice(loadingView.context)) {
                    ViewAnimUtils.onAnimStop(loadingView.context, loadingView.mAnimContainerView);
                    if (loadingView.mLoadingLeftIv != null) {
                        loadingView.mLoadingLeftIv.clearAnimation();
                    }
                    if (loadingView.mLoadingRightIv != null) {
                        loadingView.mLoadingRightIv.clearAnimation();
                    }
                    if (loadingView.mAnimContainerView != null) {
                        loadingView.mAnimContainerView.setVisibility(View.GONE);
                    }
                }
                if (loadingView.loadingBlurLayout != null) {
                    loadingView.loadingBlurLayout.setVisibility(View.GONE);
                }
            }
            // An empty message clears any reconnecting text.
            floatView.setLoadingMessage("");
        }
    }

    /**
     * Shows the reconnecting message on the float view.
     */
    final synchronized void showReconnecting() {
        // Without a float view nothing happens. Otherwise postRetry schedules stopTask, so the
        // window hides 2 s later unless a removeAll cancels it first.
        if (floatView != null) {
            floatView.setLoadingMessage(
                    floatView.context.getString(R.string.i9));
            postRetry();
        }
    }

    final synchronized void onPlayFailed() {
        // Playback stops even when no float view exists, but the ended state, the 2 s hide and the
        // offline toast all need one.
        LivePlayerManager.getInstance().stopPlayback();

        if (floatView != null) {
            floatView.showEnded();
            postRetry();
            Context context = SdkManager.getContext();
            boolean connected = NetworkUtils.isNetworkConnected(context);
            if (!connected && context != null) {
                ToastUtils
                        .showToast(context, context.getResources().getString(R.string.i8),
                                Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Installed as playerManager.listener by createFloatView. Each finishing callback reports
     * tracking with the preconnect tag and the current user's live type and subtype; those stay
     * null when no user is set.
     */
    private VideoPlayerHelper.PlaybackListener playerListener = new VideoPlayerHelper.PlaybackListener() {
        @Override public final void onPrepared() {
            // A successful prepare clears the retry budget; with allowPlay on, showReconnecting
            // also schedules the 2 s hide.
            reconnectCount = 0;
            if (playerManager.allowPlay) {
                showReconnecting();
            }

            String preconnTag = getPreconnTag(false);
            String liveTypeTag = null;
            String liveSubTypeTag = null;
            UserEntity currentUser = LivePlayerManager.getInstance().userEntity;
            if (currentUser != null) {
                liveTypeTag = String.valueOf(currentUser.live_type);
                liveSubTypeTag = String.valueOf(currentUser.live_subtype);
            }
            PlayEventTracker.finishOffline(LivePlayerManager.getInstance().playId, preconnTag, liveTypeTag,
                    liveSubTypeTag);
        }

        @Override
        public final void onVideoSizeChanged(int width, int height) {
            updateFloatViewSize(width, height);
        }

        @Override public final void onError(int errorCode, int extra) {
            // Errors are acted on only in modes 0 and 2, and only while the player is active and
            // the window is showing. In those modes the failure is reported either way; other
            // modes post code 53256 instead.
            if (liveMode == 0 || liveMode == 2) {
                if (playerManager.isStateActive() && showing) {
                    handlePlayerError(errorCode, extra);
                }

                String preconnTag = getPreconnTag(false);
                String liveTypeTag = null;
                String liveSubTypeTag = null;
                UserEntity currentUser = LivePlayerManager.getInstance().userEntity;
                if (currentUser != null) {
                    liveTypeTag = String.valueOf(currentUser.live_type);
                    liveSubTypeTag = String.valueOf(currentUser.live_subtype);
                }
                PlayEventTracker
                        .finishOtherFail(LivePlayerManager.getInstance().playId, preconnTag,
                                liveTypeTag, liveSubTypeTag);
            } else {
                EventBus.getDefault().post(new EventWrapper(53256));
            }
        }

        @Override
        public final void onInfo(int what, int value) {
            // Code 3 starts watch-time tracking for playId. Code 10500 records the preconnect
            // outcome, value 1 as state 1 and value 0 as state 2; any other value leaves the state
            // unchanged.
            switch (what) {
                case 3:
                    WatchTimeStatistics.Holder.getInstance().start(LivePlayerManager.getInstance().playId);
                    break;
                case 10500:
                    if (value == 1) {
                        preconnState = 1;
                    } else if (value == 0) {
                        preconnState = 2;
                    }
                    break;
            }
        }

        @Override
        public final void onCompletion() {
            String preconnTag = getPreconnTag(false);
            String liveTypeTag = null;
            String liveSubTypeTag = null;
            UserEntity currentUser = LivePlayerManager.getInstance().userEntity;
            if (currentUser != null) {
                liveTypeTag = String.valueOf(currentUser.live_type);
                liveSubTypeTag = String.valueOf(currentUser.live_subtype);
            }
            PlayEventTracker
                    .finishSuccess(LivePlayerManager.getInstance().playId, preconnTag, liveTypeTag,
                            liveSubTypeTag);

            // Success is reported before this check, so it is sent even without an activity.
            if (activity == null) {
                return;
            }

            // This runs only outside LiveRoomActivity, with a created and resumed activity. The
            // chat socket is pointed at playId and its reconnect timer started. stateHelper is
            // assigned a GiftSender at field initialization, so the gift list is requested unless
            // it was later set to null.
            if (activity.isCreated() && activity.isActivityResumed()
                    && !(activity instanceof LiveRoomActivity)) {
                ChatRoomSocketManager.getInstance().roomId = LivePlayerManager.getInstance().playId;
                ChatRoomSocketManager.getInstance().startReconnectTimer();
                if (stateHelper != null) {
                    GiftSender.requestGiftList(LivePlayerManager.getInstance().playId);
                }
            }
        }
    };

    /**
     * 0 means no preconnect outcome yet; onInfo sets 1 and 2, and getPreconnTag maps the states to
     * tags.
     */
    int preconnState = 0;
    GiftSender stateHelper = new GiftSender();

    final void onLiveEnded() {
        // Java monitors are re-entrant, so handlePlayerError can call this while already holding
        // lock.
        synchronized (lock) {
            Logger.logErrorWithCaller(
                    "dq player onError:live end handlePlayerErrorAfterRetry=" + playerManager
                            .player.isPlaying());

            // With a view, the ended state is shown, the player reset and the window hidden 2 s
            // later. The stream URL cache is cleared whether or not a view exists.
            if (floatView != null) {
                floatView.showEnded();
                playerManager.reset();
                postRetry();
            }

            StreamUrlManager.clearCache();
        }
    }

    /**
     * baseActivity must be non-null. Screen size and status bar height come from the application
     * context, and a status bar height of 0 falls back to 30dp before createFloatView uses it.
     */
    public final synchronized void attach(BaseActivity baseActivity, int liveMode) {
        activity = baseActivity;
        this.liveMode = liveMode;
        Context context = activity.getApplicationContext();
        screenWidth = DisplayUtils.getDisplayWidth(context);
        screenHeight = DisplayUtils.getFullScreenHeight(context);
        statusBarHeight = DisplayUtils.getStatusBarHeightReflective(context);
        if (statusBarHeight == 0) {
            statusBarHeight = DisplayUtils.dpToPx(context, 30);
        }
        padding = context.getResources().getDimensionPixelSize(R.dimen.a2);
        createFloatView();
    }

    /**
     * If an exception escapes the outer try, showing is reset to false and no player listener is
     * installed.
     */
    private synchronized void createFloatView() {
        try {
            showing = true;
            FloatViewParams params = new FloatViewParams();
            int moveY = DisplayUtils.dpToPx(SdkManager.getContext(), 64);
            int height = statusBarHeight + moveY;
            int videoWidth = playerManager.getWidth();
            int videoHeight = playerManager.getHeight();

            // When no geometry is saved and the user entity reports isGameLive, the player size is
            // forced to 640x360, giving a landscape window.
            if (playerManager.floatParams == null
                    && LivePlayerManager.getInstance().userEntity.isGameLive()) {
                playerManager.setSize(640, 360);
                videoWidth = 640;
                videoHeight = 360;
            }

            int viewWidth;
            int viewHeight;
            int contentWidth;
            // Square video counts as portrait. With screenWidth 1080 and padding 10, portrait
            // gives viewWidth 288 and maxWidth 550, while landscape gives 540 and 820. For
            // 1920x1080 video that means ratio 0.5625, viewHeight 303 + 10 = 313 and contentWidth
            // 550.
            if (videoWidth <= videoHeight) { //if portrait
                viewWidth = (int) (screenWidth * 1f * 200 / 750);
                params.maxWidth = (int) (screenWidth / 2) + padding;
            } else { // landscape
                viewWidth = (int) (screenWidth * 1f / 2);
                params.maxWidth = (screenWidth * 3) / 4 + padding;
            }
            ratio = videoHeight * 1f / videoWidth;
            viewHeight = (int) (viewWidth * ratio);
            viewHeight = viewHeight + padding;
            contentWidth = viewWidth + padding;

            FloatViewParams mLastParams = playerManager.floatParams;
            // Geometry saved by hideFloatView restores the last size and position. Otherwise the
            // window starts at the right edge with its bottom 64dp plus the status bar height
            // above the screen bottom. Screen metrics, margin, minimum width and ratio are
            // refreshed in both cases.
            if (mLastParams != null) {
                params.width = mLastParams.width;
                params.height = mLastParams.height;
                params.positionX = mLastParams.positionX;
                params.positionY = mLastParams.positionY;
                params.contentWidth = mLastParams.contentWidth;
            } else {
                params.width = contentWidth;
                params.height = viewHeight;
                params.positionX = screenWidth - params.width;
                params.positionY = screenHeight - params.height - height;
                params.contentWidth = contentWidth;
            }

            params.screenWidth = screenWidth;
            params.screenHeight = screenHeight;
            params.videoViewMargin = padding;
            params.minWidth = contentWidth;
            params.ratio = ratio;
            params.statusBarHeight = statusBarHeight;
            LivePlayerManager mgr = LivePlayerManager.getInstance();
            params.hostPic = mgr.userEntity != null ? mgr.userEntity.pic : null;
            this.params = params;
            // A failure while creating or adding the view is only logged; the method carries on
            // and still installs the player listener.
            try {
                if (activity != null) {
                    floatView = new FloatView(activity, this.params, renderCallback);
                    rootContainer = (FrameLayout) activity.getWindow().getDecorView().getRootView()
                            .findViewById(android.R.id.content);

                    rootContainer.addView(floatView);
                    // Loading visuals appear only when allowPlay was already on, since this method
                    // sets it true only further down.
                    if (VideoPlayerHelper.PlayerHolder.getInstance().allowPlay) {
                        if (floatView != null && floatView.loadingView != null) {
                            LiveLoadingView loadingView = floatView.loadingView;
                            if (loadingView.loadingBlurLayout != null) {
                                loadingView.loadingBlurLayout.setVisibility(View.VISIBLE);
                            }
                            if (loadingView.loadingImageView != null) {
                                loadingView.loadingImageView.setVisibility(View.VISIBLE);
                            }
                            if (loadingView.loadingBlurLayout != null) {
                                loadingView.loadingBlurLayout.setVisibility(View.VISIBLE);
                            }
                            if (loadingView.mLoadingLeftIv != null && loadingView.mLoadingRightIv != null
                                    && loadingView.mAnimContainerView != null) {
                                // Low-end devices get no loading animation; the animation
                                // container is hidden instead.
                                if (!DeviceClassifier.isLowEndDevice(loadingView.context)) {
                                    ViewAnimUtils.onAnimStart(loadingView.context, loadingView.mAnimContainerView);
                                    loadingView.mAnimContainerView.setVisibility(View.VISIBLE);
                                    loadingView.animationIn = AnimationUtils.loadAnimation(loadingView.context, R.anim.b);
                                    loadingView.animationOut = AnimationUtils.loadAnimation(loadingView.context, R.anim.c);
                                    loadingView.mLoadingLeftIv.startAnimation(loadingView.animationIn);
                                    loadingView.mLoadingRightIv.startAnimation(loadingView.animationOut);
                                } else {
                                    loadingView.mAnimContainerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logDebug("dq initCommonFloatView error=" + e);
            }

            showing = true;

            // reconnectTask runs in 8 s unless a removeAll or a newer scheduleStop replaces it
            // first.
            if (playerManager.allowPlay) {
                scheduleStop(8 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showing = false;
            return;
        }

        reconnectCount = 0;
        playerManager.displayMode = liveMode;
        playerManager.listener = playerListener;
        boolean isSuccess = true;
        // With no player, the window is hidden right after being shown.
        if (playerManager.player == null) {
            isSuccess = false;
        } else {
            playerManager.allowPlay = true;
            // The PlayerCallbacks object is created once and kept on playerManager, then
            // registered with the player on every show.
            if (playerManager.playerListener == null) {
                playerManager.playerListener = new VideoPlayerHelper.PlayerCallbacks(playerManager);
            }
            playerManager.player.addListener(playerManager.playerListener);
        }

        if (!isSuccess) {
            hideFloatView();
            return;
        }

        // The flag is cleared before reporting, so the show event is sent once per request.
        if (playerManager.pendingReport) {
            playerManager.pendingReport = false;
            String roomId = String.valueOf(playerManager.roomId);
            AppLogReporter
                    .reportClickEvent(SdkManager.getContext(), roomId, "liveroom", "small live",
                            "show", null, roomId);
        }
    }

    /**
     * With isClose false, states 1 and 2 map to preconn_succ and preconn_no and anything else to
     * an empty tag. With isClose true they map to cancel_pre_succ, cancel_pre_no and
     * cancel_pre_unknow.
     */
    public final String getPreconnTag(boolean isClose) {
        String preconnTag = "";
        if (isClose) {
            preconnTag = preconnState == 1
                    ? "cancel_pre_succ" : (preconnState == 2 ? "cancel_pre_no" : "cancel_pre_unknow");
        } else {
            preconnTag = preconnState == 1 ? "preconn_succ" : (preconnState == 2 ? "preconn_no" : "");
        }
        return preconnTag;
    }

    private void handlePlayerError(int what, int extra) {
        String logInfo = "dq handlePlayerError=" + what + ",extra=" + extra + ",reconnCountMain="
                + reconnectCount;
        Logger.logDebug(logInfo);

        // Online, errors retry while reconnectCount is 0 to 5, each raising it by one. The seventh
        // error in a row, with the count at 6, ends the live instead.
        synchronized (lock) {
            Context context = SdkManager.getContext();
            boolean connectivity = NetworkUtils.isNetworkConnected(context);
            if (connectivity) {
                if (reconnectCount < 6) {
                    reconnectCount++;
                    retryConnect();
                } else {
                    onLiveEnded();
                }
            } else {
                // Offline, only the first error acts: it flags networkErrorShown, ends the live
                // and shows a toast. Later errors return until resumeTask or hideFloatView clears
                // the flag.
                if (networkErrorShown) {
                    return;
                }
                networkErrorShown = true;
                onLiveEnded();
                if (context != null) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.i8),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Cleared by onPrepared, resetLoadingView and createFloatView, so only errors without one of
     * those in between count toward the limit of six.
     */
    int reconnectCount = 0;

    void retryConnect() {
        boolean runningInBackground = playerManager.isStateActive();
        // Retrying needs the window showing and the player active.
        if (!showing || !runningInBackground) {
            return;
        }

        // removeAll cancels every pending task, including the hide and reconnect timers, so
        // repeated calls inside 500 ms collapse into one resumeTask.
        handler.removeAll();
        handler.postDelayed(resumeTask, 500);
    }

    private final Runnable resumeTask = new Runnable() {
        public final void run() {
            synchronized (lock) {
                // Both conditions are re-checked after the delay, under lock, because the window
                // may have been hidden or the player stopped meanwhile.
                if (!showing) {
                    return;
                }

                boolean connected = playerManager.isStateActive();
                if (!connected) {
                    return;
                }
                VideoPlayerHelper.PlayerHolder.getInstance().allowPlay = true;
                LivePlayerManager.getInstance().tryResume(true);
                networkErrorShown = false;
            }
        }
    };

    public final synchronized void updateFloatViewSize(int width, int height) {
        if (floatView == null && !showing) {
            return;
        }

        // Only an orientation flip resizes: if the old and new height/width ratios are both above
        // 1 or both below 1, nothing changes. So 1280x720 after 1920x1080 returns, while 720x1280
        // resizes to portrait. A ratio of exactly 1 never returns early.
        float mRatioNew = height * 1f / width;
        if (ratio > 1 && mRatioNew > 1) { // old 竖屏 正常 竖屏
            return;
        }

        if (ratio < 1 && mRatioNew < 1) { // old 横屏 正常 横屏
            return;
        }
        String logInfo =
                "dq updateFloatViewSize videoWidth=" + width + ",videoHeight=" + height;
        Logger.logDebug(logInfo);
        ratio = mRatioNew;
        FloatViewParams params = floatView.getParams();
        int viewWidth;
        int viewHeight;
        int contentWidth;
        // Width follows the same rules as createFloatView, but the minimum width here is a quarter
        // of the screen plus padding, and the position is left unchanged.
        if (width <= height) { //if portrait
            viewWidth = (int) (screenWidth * 1f * 200 / 750);
            params.maxWidth = (int) (screenWidth / 2) + padding;
        } else {
            viewWidth = (int) (screenWidth * 1f / 2);
            params.maxWidth = (screenWidth * 3) / 4 + padding;
        }
        viewHeight = (int) (viewWidth * ratio);
        viewHeight = viewHeight + padding;
        contentWidth = viewWidth + padding;
        params.width = contentWidth;
        params.height = viewHeight;
        params.contentWidth = contentWidth;
        params.ratio = ratio;
        params.minWidth = (int) (screenWidth / 4) + padding;
        params.videoViewMargin = padding;

        // setParams receives the same params object read from the view, after it was changed in
        // place.
        floatView.setParams(params);
    }

    private void scheduleStop(int delayMs) {
        // Replaces any pending reconnectTask, so only the latest delay counts.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delayMs);
    }

    void postRetry() {
        // Replaces any pending stopTask, so the window hides 2 s after the last call.
        if (handler != null) {
            handler.removeCallbacks(stopTask);
            handler.postDelayed(stopTask, 2 * 1000);
        }
    }

    private final Runnable reconnectTask = new Runnable() {
        public final void run() {
            if (!showing) {
                return;
            }

            boolean playerActive = playerManager.isStateActive();
            // An active player is reset and treated as a failed play, whose postRetry hides the
            // window 2 s later; an inactive one only clears the loading state.
            if (playerActive) { // reset video
                playerManager.reset();
                onPlayFailed();
            } else {
                resetLoadingView();
            }
        }
    };

    private final Runnable stopTask = new Runnable() {
        // Hides the window when the 2 s delay from postRetry elapses.
        public final void run() {
            hideFloatView();
        }
    };

    public final synchronized void hideFloatView() {
        // The showing flag makes repeat calls do nothing.
        if (!showing) { // prevent multiple calls
            return;
        }

        showing = false;
        FloatViewParams params = floatView == null ? null : floatView.getParams();
        // Saving params here lets the next createFloatView restore the size and position.
        if (playerManager != null && params != null) {
            playerManager.floatParams = params;
        }

        // Pending tasks are cancelled and the network flag cleared before the view is removed.
        handler.removeAll();
        networkErrorShown = false;

        if (rootContainer != null) {
            rootContainer.removeView(floatView);
        }

        // The view's texture listener is detached from the render view, and its delayedTask is
        // removed.
        if (floatView != null) {
            if (floatView.renderView != null) {
                VideoTextureRenderView renderView = floatView.renderView;
                VideoTextureRenderView.TextureListener listener = floatView.textureListener;
                // The listener is removed while holding the listeners monitor, so other code
                // locking the same list does not see it change mid-iteration.
                synchronized (renderView.listeners) {
                    if (listener != null) {
                        renderView.listeners.remove(listener);
                    }
                }
            }
            floatView.removeCallbacks(floatView.delayedTask);
        }
    }
}
