/*
 * A video container that places a centered NonoSurfaceView in a FrameLayout. SurfaceHolder
 * callbacks keep the surface holder and the player's display in step, under one shared lock. The
 * static helpers load the native ijkplayer libraries once and then start profiling, set up
 * pre-connections, or release them, so they can be called before any view exists.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import tornevel.PlayerHelper;
import tornevel.PlaybackSession;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class NonoVideoView extends FrameLayout {

    private Context appContext;
    private IMediaPlayer mediaPlayer = null;
    private PlaybackSession playbackSession = null;

    private PlayerHelper playerHelper;
    private NonoSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Guards surfaceHolder and mediaPlayer together, so a display change made in one surface
     * callback cannot interleave with another.
     */
    private final Object lock = new Object();

    private long lastPosition = 0;

    public NonoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NonoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The helper receives the application context, so it does not keep this view's context alive.
     */
    private void initView(Context context){
        appContext = context.getApplicationContext();
        playerHelper = new PlayerHelper(appContext);
        removeAllViews();
        surfaceView = new NonoSurfaceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);

        addView(surfaceView);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            // The new holder is always stored, and it is attached to the player only when a player
            // exists. Otherwise the holder waits for later use.
            @Override
            public final void surfaceCreated(SurfaceHolder holder) {
                synchronized (lock) {
                    surfaceHolder = holder;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }
            }

            @Override
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            // The display is detached inside this callback, before the surface is destroyed, so
            // the player stops drawing into it.
            @Override
            public final void surfaceDestroyed(SurfaceHolder holder) {
                synchronized (lock) {
                    surfaceHolder = null;
                    if (mediaPlayer != null)
                        mediaPlayer.setDisplay(null);
                }
            }
        });

    }

    /**
     * The libraries are loaded before profiling begins, because profileBegin is a native call.
     */
    public static void beginProfile() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.profileBegin("libijkplayer.so");
    }

    /**
     * The libraries are loaded even when nothing is pre-connected. A zero or negative count, or a
     * null or empty URL, skips initPreconn.
     */
    public static void initPreconnect(int preCountVal, String preUrl) {
        IjkMediaPlayer.loadLibrariesOnce(null);
        if (preCountVal > 0 && !TextUtils.isEmpty(preUrl)) {
            IjkMediaPlayer.initPreconn(preCountVal, preUrl);
        }

    }

    public static void releasePreconnect() {
        IjkMediaPlayer.releasePreConn();
    }


}
