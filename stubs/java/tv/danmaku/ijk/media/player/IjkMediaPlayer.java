// Stand-in for the forked ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (native player,
// not available). It decodes nothing: it keeps the player's state and options and reports the
// events of a stream that opens and plays (prepared, video size, first frame), on the thread that
// built it.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public final class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Info what: preconnect result, extra 1 = used, 0 = failed. */
    private static final int MEDIA_INFO_PRECONNECT = 10500;

    /** Nominal picture of a stream, as nothing is decoded. */
    private static final int NOMINAL_WIDTH = 720;
    private static final int NOMINAL_HEIGHT = 1280;
    private static final float NOMINAL_FPS = 25f;

    private static final int STATE_IDLE = 0, STATE_INITIALIZED = 1, STATE_PREPARING = 2,
            STATE_PREPARED = 3, STATE_STARTED = 4, STATE_PAUSED = 5, STATE_STOPPED = 6, STATE_END = 7;

    private static boolean librariesLoaded;
    private static int logLevel;
    private static String preconnUrl;
    private static int preconnCount;
    private static boolean quicReady;

    private final Handler handler;
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;
    private boolean usedPreConn;
    private Object display;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        loadLibrariesOnce(null);
    }

    /**
     * The loader argument is ignored and no native library is loaded, unlike ijkplayer, which
     * loads its ijkffmpeg, ijksdl and ijkplayer libraries here.
     */
    public static synchronized void loadLibrariesOnce(Object libLoader) {
        librariesLoaded = true;
    }

    /**
     * Only stores the level, where ijkplayer passes it to its native logging.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public static void profileBegin(String libName) {
    }

    public static void profileEnd() {
    }

    public static synchronized void initQuic(int physicalConnNum, int streamNum, int sendWinSize,
                                             int recvWinSize, int loadCount) {
        quicReady = physicalConnNum > 0 && streamNum > 0;
    }

    public static synchronized void releaseQuic() {
        quicReady = false;
    }

    public static synchronized void initPreconn(int count, String url) {
        preconnCount = count;
        preconnUrl = url;
    }

    public static synchronized void releasePreConn() {
        preconnCount = 0;
        preconnUrl = null;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private long longOption(int category, String name, long def) {
        Object value = options.get(category + ":" + name);
        return value instanceof Long ? (Long) value : def;
    }

    @Override
    public void setDataSource(String path) {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        display = surface;
    }

    @Override
    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                Uri uri = Uri.parse(dataSource);
                // This is the only failure the stub reports: a data source without a scheme or a
                // host. ijkplayer opens the stream instead and reports network and format errors
                // as they occur.
                if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
                    state = STATE_IDLE;
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                                MediaPlayer.MEDIA_ERROR_MALFORMED);
                    }
                    return;
                }
                synchronized (IjkMediaPlayer.class) {
                    if (preconnCount > 0 && preconnUrl != null) {
                        usedPreConn = uri.getHost().equals(Uri.parse(preconnUrl).getHost());
                        notifyInfo(MEDIA_INFO_PRECONNECT, usedPreConn ? 1 : 0);
                    }
                }
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (longOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1L) != 0 && state == STATE_PREPARED) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        boolean first = state == STATE_PREPARED;
        state = STATE_STARTED;
        if (first) {
            // A fixed 720 by 1280 picture with square pixels is announced along with rendering
            // start, though no frame is decoded or drawn. ijkplayer reports the stream's real
            // size.
            videoWidth = NOMINAL_WIDTH;
            videoHeight = NOMINAL_HEIGHT;
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
            }
            notifyInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    private void notifyInfo(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, extra, null);
        }
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        if (state != STATE_END) {
            state = STATE_STOPPED;
        }
    }

    @Override
    public void release() {
        state = STATE_END;
        display = null;
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    /** The stream keeps playing; only its url parameters change. */
    @Override
    public int urlSwitch(String params) {
        if (state != STATE_STARTED || TextUtils.isEmpty(params)) {
            return -1;
        }
        int query = params.indexOf('?');
        int own = dataSource.indexOf('?');
        dataSource = (own >= 0 ? dataSource.substring(0, own) : dataSource)
                + (query >= 0 ? params.substring(query) : "");
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarNum() {
        // Always 1 here, where ijkplayer returns the stream's sample aspect ratio.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    /**
     * Ignored, unlike ijkplayer, which keeps the display on through the surface holder while
     * playing.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** 1 = software (avcodec), 2 = MediaCodec, 0 = none yet. */
    public int getVideoDecoder() {
        if (state < STATE_PREPARED || state == STATE_END) {
            return 0;
        }
        // Taken from the mediacodec option rather than from the decoder actually opened, which is
        // what ijkplayer reports.
        return longOption(OPT_CATEGORY_PLAYER, "mediacodec", 0L) != 0 ? 2 : 1;
    }

    public float getVideoOutputFramesPerSecond() {
        return state == STATE_STARTED && display != null ? NOMINAL_FPS : 0f;
    }

    public float getVideoNetworkFramesPerSecond() {
        return state == STATE_STARTED ? NOMINAL_FPS : 0f;
    }

    /** Nothing is buffered: frames are not fetched. */
    public long getAudioCachedPackets() {
        return 0L;
    }

    public long getVideoCachedPackets() {
        return 0L;
    }

    public long getAudioCachedDuration() {
        return 0L;
    }

    public boolean isUsedPreConn() {
        return usedPreConn;
    }

    /** JSON {loaded,total} of the fragment being loaded; none is. */
    public String getCurFragLoadState() {
        return "{\"loaded\":0,\"total\":0}";
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
