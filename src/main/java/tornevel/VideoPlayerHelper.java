/*
 * Shared holder for the display side of playback. It keeps the rendered video size, the paused and
 * busy flags, an idle/active state, and the SurfaceTexture handed over by the texture view.
 * textureListener forwards surface creation, resizing and destruction to the player.
 * PlayerCallbacks relays player events to an optional PlaybackListener, posts EventBus codes and
 * drives watch-time statistics. LivePlayerManager installs its player here and reads the paused
 * flag; checkState combines both objects to tell whether a stream is usable.
 */
package tornevel;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.nono.widget.VideoTextureRenderView;

public final class VideoPlayerHelper {

    /**
     * Last reported video size. 0 means unknown, and the getters then return 360x640.
     */
    private int viewWidth;
    private int viewHeight;
    public NonoLivePlayer player;
    public int displayMode = 0;
    boolean allowPlay       = true;
    public boolean paused = false;
    public boolean busy   = false;
    public int roomId = 0;
    public boolean sixSeat = false;
    public boolean pendingReport = false;
    /**
     * Guards checkState only; the other synchronized methods lock on the instance itself.
     */
    private final Object lock = new Object();
    private VideoPlayerHelper() {
    }

    PlaybackListener listener = null;
    FloatViewParams floatParams = null;
    NonoPlayerCore.PlaybackListener playerListener = null;
    int renderMode = 0;
    /**
     * Kept so that PlayerCallbacks.onPrepared can re-attach a surface that became available
     * earlier.
     */
    SurfaceTexture surfaceTexture;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Surface events are ignored while no player is set, so the surface is not stored then;
     * destroying the surface always clears it.
     */
    VideoTextureRenderView.TextureListener textureListener = new VideoTextureRenderView.TextureListener() {
        @Override
        public final void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
            if (player != null) {
                surfaceTexture = surface;
                surfaceWidth = width;
                surfaceHeight = height;
                // renderMode values other than 0 and 2 select green-screen handling. For example,
                // 1 marks the device as green-screen and 2 marks it as normal.
                if (renderMode != 0 && renderMode != 2) {
                    player.markGreenScreenDevice();
                } else {
                    player.markNormalDevice();
                }
                player.onTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public final void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {
            if (player != null) {
                surfaceTexture = surface;
                surfaceWidth = width;
                surfaceHeight = height;
                player.onViewSizeChanged(width, height);
            }
        }

        @Override
        public final void onSurfaceDestroyed() {
            surfaceTexture = null;
            // Output is released only in the active state.
            if (player != null && PlayerHolder.getInstance().isStateActive()) {
                player.surfaceRenderer.releaseOutput();
            }
        }
    };

    public static final class PlayerHolder {
        private static final VideoPlayerHelper INSTANCE = new VideoPlayerHelper();

        public static VideoPlayerHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 1: idle, 2: active
     */
    private volatile int state = 1;

    public final synchronized void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Clears the size, display mode, busy flag and float parameters but not paused or state;
     * setState(false) resets those.
     */
    public final synchronized void reset() {
        setSize(0, 0);
        displayMode = 0;
        busy = false;
        this.floatParams = null;
    }

    public final int getWidth() {
        return viewWidth > 0 ? viewWidth : 360;
    }

    public final int getHeight() {
        return viewHeight > 0 ? viewHeight : 640;
    }

    /**
     * With prepared true, it only needs a non-empty streamUrl in the manager and a ready player.
     * Otherwise the player must also be playing and have rendered its first frame. A missing
     * player, paused or busy always gives false.
     */
    public final boolean checkState(boolean prepared) {
        synchronized (lock) {
            NonoLivePlayer player = this.player;
            if (player == null || paused || busy) {
                return false;
            }
            LivePlayerManager manager = LivePlayerManager.getInstance();
            boolean hasStream = !TextUtils.isEmpty(manager.streamUrl)
                    && manager.isPlayerReady();
            if (prepared) return hasStream;
            boolean playing = player.isPlaying();
            boolean nore = player.isFirstFrameRendered();
            return hasStream && playing && nore;
        }
    }

    /**
     * Going idle also clears paused and the float parameters and allows play again; going active
     * changes only the state.
     */
    public final synchronized void setState(boolean active) {
        if (active) {
            this.state = 2;
        } else {
            this.state = 1;
            paused = false;
            allowPlay = true;
            floatParams = null;
        }
    }

    public final synchronized boolean isStateIdle() {
        return state == 1;
    }

    public final synchronized boolean isStateActive() {
        return state == 2;
    }

    public static void postEvent(int event) {
        EventBus.getDefault().post(new EventWrapper<>(event));
    }

    public final boolean isPlayingNow() {
        return player != null && player.isPlaying();
    }

    /**
     * Releases output only when active, then detaches playerListener and the player's own
     * listener, goes idle and drops the player. Calling it again with no player does nothing.
     */
    public final void release() {
        if (player != null) {
            if (isStateActive()) {
                player.surfaceRenderer.releaseOutput();
            }
            player.removeListener(playerListener);
            playerListener = null;
            player.listener = null;
            setState(false);
            listener = null;
            player = null;
        }
    }

    /**
     * Ends watch-time counting and clears its anchor even when there is no player.
     */
    public final synchronized void stopAll() {
        WatchTimeStatistics.Holder.getInstance().stop();
        WatchTimeStatistics.Holder.getInstance().setAnchor(null, null);
        if (player != null) {
            player.stopPlay();
        }
    }

    public interface PlaybackListener {
        void onCompletion();

        void onError(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);

        void onInfo(int what, int extra);
    }

    /**
     * Holds the helper weakly, so events are dropped once the helper has been collected. Every
     * method checks the owner first.
     */
    static final class PlayerCallbacks implements NonoPlayerCore.PlaybackListener {
        private WeakReference<VideoPlayerHelper> owner;

        public PlayerCallbacks(VideoPlayerHelper owner) {
            this.owner = new WeakReference<>(owner);
        }

        private VideoPlayerHelper getOwner() {
            return owner != null ? owner.get() : null;
        }


        @Override
        public final void onPrepared() {
            if (getOwner() != null) {
                VideoPlayerHelper helper = getOwner();
                if (helper.listener != null) helper.listener.onPrepared();

                if (helper.player != null && helper.surfaceTexture != null) {
                    // 重新设置已可用的 surface
                    helper.player.onTextureSizeChanged(helper.surfaceTexture,
                            helper.surfaceWidth, helper.surfaceHeight);
                }
                postEvent(53253);
            }
        }

        @Override
        public final void onError(int what, int extra) {
            if (getOwner() != null) {
                VideoPlayerHelper helper = getOwner();
                // Error and completion both end watch-time counting and clear its anchor before
                // the listener is told.
                WatchTimeStatistics.Holder.getInstance().stop();
                WatchTimeStatistics.Holder.getInstance().setAnchor(null, null);
                if (helper.listener != null) helper.listener.onError(what, extra);
            }
        }

        @Override
        public final void onInfo(int what, int extra) {
            if (getOwner() != null) {
                VideoPlayerHelper helper = getOwner();
                if (helper.listener != null) helper.listener.onInfo(what, extra);
                // The listener sees every info code first. Render start then posts 53254,
                // buffering start stops the watch segment and buffering end resumes it.
                switch (what) {
                    case 3: // 视频绘制开始
                        postEvent(53254);
                        break;
                    case 701: // 开始缓冲
                        WatchTimeStatistics.Holder.getInstance().stopWatchSegment();
                        break;
                    case 702: // 缓冲结束
                        WatchTimeStatistics.Holder.getInstance().resumeWatch();
                        break;
                }
            }
        }

        @Override
        public final void onCompletion() {
            if (getOwner() != null) {
                VideoPlayerHelper helper = getOwner();
                WatchTimeStatistics.Holder.getInstance().stop();
                WatchTimeStatistics.Holder.getInstance().setAnchor(null, null);
                if (helper.listener != null) helper.listener.onCompletion();
            }
        }

        @Override
        public final void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            if (getOwner() != null) {
                VideoPlayerHelper helper = getOwner();
                if (helper.listener != null) helper.listener.onVideoSizeChanged(width, height);
                // The size is written to the PlayerHolder instance rather than through the weakly
                // held owner.
                PlayerHolder.getInstance().setSize(width, height);
            }
        }
    }
}
