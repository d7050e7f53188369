package tornevel;

import android.content.Context;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import com.ixvivel.android.common.fpshelper.FPSConfig;

public final class FpsMonitor {
    private FPSConfig config;
    private FpsFrameCallback frameCallback;
    private FrameRateSampler sampler;

    /**
     * Start a new fps sampling task.
     */
    public synchronized void start() {
        // Call stop before starting again: start replaces these fields without stopping an earlier
        // callback, which keeps reposting itself.
        config = new FPSConfig();

        Context ctx = SdkManager.getContext();
        if (config != null) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The guard avoids dividing by zero. Example: 60 Hz gives 1000/60 ≈ 16.67 ms per
            // frame. Otherwise FPSConfig's defaults stay.
            if (display.getRefreshRate() > 0) {
                config.deviceRefreshRateInMs = 1000f / display.getRefreshRate();
                config.refreshRate = display.getRefreshRate();
                Logger.logInfo("refreshRate = " + config.refreshRate + ",deviceRefreshRateInMs=" + config.deviceRefreshRateInMs);
            }
        }

        sampler = new FrameRateSampler();
        frameCallback = new FpsFrameCallback(config, sampler);
        // Choreographer.getInstance is per thread and needs a Looper, so start must run on a
        // looper thread, usually the main thread.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * Stop current fps sampling task.
     */
    public synchronized void stop() {
        if (frameCallback != null) {
            // doFrame holds the same lock, so it sees the cleared flag consistently.
            synchronized (frameCallback.lock) {
                // Sampling ends at the next frame, not right away.
                frameCallback.running = false;
            }
        }
        config = null;
        sampler = null;
        frameCallback = null;
        config = null;
    }

    /**
     * Start or stop collecting fps samples.
     *
     * @param collect whether to collect fps samples.
     */
    public synchronized void setCollecting(boolean collect) {
        // Does nothing before start or after stop. Turning collection on discards earlier samples.
        if (sampler != null) {
            synchronized (sampler.lock) {
                sampler.collecting = collect;
                if (collect) {
                    sampler.samples.clear();
                }
            }
        }
    }

    /**
     * Get collected samples in buckets, and clear previous samples, return null if sampling is not started.
     *
     * @return array containing [LowerThan15, GreaterThan15, GreaterThan30, GreaterThan45, TotalSamples].
     */
    public synchronized int[] getBucketCounts() {
        // Null before start and after stop.
        if (sampler != null) {
            return sampler.drainBucketCounts();
        }
        return null;
    }
}
