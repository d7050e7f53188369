/*
 * Owns at most one IjkMediaPlayer at a time and sends its callbacks to the registered
 * PlaybackListeners, an optional FpsSampler and a VideoStats helper. startPlayback first tears
 * down any previous player with releasePlayer, then builds and configures a new one, sets its data
 * source and target surface, and starts preparing it asynchronously. releasePlayer detaches the
 * helpers and callbacks before handing the old player to PlayerReleaser. destroy also quits the
 * helpers' looper threads, drops the helpers and ends native profiling. Most access to player and
 * the helpers takes `lock`.
 */
package tornevel;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixvivel.android.protocols.entity.DeviceCustomConfigEntity;

import java.util.ArrayList;

import tv.danmaku.ijk.media.example.services.MediaPlayerService;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class NonoPlayerCore {
    /**
     * Guards player and the helper wiring; the video-size callback also takes it.
     */
    final Object                    lock = new Object();
    public Context                  context;
    /**
     * Not assigned in this class; when a caller sets it, it receives the player, the video size,
     * the prepare cost and the pre-connection flag.
     */
    public PlaybackSession          stats;
    /**
     * Created only when the constructor gets a non-null callback; destroy sets it back to null.
     */
    FpsSampler                      monitor;   //监控
    /**
     * Created in the constructor; destroy quits its looper and sets it to null.
     */
    public VideoStats               overlayRenderer;

    /**
     * Null until startPlayback, and again after each releasePlayer.
     */
    private IMediaPlayer            player = null;
    private PlayerHelper            config;    //播放器配置

    /**
     * Set when startPlayback begins. Info code 3 uses it for prepareCost: a start at 1000 ms and
     * the callback at 1850 ms give 850 ms.
     */
    long                            startTimeMillis = 0L;
    /**
     * Set by the info callback on the player's thread and read by other threads; releasePlayer
     * resets it.
     */
    volatile boolean                prepared = false;

    /**
     * Every dispatch loop walks this list from the last index down, so the newest listener hears
     * each event first.
     */
    final ArrayList<PlaybackListener> listeners = new ArrayList<>();

    // 连接池配置，由调用方在 startPlayback 前设置
    boolean connPoolEnabled = false;
    int     connPoolSize    = 0;

    public NonoPlayerCore(Context context, FpsSampler.SmoothCallback callback) {
        this.context = context;
        this.config  = new PlayerHelper(this.context);

        if (callback != null) {
            this.monitor = new FpsSampler();
            this.monitor.callback = callback;
        }
        this.overlayRenderer = new VideoStats(this.context);
    }

    /**
     * 开始播放。
     * surfaceObj 支持 Surface 或 SurfaceHolder，为 null 时清除显示。
     */
    final synchronized void startPlayback(String url, Object surfaceObj) {
        // An empty URL returns before the current player is touched.
        if (TextUtils.isEmpty(url)) return;

        startTimeMillis = System.currentTimeMillis();
        // Releasing here leaves player null, so the branch below builds a fresh player for every
        // start.
        releasePlayer();

        synchronized (lock) {
            if (player == null) {
                // Requests music-stream audio focus, which releasePlayer gives up again.
                setAudioFocus(true);

                IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);

                // Hardware decoding turns on mediacodec with auto-rotate and resolution-change
                // handling, and uses the configured overlay format or the numeric default.
                if (config.useMediaCodec) {
                    // 硬解
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
                    if (config.useMediaCodec) {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
                    } else {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
                    }
                    if (config.useMediaCodec) {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);
                    } else {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
                    }
                    String overlayFormat = config.overlayFormat;
                    if (TextUtils.isEmpty(overlayFormat)) {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
                    } else {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", overlayFormat);
                    }
                } else {
                    // 软解
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
                    String overlayFormat = config.overlayFormat;
                    // On SDK 21 through 23 with GLES 2.0 support, "fcc-_es2" replaces the
                    // configured format. For example, SDK 23 replaces it, while SDK 24 keeps the
                    // config value or the numeric default.
                    int sdkVersion = DeviceInfo.getSdkVersion();
                    if (sdkVersion >= 21 && sdkVersion < 24
                            && DisplayUtils.isGlEs20Supported(config.context)) {
                        overlayFormat = "fcc-_es2";
                    }
                    if (TextUtils.isEmpty(overlayFormat)) {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
                    } else {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", overlayFormat);
                    }
                }

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
                // With start-on-prepared, playback begins when prepareAsync completes, so no
                // start() call is made here.
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L);
                // Pool options are sent only when the pool is enabled and its size is positive;
                // enabled with size 0 sends a disabled pool of size 0.
                if (connPoolEnabled && connPoolSize > 0) {
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "conn-pool-enabled", 1L);
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "conn-pool-size", (long) connPoolSize);
                } else {
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "conn-pool-enabled", 0L);
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "conn-pool-size", 0L);
                }

                DeviceCustomConfigEntity.PlayerCommonConfig playerCommonConfig =
                        DeviceConfigManager.Holder.getInstance().getPlayerCommonConfig();
                // Without a common device config, probesize and analyzeduration keep the library
                // defaults.
                if (playerCommonConfig != null) {
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", playerCommonConfig.getProbeSizeLive());
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", playerCommonConfig.getAnalyzeDurationLive());
                }

                // The field is assigned before the callbacks are set, so a data-source failure
                // below leaves this unprepared player in place.
                player = mediaPlayer;

                player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    public final void onPrepared(IMediaPlayer mp) {
                        // Prepared, error and completion callbacks iterate listeners without
                        // taking the lock.
                        for (int i = listeners.size() - 1; i >= 0; i--) {
                            listeners.get(i).onPrepared();
                        }
                    }
                });

                player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    public final boolean onError(IMediaPlayer mp, int what, int extra) {
                        for (int i = listeners.size() - 1; i >= 0; i--) {
                            listeners.get(i).onError(what, extra);
                        }
                        // Returns true after every listener has been told, marking the error as
                        // handled.
                        return true;
                    }
                });

                player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    public final void onCompletion(IMediaPlayer mp) {
                        // Detaches the sampler and stats helpers from the finished player before
                        // notifying listeners.
                        if (monitor != null) {
                            monitor.setPlayer(null);
                        }
                        if (overlayRenderer != null) {
                            overlayRenderer.setPlayer(null);
                        }
                        for (int i = listeners.size() - 1; i >= 0; i--) {
                            listeners.get(i).onCompletion();
                        }
                    }
                });

                player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                    public final void onVideoSizeChanged(IMediaPlayer mp,
                                                         int width, int height, int sarNum, int sarDen) {
                        synchronized (lock) {
                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                // Listeners get the size and aspect ratio read back from the
                                // player rather than the callback's arguments.
                                listeners.get(i).onVideoSizeChanged(mp.getVideoWidth(),
                                        mp.getVideoHeight(),
                                        mp.getVideoSarNum(),
                                        mp.getVideoSarDen());
                            }
                            if (overlayRenderer != null) {
                                VideoStats renderer = overlayRenderer;
                                // The shorter side is compared with the stored one. For 1280x720
                                // the value 720 is stored and message 201 is sent once; a repeated
                                // 720 or a zero side sends nothing.
                                int min = Math.min(width, height);
                                synchronized (renderer.lock) {
                                    // 视频短边变化时通知统计线程
                                    if (renderer.handler != null && min > 0 && renderer.pixelCount != min) {
                                        renderer.pixelCount = min;
                                        renderer.handler.sendEmptyMessage(201);
                                    }
                                }
                            }
                        }
                        // Written outside the lock, from the callback's own width and height.
                        if (stats != null) {
                            stats.videoWidth  = width;
                            stats.videoHeight = height;
                        }
                    }
                });

                player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    public final boolean onInfo(IMediaPlayer mp, int what, int extra, Object obj) {
                        // Code 3 marks the player prepared and starts sampling and stats. Codes
                        // 701 and 702 start and end a stall in the monitor, but only once the
                        // player is prepared.
                        if (what == 3) {
                            prepared = true;
                            if (monitor != null) {
                                monitor.setSampling(prepared);
                            }
                            if (overlayRenderer != null) {
                                overlayRenderer.setPlaying(prepared);
                            }
                        } else if (what == 701) {
                            if (monitor != null && prepared) {
                                monitor.setStalling(true);
                            }
                        } else if (what == 702) {
                            if (monitor != null && prepared) {
                                monitor.setStalling(false);
                            }
                        }

                        // Listeners see each info event after the flags above are updated.
                        for (int i = listeners.size() - 1; i >= 0; i--) {
                            listeners.get(i).onInfo(what, extra);
                        }

                        // For code 3, the prepare cost is measured from startTimeMillis, and the
                        // pre-connection flag is read while the player is still set.
                        if (what == 3) {
                            long prepareCost = System.currentTimeMillis() - startTimeMillis;
                            if (stats != null) {
                                stats.prepareCost  = prepareCost;
                                stats.usedPreConn2 = isUsedPreConn2();
                            }
                        }
                        return false;
                    }
                });
            }

            // If a step fails, the error is printed and reported to listeners through onError.
            // The new player stays assigned and unprepared.
            try {
                player.setDataSource(url);

                // A null target clears the display, a Surface or a SurfaceHolder is attached, and
                // any other type is ignored.
                if (surfaceObj == null) {
                    player.setDisplay(null);
                } else if (surfaceObj instanceof Surface) {
                    player.setSurface((Surface) surfaceObj);
                } else if (surfaceObj instanceof SurfaceHolder) {
                    player.setDisplay((SurfaceHolder) surfaceObj);
                }

                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setScreenOnWhilePlaying(true);
                player.prepareAsync();

                // The helpers attach only after prepareAsync returns without throwing.
                if (stats != null) {
                    stats.setPlayer(player);
                }
                if (monitor != null) {
                    monitor.setPlayer(player);
                }
                if (overlayRenderer != null) {
                    overlayRenderer.setPlayer(player);
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }
    }

    public final void setMonitoring(boolean enabled) {
        // Does nothing without a sampler. Enabling it queues message 100 after 1000 ms only while
        // sampling and with a live handler; disabling it removes any queued message 100.
        synchronized (lock) {
            if (monitor != null) {
                FpsSampler sampler = monitor;
                synchronized (sampler.lock) {
                    sampler.enabled = enabled;
                    if (!enabled) {
                        sampler.handler.removeMessages(100);
                    } else if (sampler.sampling && sampler.handler != null) {
                        sampler.handler.removeMessages(100);
                        sampler.handler.sendEmptyMessageDelayed(100, 1000L);
                    }
                }
            }
        }
    }

    public final int switchUrl(String cmd) {
        // Returns 1 when there is no player or it is not playing; otherwise it returns urlSwitch's
        // result, and a 0 result also clears the monitor's stall and sample history.
        synchronized (lock) {
            if (player != null && player.isPlaying()) {
                int rst = player.urlSwitch(cmd);
                if (rst == 0 && monitor != null) {
                    monitor.clearStalls();
                    monitor.clearSamples();
                }
                return rst;
            }
            return 1;
        }
    }

    public final void releasePlayer() {
        synchronized (lock) {
            // Cleared first so isFirstFrameRendered reports false during teardown.
            prepared = false;

            if (player != null) {
                if (monitor != null) {
                    monitor.setSampling(false);
                    monitor.setPlayer(null);
                }
                if (overlayRenderer != null) {
                    overlayRenderer.setPlaying(false);
                    overlayRenderer.setPlayer(null);
                }

                MediaPlayerService.setMediaPlayer(null);

                // Kept because the field is nulled before the player goes to PlayerReleaser.
                IMediaPlayer oldPlayer = player;

                // A failing stop is printed and skipped, so the rest of the cleanup still runs.
                try { player.stop(); } catch (Exception e) { e.printStackTrace(); }
                // The surface and all five callbacks are detached, so the old player can no longer
                // call into this object.
                player.setSurface(null);
                player.setOnPreparedListener(null);
                player.setOnErrorListener(null);
                player.setOnInfoListener(null);
                player.setOnCompletionListener(null);
                player.setOnVideoSizeChangedListener(null);
                player = null;

                PlayerReleaser.Companion.getInstance().release(oldPlayer);
                if (stats != null) {
                    stats.setPlayer(null);
                }
            }

            // Focus is given up even when there was no player.
            setAudioFocus(false);
        }
    }

    private void setAudioFocus(boolean gain) {
        // "audio" is the AudioManager service name; if there is no manager, the focus change is
        // skipped.
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager == null) return;
        if (gain) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    public final boolean isPlaying() {
        synchronized (lock) {
            return player != null && player.isPlaying();
        }
    }

    public final void setDisplay(SurfaceHolder surfaceHolder) {
        synchronized (lock) {
            if (player != null) player.setDisplay(surfaceHolder);
        }
    }

    public final void destroy() {
        // Runs without the lock. releasePlayer does the shared cleanup, and the helper threads are
        // then shut down.
        if (player != null) player.stop();

        releasePlayer();

        if (monitor != null) {
            // The sampler's callback is dropped, then under the sampler's lock, which
            // setMonitoring also takes, its looper is quit and its handler nulled.
            monitor.callback = null;
            FpsSampler sampler = monitor;
            if (sampler.handler != null) {
                synchronized (sampler.lock) {
                    sampler.handler.getLooper().quit();
                    sampler.handler = null;
                }
            }
            monitor = null;
        }

        if (overlayRenderer != null) {
            VideoStats renderer = overlayRenderer;
            if (renderer.handler != null) {
                synchronized (renderer.lock) {
                    // Pending stats messages are removed before the looper quits and the handler
                    // is nulled.
                    renderer.handler.removeCallbacksAndMessages(null);
                    renderer.handler.getLooper().quit();
                    renderer.handler = null;
                }
            }
            overlayRenderer = null;
        }

        // Ends the native profiling that NonoLivePlayer.beginProfile starts.
        IjkMediaPlayer.profileEnd();
    }

    public final int getVideoDecoder2() {
        // Each metric getter returns 0 when no IjkMediaPlayer is set.
        synchronized (lock) {
            if (player instanceof IjkMediaPlayer) {
                return ((IjkMediaPlayer) player).getVideoDecoder();
            }
            return 0;
        }
    }

    public final int getVideoFps() {
        synchronized (lock) {
            if (player instanceof IjkMediaPlayer) {
                return (int) ((IjkMediaPlayer) player).getVideoOutputFramesPerSecond();
            }
            return 0;
        }
    }

    public final long getAudioCachedPackets2() {
        synchronized (lock) {
            if (player instanceof IjkMediaPlayer) {
                return (int) ((IjkMediaPlayer) player).getAudioCachedPackets();
            }
            return 0L;
        }
    }

    public final long getVideoCachedPackets2() {
        synchronized (lock) {
            if (player instanceof IjkMediaPlayer) {
                return (int) ((IjkMediaPlayer) player).getVideoCachedPackets();
            }
            return 0L;
        }
    }

    protected final boolean isUsedPreConn2() {
        // False when there is no player; the info callback reads it on code 3 to fill the stats.
        synchronized (lock) {
            return player != null && (player instanceof IjkMediaPlayer)
                    && ((IjkMediaPlayer) player).isUsedPreConn();
        }
    }

    /**
     * Called from the player's callbacks newest first. onError also fires with fixed codes when
     * startPlayback throws.
     */
    public interface PlaybackListener {
        void onPrepared();
        void onError(int what, int extra);
        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);
        void onCompletion();
        void onInfo(int what, int extra);
    }
}
