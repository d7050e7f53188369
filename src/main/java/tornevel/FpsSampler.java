/*
 * Decides when to signal a smooth upgrade or downgrade, using the player's output frame rate and
 * recorded stalls, on a tick every 500 ms on its own looper thread. setStalling feeds stall
 * intervals. Each tick either evaluates stalls once they have persisted for statsInterval ticks,
 * or adds an FpsSample to a sliding window that classifyTrend scores once the window is full.
 * Consecutive good or bad scores build streaks, which lead to SmoothCallback upgrade or downgrade
 * calls through applySmoothState. The tick thread and callers share all state under lock;
 * setSampling(true) with enabled set starts ticking, and setPlayer(null) resets everything.
 */
package tornevel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.global.entity.AutoCmodeConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class FpsSampler {
    /**
     * Outcome of computeCarton: whether either stall limit was exceeded, plus the summed stall
     * milliseconds and the stall count that were tested.
     */
    public static final class CartonResult {
        public boolean hasCarton;
        public long cartonDuration;
        public int cartonCount;

        public CartonResult(boolean hasCarton, long cartonDuration, int cartonCount) {
            this.hasCarton = false;
            this.cartonDuration = 0L;
            this.cartonCount = 0;
            this.hasCarton = hasCarton;
            this.cartonDuration = cartonDuration;
            this.cartonCount = cartonCount;
        }
    }

    /**
     * canUpgrade is asked once the good streak passes the threshold. onSmoothChanged receives the
     * current smoothUpgraded flag and a reason, and a true return stamps lastDowngradeTime and
     * clears the window. Both run on the sampler thread while lock is held.
     */
    public interface SmoothCallback {
        boolean canUpgrade();

        boolean onSmoothChanged(boolean upgraded, String reason);
    }

    /**
     * Sliding window of at most statsInterval samples, oldest first.
     */
    ArrayList<FpsSample> fpsSamples;
    private ArrayList<StallInterval> stalls;
    /**
     * Stall still in progress, or null; computeCarton and getCartonCount count it up to the
     * current time.
     */
    private StallInterval currentStall;
    public boolean sampling;
    /**
     * The tick handler, the setters and the clear methods all synchronize on this object; Java
     * monitors are reentrant, so nested clear calls from a tick are allowed.
     */
    public final Object lock;
    IMediaPlayer player;
    public SmoothCallback callback;
    SampleConfig config;
    /**
     * Consecutive ticks that saw at least one stall; reset by clearStalls and by any stall-free
     * tick.
     */
    int cartonSampleCount;
    /**
     * Consecutive full-window results of trend 3 (goodStreak) and trend 2 (badStreak); any other
     * result and clearSamples reset them.
     */
    int goodStreak;
    int badStreak;
    boolean smoothUpgraded;
    /**
     * Time of the last onSmoothChanged call that returned true; 0 until then and after reset.
     */
    long lastDowngradeTime;
    float nfps;
    float ufps;
    /**
     * Per-tick codes written into debugJson: -2 stall tick, -1 trend 2, 1 trend 3, otherwise 0.
     */
    int netStatus;
    /**
     * -2 when stall limits were hit, -1 when a downgrade fired, 1 when the upgrade threshold was
     * passed, otherwise 0.
     */
    int smoothStatus;
    /**
     * goodStreak must exceed this value. It starts at smoothUpgradeCount, applySmoothState raises
     * it after an upgrade, and the restore rule in the tick sets it back.
     */
    int upgradeThreshold;
    public Handler handler;
    /**
     * Must be true both for setSampling to start the tick chain and for each tick to post the next
     * one.
     */
    public boolean enabled;

    public FpsSampler() {
        fpsSamples = new ArrayList<>();
        config = null;
        stalls = new ArrayList<>();
        currentStall = null;
        sampling = false;
        lock = new Object();
        cartonSampleCount = 0;
        goodStreak = 0;
        badStreak = 0;
        upgradeThreshold = 0;
        smoothUpgraded = false;
        lastDowngradeTime = 0L;
        player = null;
        handler = null;
        enabled = false;
        // Each instance starts its own looper thread, so ticks never run on the caller's thread.
        HandlerThread sampleThread = new HandlerThread("FpsSampleThread");
        sampleThread.start();
        handler = new Handler(sampleThread.getLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    synchronized (lock) {
                        if (player != null) {
                            // Ticks continue only while a player is set, sampling is on and
                            // enabled is true. Once any of these fails, no new message is posted
                            // and only setSampling(true) restarts the chain.
                            if (sampling && handler != null) {
                                if (enabled) {
                                    IjkMediaPlayer ijkPlayer = null;
                                    if (player != null && player instanceof IjkMediaPlayer) {
                                        ijkPlayer = (IjkMediaPlayer) player;
                                    }
                                    if (ijkPlayer != null) {
                                        float currentUfps = ijkPlayer.getVideoOutputFramesPerSecond();
                                        // Output fps is rounded half-up to two decimals, so 29.976
                                        // becomes 29.98.
                                        ufps = new BigDecimal(currentUfps).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
                                        netStatus = 0;
                                        smoothStatus = 0;
                                        // While any stall is recorded or open, the fps window is
                                        // skipped. Stalls stay until clearStalls runs, so
                                        // consecutive ticks take this branch until
                                        // cartonSampleCount reaches statsInterval, about 5 s with
                                        // the defaults (10 ticks × 500 ms).
                                        if (getCartonCount() > 0) {
                                            netStatus = -2;
                                            cartonSampleCount = cartonSampleCount + 1;
                                            if (cartonSampleCount >= config.statsInterval) {
                                                CartonResult carton = computeCarton();
                                                if (carton.hasCarton) {
                                                    smoothStatus = -2;
                                                    applySmoothState("carton_duration[" + carton.cartonDuration + "],carton_count[" + carton.cartonCount + "]");
                                                }
                                                // Clearing after each evaluation, whether or not
                                                // there was a carton, starts a fresh stall period
                                                // and zeroes cartonSampleCount.
                                                clearStalls();
                                            }
                                            // Stall ticks also drop the fps window and both
                                            // streaks, so trend scoring restarts from empty
                                            // afterwards.
                                            clearSamples();
                                        } else {
                                            FpsSample sample = new FpsSample(nfps, ufps, config.sampleGoodNetRatio, config.sampleBadNetRatio);
                                            // Dropping the oldest sample keeps the window at
                                            // statsInterval. With statsInterval 0 nothing is
                                            // removed, and the window is never classified.
                                            if (config.statsInterval > 0 && fpsSamples.size() == config.statsInterval) {
                                                fpsSamples.remove(0);
                                            }
                                            fpsSamples.add(sample);
                                            // Classification runs on every tick once the window is
                                            // full, so streaks count 500 ms ticks, not whole
                                            // windows.
                                            if (fpsSamples.size() == config.statsInterval) {
                                                int trend = classifyTrend();
                                                if (trend == 3) {
                                                    netStatus = 1;
                                                    goodStreak = goodStreak + 1;
                                                    badStreak = 0;
                                                    // The base threshold comes back only after the
                                                    // threshold has reached smoothUpgradeMaxCount and
                                                    // more than smoothWaterRestoreTime ms have passed
                                                    // since the last accepted downgrade.
                                                    if (lastDowngradeTime > 0L && config != null && upgradeThreshold >= config.smoothUpgradeMaxCount && System.currentTimeMillis() - lastDowngradeTime > config.smoothWaterRestoreTime) {
                                                        upgradeThreshold = config.smoothUpgradeCount;
                                                    }
                                                    // With the default threshold of 20, this takes 21
                                                    // consecutive trend-3 ticks.
                                                    if (goodStreak > upgradeThreshold) {
                                                        smoothStatus = 1;
                                                        // If canUpgrade refuses, the streak keeps growing,
                                                        // so canUpgrade is asked again on the next tick.
                                                        if (callback != null && callback.canUpgrade()) {
                                                            smoothUpgraded = true;
                                                            clearSamples();
                                                        }
                                                    }
                                                } else if (trend == 2) {
                                                    netStatus = -1;
                                                    goodStreak = 0;
                                                    badStreak = badStreak + 1;
                                                    // With the default smoothDowngradeCount of 1, two
                                                    // consecutive trend-2 ticks fire a downgrade. The
                                                    // streak is cleared only if the callback returns
                                                    // true; otherwise the downgrade fires again on every
                                                    // further bad tick.
                                                    if (badStreak > config.smoothDowngradeCount) {
                                                        smoothStatus = -1;
                                                        applySmoothState("smoothDowngrade");
                                                    }
                                                } else {
                                                    goodStreak = 0;
                                                    badStreak = 0;
                                                }
                                            }
                                            cartonSampleCount = 0;
                                        }
                                        JSONObject debugJson = new JSONObject();
                                        try {
                                            debugJson.put("nfps", String.valueOf(nfps));
                                            debugJson.put("ufps", String.valueOf(ufps));
                                            debugJson.put("netstats", netStatus);
                                            debugJson.put("cartoncount", getCartonCount());
                                            debugJson.put("smoothstats", smoothStatus);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The next tick is posted 500 ms later even when the player is
                                    // not an IjkMediaPlayer.
                                    handler.sendEmptyMessageDelayed(100, 500);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });
        // When stream_config is present, its values replace every default; otherwise the
        // SampleConfig defaults stand.
        AutoCmodeConfig autoCmode = ConfigManager.InstanceHolder.getInstance().getAutoCmodeConfig();
        SampleConfig sc = new SampleConfig();
        if (autoCmode != null && autoCmode.stream_config != null) {
            sc.statsInterval = autoCmode.stream_config.stats_interval;
            sc.cartonMaxTime = autoCmode.stream_config.carton_max_time;
            sc.cartonMaxCount = autoCmode.stream_config.carton_max_count;
            sc.sampleGoodNetRatio = autoCmode.stream_config.sample_good_net_ratio;
            sc.sampleBadNetRatio = autoCmode.stream_config.sample_bad_net_ratio;
            sc.bandwidthGoodRatio = autoCmode.stream_config.bandwidth_good_ratio;
            sc.bandwidthBadRatio = autoCmode.stream_config.bandwidth_bad_ratio;
            sc.smoothUpTotalFpsRatio = autoCmode.stream_config.smooth_up_total_fps_ratio;
            sc.smoothDownTotalFpsRatio = autoCmode.stream_config.smooth_down_total_fps_ratio;
            sc.smoothUpgradeCount = autoCmode.stream_config.smooth_upgrade_count;
            sc.smoothUpgradeMultiplier = autoCmode.stream_config.smooth_upgrade_multiplier;
            sc.smoothUpgradeMaxCount = autoCmode.stream_config.smooth_upgrade_max_count;
            sc.smoothWaterRestoreTime = autoCmode.stream_config.smooth_water_restore_time;
            sc.smoothDowngradeCount = autoCmode.stream_config.smooth_downgrade_count;
        }
        config = sc;
        if (config == null) {
            config = new SampleConfig();
        }
        upgradeThreshold = config.smoothUpgradeCount;
    }

    /**
     * Passing null also calls reset, which drops pending ticks and all history.
     */
    public final void setPlayer(IMediaPlayer player) {
        synchronized (lock) {
            this.player = player;
            if (this.player == null) {
                reset();
            }
        }
    }

    /**
     * Takes no lock itself; setPlayer calls it under lock. The sampling and enabled flags are left
     * unchanged.
     */
    public final void reset() {
        handler.removeMessages(100);
        smoothUpgraded = false;
        lastDowngradeTime = 0L;
        clearStalls();
        clearSamples();
        if (config != null) {
            upgradeThreshold = config.smoothUpgradeCount;
        }
    }

    /**
     * Turning sampling on restarts the chain with a 1 s first delay and removes any pending tick,
     * so only one chain runs. Turning it off just lets the next tick stop.
     */
    public final void setSampling(boolean sampling) {
        synchronized (lock) {
            this.sampling = sampling;
            if (sampling && handler != null && enabled) {
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    }

    /**
     * true opens a new interval and replaces any open one without recording it. false closes and
     * stores the open interval, and is ignored when none is open.
     */
    public final void setStalling(boolean stalling) {
        synchronized (lock) {
            if (stalling) {
                currentStall = new StallInterval();
                currentStall.startMillis = System.currentTimeMillis();
            } else if (currentStall != null) {
                currentStall.endMillis = System.currentTimeMillis();
                stalls.add(currentStall);
                currentStall = null;
            }
        }
    }

    /**
     * With limits of 2500 ms and 2, closed stalls of 800 and 1000 ms give 1800 ms and count 2, so
     * there is no carton. An open stall 900 ms old makes 2700 ms and count 3, so hasCarton is
     * true; either limit alone is enough.
     */
    final CartonResult computeCarton() {
        int cartonCount = stalls.size();
        long totalDuration = 0L;
        for (StallInterval entry : stalls) {
            totalDuration += entry.endMillis - entry.startMillis;
        }
        if (currentStall != null) {
            totalDuration += System.currentTimeMillis() - currentStall.startMillis;
            cartonCount++;
        }
        boolean hasCarton = totalDuration > config.cartonMaxTime || cartonCount > config.cartonMaxCount;
        return new CartonResult(hasCarton, totalDuration, cartonCount);
    }

    final int getCartonCount() {
        int count = stalls.size();
        if (currentStall != null) count++;
        return count;
    }

    /**
     * Returns 2 when the share of state-2 samples exceeds bandwidthBadRatio and total network fps
     * is below smoothDownTotalFpsRatio times total output fps. It returns 3 for the matching good
     * test with smoothUpTotalFpsRatio, and 1 otherwise, including for an empty window; the bad
     * test wins when both hold. With the defaults, 10 samples with 4 bad (0.4 > 0.3) and totals of
     * 180 vs 300 (180 < 210) give 2.
     */
    final int classifyTrend() {
        int sampleCount = fpsSamples.size();
        if (sampleCount <= 0) return 1;
        int goodCount = 0;
        int badCount = 0;
        float totalNfps = 0;
        float totalUfps = 0;
        for (FpsSample entry : fpsSamples) {
            if (entry.state == 1) goodCount++;
            else if (entry.state == 2) badCount++;
            totalNfps += entry.networkFps;
            totalUfps += entry.outputFps;
        }
        boolean smoothUp = totalNfps > config.smoothUpTotalFpsRatio * totalUfps;
        boolean smoothDown = totalNfps < config.smoothDownTotalFpsRatio * totalUfps;
        float goodRatio = (goodCount * 1.0f) / sampleCount;
        float badRatio = (badCount * 1.0f) / sampleCount;
        int result = 1;
        if (badRatio > config.bandwidthBadRatio && smoothDown) result = 2;
        else if (goodRatio > config.bandwidthGoodRatio && smoothUp) result = 3;
        return result;
    }

    /**
     * After an upgrade, the threshold becomes smoothUpgradeCount × smoothUpgradeMultiplier, capped
     * at smoothUpgradeMaxCount; the defaults give 20 × 2 = 40. The callback decides whether the
     * change took effect, and only a true return stamps the time and clears the window.
     */
    final void applySmoothState(String reason) {
        if (smoothUpgraded && config != null) {
            upgradeThreshold = (int) (config.smoothUpgradeCount * config.smoothUpgradeMultiplier);
            if (upgradeThreshold > config.smoothUpgradeMaxCount) {
                upgradeThreshold = config.smoothUpgradeMaxCount;
            }
        }
        boolean shouldClear = false;
        if (callback != null && callback.onSmoothChanged(smoothUpgraded, reason)) {
            lastDowngradeTime = System.currentTimeMillis();
            shouldClear = true;
        }
        if (shouldClear) {
            clearSamples();
        }
    }

    public final void clearSamples() {
        synchronized (lock) {
            fpsSamples.clear();
            goodStreak = 0;
            badStreak = 0;
        }
    }

    public final void clearStalls() {
        synchronized (lock) {
            stalls.clear();
            cartonSampleCount = 0;
            // An open stall is kept but restarted at the current time, so time already evaluated
            // is not counted again.
            if (currentStall != null) {
                currentStall.startMillis = System.currentTimeMillis();
            }
        }
    }
}
