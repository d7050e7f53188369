/*
 * Plays a live stream through a NonoPlayerCore, choosing between two display paths with `ready`.
 * When `ready` is true, startPlay asks the LiveVideoRenderer for an off-screen surface, and
 * onSurfaceReady later starts the parked URL on it. When `ready` is false, the URL goes straight
 * to the SurfaceHolder given to setDisplay. A URL that cannot start yet waits in pendingUrl and is
 * started by onSurfaceReady, setDisplay or retryPendingPlay. Renderer errors in onError switch
 * `ready` off to fall back to the holder, and store a green-screen mode that a later constructor
 * call passes to the renderer.
 */
package tornevel;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixvivel.android.common.base.EventWrapper;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class NonoLivePlayer implements LiveVideoRenderer.RenderListener {

    /**
     * Public static flag that onError case 21 clears.
     */
    public static boolean debugEnabled = true;

    /**
     * Guards pendingUrl, currentUrl, surface, surfaceHolder and most calls into player, including
     * those made from tasks posted to handler.
     */
    private final Object lock = new Object();

    public NonoPlayerCore player;
    private Context context;
    private Handler handler;
    public LiveVideoRenderer surfaceRenderer;
    public ReadyListener listener;

    /**
     * Off-screen Surface delivered by onSurfaceReady; stopPlay clears it.
     */
    private Surface surface = null;
    // 等待可播放时再播放的 URL
    private String pendingUrl = null;
    /**
     * Last URL accepted by startPlay; onError cases 20 and 31 restart playback from it, and
     * stopPlay and release clear it.
     */
    public String currentUrl = null;

    /**
     * True selects the off-screen path. onError writes it without taking the lock; volatile makes
     * those writes visible to other threads.
     */
    public volatile boolean ready = true;
    public boolean playWhenReady = true;

    public interface ReadyListener {
        void onReady();
    }

    public NonoLivePlayer(Context context, FpsSampler.SmoothCallback smoothCallback) {
        // Keeps the application context, so the player does not hold on to the caller's Activity.
        this.context = context.getApplicationContext();
        // Main-looper handler that runs deferred playback starts and preference writes; stopPlay
        // and release drop every task still queued on it.
        this.handler = new Handler(Looper.getMainLooper());
        this.playWhenReady = true;

        // The renderer's second argument is false only when the stored mode is 1; the default 0
        // and mode 2 both give true.
        this.surfaceRenderer = new LiveVideoRenderer(this,
                getGreenScreenMode(this.context) != 1);

        // Low-end and green-screen devices start on the SurfaceHolder path; every other device
        // starts in off-screen mode.
        if (DeviceClassifier.isLowEndDevice(this.context) || StreamUrlManager.greenScreenDevice) {
            this.ready = false;
        } else {
            this.ready = true;
            // Removing before sending leaves a single message 1 queued on the render handler, even
            // if one was already waiting.
            this.surfaceRenderer.renderHandler.removeMessages(1);
            this.surfaceRenderer.renderHandler.sendEmptyMessage(1);
        }

        this.player = new NonoPlayerCore(this.context, smoothCallback);
    }

    private static int getGreenScreenMode(Context context) {
        // Returns 0 for a null context, otherwise the value stored under the key, with 0 as the
        // default; setGreenScreenMode writes only 1 or 2.
        if (context == null) {
            return 0;
        }
        return (Integer) PreferenceStoreHolder.getInstance().get(context, "GREEN_SCREEN_DEVICE_V3", 0);
    }

    /** 切换播放模式 */
    public final int changeStreamMode(final String cmd) {
        // Returns 1 when nothing is playing, otherwise the core's urlSwitch result; a result of 0
        // also clears the monitor's stall and sample history.
        synchronized (lock) {
            Logger.logDebug("changeStreamMode cmd=" + cmd);
            return player.switchUrl(cmd);
        }
    }

    public final void setBufferMonitoring(boolean enabled) {
        // Enabling restarts the sampler's one-second message 100 only while it is sampling;
        // disabling removes that message.
        synchronized (lock) {
            player.setMonitoring(enabled);
        }
    }

    public final void release() {
        // Clears the handler before the core and renderer are destroyed, so a posted start cannot
        // run against them afterwards. Unlike stopPlay, it also forgets the SurfaceHolder.
        synchronized (lock) {
            pendingUrl = null;
            currentUrl = null;
            surfaceHolder = null;
            handler.removeCallbacksAndMessages(null); // 清除 Handler 中所有旧的等待任务
            player.destroy();
            surfaceRenderer.release();
        }
    }

    /**
     * 改为不经离屏渲染播放：把待播放的 URL 直接交给 SurfaceHolder 播放
     */
    private void retryPendingPlay() {
        // Falls back to direct play on the SurfaceHolder. The check is repeated inside the posted
        // task because stopPlay or onSurfaceReady may change pendingUrl or surfaceHolder before it
        // runs. The renderer output is released first, and pendingUrl is cleared so the same URL
        // is not started twice.
        handler.post(new Runnable() {
            public final void run() {
                synchronized (lock) {
                    if (!TextUtils.isEmpty(pendingUrl) && surfaceHolder != null) {
                        surfaceRenderer.releaseOutput();
                        Logger.logErrorWithCaller("NonoLivePlayer tryChangeToNoOffScreenPlay");
                        player.startPlayback(pendingUrl, surfaceHolder);
                        pendingUrl = null;
                    }
                }
            }
        });
    }

    public final void setDisplay(SurfaceHolder surfaceHolder) {
        synchronized (lock) {
            // The holder is stored in both modes, so onError can fall back to it later; it is
            // passed to the core only when `ready` is false.
            this.surfaceHolder = surfaceHolder;
            if (!ready) {
                player.setDisplay(this.surfaceHolder);
                // Starts a URL that startPlay parked while no holder existed.
                if (!TextUtils.isEmpty(pendingUrl) && this.surfaceHolder != null) {
                    retryPendingPlay();
                }
            }
        }
    }

    // Surface
    private SurfaceHolder surfaceHolder;

    public final void startPlay(final String url) {
        // An empty URL is ignored and leaves the current playback as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (lock) {
            // Any earlier parked URL is replaced by this one.
            pendingUrl = null;
            currentUrl = url;
            // Off-screen mode parks the URL and waits for onSurfaceReady, direct mode with a
            // holder plays at once, and direct mode without a holder parks the URL until
            // setDisplay.
            if (ready) {
                Logger.logErrorWithCaller("nonoliveplayer startPlay");
                pendingUrl = url;
                surfaceRenderer.createOffScreenSurface();
            } else if (surfaceHolder != null) {
                player.startPlayback(url, surfaceHolder);
            } else {
                pendingUrl = url;
            }
        }
    }

    public final void stopPlay() {
        // Keeps surfaceHolder, so a later startPlay in direct mode can play at once. The
        // off-screen surface is destroyed, so the next off-screen startPlay has the renderer
        // create a new one.
        synchronized (lock) {
            pendingUrl = null;
            currentUrl = null;
            surface = null;
            handler.removeCallbacksAndMessages(null); // 清除 Handler 中所有旧的等待任务
            player.releasePlayer();
            surfaceRenderer.destroyOffScreenSurface();
        }
    }

    public final boolean isPlaying() {
        synchronized (lock) {
            return player.isPlaying();
        }
    }

    public final void setConnectionPool(boolean enabled, int poolSize) {
        // Written without the lock; the values take effect at the next startPlayback, which reads
        // them while building the player.
        player.connPoolEnabled = enabled;
        player.connPoolSize    = poolSize;
    }

    public final boolean isFirstFrameRendered() {
        synchronized (lock) {
            // The core sets this flag on info code 3 and clears it in releasePlayer.
            return player.prepared;
        }
    }

    public final int getVideoDecoder() {
        synchronized (lock) {
            return player.getVideoDecoder2();
        }
    }

    public static void enableDebugLog() {
        // Sets PlayerHelper's static flag; it does not touch debugEnabled.
        PlayerHelper.debugLogEnabled = true;
    }

    public final int getVideoFps() {
        synchronized (lock) {
            return player.getVideoFps();
        }
    }

    public final long getAudioCachedPackets() {
        synchronized (lock) {
            return player.getAudioCachedPackets2();
        }
    }

    public final long getVideoCachedPackets() {
        synchronized (lock) {
            return player.getVideoCachedPackets2();
        }
    }

    public final void addListener(NonoPlayerCore.PlaybackListener playbackListener) {
        // The duplicate check means each listener is called once per event; the core calls
        // listeners from the newest added to the oldest.
        if (!player.listeners.contains(playbackListener)) {
            player.listeners.add(playbackListener);
        }
    }

    public final void removeListener(NonoPlayerCore.PlaybackListener playbackListener) {
        player.listeners.remove(playbackListener);
    }


    // ==================== Surface Callbacks ====================

    public final void onTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Surface and size events are forwarded to the renderer only in off-screen mode; after a
        // fallback to direct play they are ignored.
        if (ready) {
            surfaceRenderer.setSurfaceTexture(surfaceTexture, width, height);
        }
    }

    public final void onSurfaceSizeChanged(Surface surface, int width, int height) {
        if (ready) {
            surfaceRenderer.setSurface(surface, width, height);
        }
    }

    public final void onViewSizeChanged(int width, int height) {
        if (ready) {
            surfaceRenderer.setPreviewSize(width, height);
        }
    }

    public final void onDisplayChanged(int width, int height) {
        if (ready) {
            surfaceRenderer.updateVideoSize(width, height);
        }
    }

    // ==================== RenderListener Callbacks ====================

    @Override
    public final void onSurfaceReady(Surface surface) {
        // Sets `ready` back to true whatever it was before. The posted task reads pendingUrl and
        // surface when it runs; if stopPlay clears pendingUrl first, startPlayback returns at once
        // on the empty URL.
        synchronized (lock) {
            this.surface = surface;
            this.ready = true;
            if (!TextUtils.isEmpty(this.pendingUrl)) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (lock) {
                            Logger.logErrorWithCaller("NonoLivePlayer onPlayerSurfaceCreated, mPendingUrl2=" + pendingUrl);
                            player.startPlayback(pendingUrl, NonoLivePlayer.this.surface);
                            pendingUrl = null;
                        }
                    }
                });
            }
        }
    }

    /** 渲染模块的错误回调 */
    @Override
    public final void onError(int errorCode, String message) {
        // Runs without the lock. Cases 10, 11, 20 and 31 switch to direct play on the
        // SurfaceHolder, cases 31 and 32 record the device's green-screen mode, and 30 and unknown
        // codes are ignored.
        Logger.logErrorWithCaller("NonoLivePlayer onGLError code=" + errorCode + ",msg=" + message);

        switch (errorCode) {
            // A parked URL is retried on the holder; without a holder, the URL stays parked until
            // setDisplay.
            case 10:
            case 11:
                ready = false;
                if (!TextUtils.isEmpty(pendingUrl) && this.surfaceHolder != null) {
                    retryPendingPlay();
                }
                break;

            // Clears debugEnabled and posts event 8233 on the default EventBus.
            case 21:
                debugEnabled = false;
                EventBus.getDefault().post(new EventWrapper<>(8233));
                break;

            // With a holder, a parked URL is retried; otherwise the current URL is restarted, and
            // because `ready` is now false, startPlay takes the holder branch.
            case 20:
                ready = false;
                if (this.surfaceHolder != null) {
                    if (!TextUtils.isEmpty(pendingUrl)) {
                        retryPendingPlay();
                    } else {
                        handler.post(new Runnable() {
                            public final void run() {
                                // The URL is copied first because stopPlay clears currentUrl.
                                // Example: currentUrl "u" is kept locally, stopPlay nulls it, and
                                // startPlay("u") restarts it on the holder.
                                final String url = currentUrl;
                                if (!TextUtils.isEmpty(url)) {
                                    stopPlay();
                                    startPlay(url);
                                }
                            }
                        });
                    }
                }
                break;

            case 30:
                break;

            case 31:
                // Re-parks the current URL so retryPendingPlay can start it on the holder, stores
                // mode 2, and reports the event.
                ready = false;
                if (!TextUtils.isEmpty(currentUrl)) {
                    pendingUrl = currentUrl;
                    retryPendingPlay();
                }
                setGreenScreenMode(2);
                AppLogReporter.reportErrorEvent(context, "test_video_green_screen_device", null, null, message);
                break;

            case 32:
                // A device already marked 2 only reports the change; any other device is stored as
                // mode 1.
                if (getGreenScreenMode(context) == 2) {
                    AppLogReporter.reportErrorEvent(context, "test_video_green_screen_greentonormal", null, null, "green screen before");
                } else {
                    setGreenScreenMode(1);
                }
                break;

            default:
                break;
        }
    }

    private void setGreenScreenMode(final int mode) {
        // The write runs on the main handler, so stopPlay or release drop it if it has not run
        // yet.
        handler.post(new Runnable() {
            public final void run() {
                PreferenceStoreHolder.getInstance().put(context, "GREEN_SCREEN_DEVICE_V3", Integer.valueOf(mode));
            }
        });
    }

    public final void markGreenScreenDevice() {
        // Sets aspect mode 2 on the renderer, or does nothing if there is no renderer.
        if (this.surfaceRenderer != null) {
            this.surfaceRenderer.setAspectMode(2);
        }
    }

    public final void markNormalDevice() {
        // Sets aspect mode 1 on the renderer, or does nothing if there is no renderer.
        if (this.surfaceRenderer != null) {
            this.surfaceRenderer.setAspectMode(1);
        }
    }

    public final void onViewportChanged() {
        // Forwards the viewport change to ReadyListener.onReady when a listener is set.
        if (listener != null) {
            this.listener.onReady();
        }
    }


    /** 初始化 QUIC */
    public static void initQuic(int physicalConnNum, int streamNum, int sendWinSize,
                                int recvWinSize, int loadCount) {
        // Each static entry point that starts native work loads the ijk libraries first.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.initQuic(physicalConnNum, streamNum, sendWinSize, recvWinSize, loadCount);
    }

    /** 开始 libijkplayer.so 性能分析 */
    public static void beginProfile() {
        // Paired with the IjkMediaPlayer.profileEnd call in NonoPlayerCore.destroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.profileBegin("libijkplayer.so");
    }

    /** 建立预连接，count 大于 0 且 url 非空时才生效 */
    public static void initPreconn(int count, String url) {
        IjkMediaPlayer.loadLibrariesOnce(null);
        // The libraries are loaded even when count or url is rejected.
        if (count > 0 && !TextUtils.isEmpty(url)) {
            IjkMediaPlayer.initPreconn(count, url);
        }
    }

    /** 释放预连接 */
    public static void releasePreConn() {
        // Unlike the init calls, this does not load the native libraries first.
        IjkMediaPlayer.releasePreConn();
    }

    /** 释放 QUIC 资源 */
    public static void releaseQuic() {
        IjkMediaPlayer.releaseQuic();
    }
}
