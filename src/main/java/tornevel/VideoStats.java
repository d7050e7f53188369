/*
 * Averages an IjkMediaPlayer's network and output frame rates on its own looper thread and reports
 * them once a minute. setPlaying(true) starts a tick every 5 s after a 5.5 s first delay. Each
 * tick adds readings to running sums under lock, logs the averages, and on the twelfth tick calls
 * report, which sends the averages and clears them. Message 201 reports at once, and setting a
 * null player stops ticks and drops the sums.
 */
package tornevel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.math.BigDecimal;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class VideoStats {
    Handler handler;
    IMediaPlayer player;
    boolean playing;

    public int sourceType;
    int tickCount;
    private Context context;
    final Object lock = new Object();

    float upfsSum = 0f;
    float nfpsSum = 0f;
    float nfpsCount = 0f;
    float upfsCount = 0f;

    int pixelCount;

    public VideoStats(Context context) {
        player = null;
        playing = false;
        handler = null;
        sourceType = 0;
        tickCount = 0;
        pixelCount = 0;
        this.context = context;
        HandlerThread sampleThread = new HandlerThread("VideoStatsThread");
        sampleThread.start();
        handler = new Handler(sampleThread.getLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                if (msg.what == 200) {
                    synchronized (lock) {
                        if (player != null) {
                            if (playing && handler != null) {
                                IjkMediaPlayer ijkPlayer = null;
                                if (player != null && player instanceof IjkMediaPlayer) {
                                    ijkPlayer = (IjkMediaPlayer) player;
                                }

                                if (ijkPlayer != null) {
                                    float nfps = roundTwoDecimals(ijkPlayer.getVideoNetworkFramesPerSecond());
                                    float upfs = roundTwoDecimals(ijkPlayer.getVideoOutputFramesPerSecond());
                                    // Readings at or below -1 are left out of both the sum and the
                                    // count.
                                    if (upfs > -1f) {
                                        upfsSum += upfs;
                                        upfsCount++;
                                    }
                                    if (nfps > -1f) {
                                        nfpsSum += nfps;
                                        nfpsCount++;
                                    }
                                    tickCount++;

                                    Logger.logInfo("VideoStats upfs=" + getAverageUpfs() + ",nfps=" + getAverageNfps());
                                    // 12 ticks × 5000 ms = 60000. report resets tickCount, so the
                                    // next report comes after 12 more ticks.
                                    if (tickCount * 5000 == 60000) {
                                        report();
                                    }
                                }
                                // Rescheduling stops once playing is false or the player is null;
                                // setPlaying(true) restarts it.
                                handler.sendEmptyMessageDelayed(200, 5000);
                            }
                        }
                    }
                } else if (msg.what == 201) {
                    Logger.logInfo("VideoStats reset samples");
                    synchronized (lock) {
                        report();
                    }
                }
                return true;
            }
        });
    }

    public final void setPlaying(boolean playing) {
        synchronized (lock) {
            this.playing = playing;
            if (playing && handler != null) {
                handler.removeMessages(200);
                // Removing pending ticks first keeps a single chain running.
                handler.sendEmptyMessageDelayed(200, 5500);
            }
        }
    }

    public final void setPlayer(IMediaPlayer player) {
        synchronized (lock) {
            this.player = player;
            if (this.player == null) {
                stopSampling();
            }
        }
    }

    private void stopSampling() {
        handler.removeMessages(200);
        resetSamples();
    }

    private void resetSamples() {
        nfpsSum = 0f;
        upfsSum = 0f;
        upfsCount = 0f;
        nfpsCount = 0f;
        tickCount = 0;
    }

    /**
     * Does nothing when no tick has run since the last reset. Otherwise it sends the source type,
     * both averages, the current time and pixelCount, then clears the sums.
     */
    final void report() {
        if (tickCount > 0) {
            Logger.logErrorWithCaller("VideoStats stats upfs====" + getAverageUpfs() + ",nfps=" + getAverageNfps()+",pixel="+pixelCount);
            AppLogReporter.reportPlayFps(this.context, String.valueOf(sourceType), String.valueOf(getAverageUpfs()), String.valueOf(getAverageNfps()), TimeUtils.getCurrentTime(), String.valueOf(pixelCount));
            resetSamples();
        }
    }

    /**
     * The average is truncated to an int, so 59.9 over 2 readings (29.95) gives 29; -1 means no
     * valid reading.
     */
    public final int getAverageUpfs() {
        if (upfsCount > 0f) {
            return (int) (upfsSum / upfsCount);
        }
        return -1;
    }

    public final int getAverageNfps() {
        if (nfpsCount > 0f) {
            return (int) (nfpsSum / nfpsCount);
        }
        return -1;
    }

    /**
     * Scale 2 with rounding mode 4, which is BigDecimal's ROUND_HALF_UP, so 23.456 becomes 23.46.
     */
    static float roundTwoDecimals(float value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, 4);
        return bd.floatValue();
    }
}
