/*
 * Choreographer frame callback that records frame timestamps and turns each sampling window into
 * an fps value. Every frame it reports the gap since the previous frame to
 * config.frameDataCallback; once the window exceeds config.getSampleTimeInNs it computes fps into
 * the sampler, adds it to sampler.samples if collecting, and opens a new window. It reposts itself
 * each frame until running is false, which FpsMonitor.stop sets under lock.
 */
package tornevel;

import android.view.Choreographer;

import com.ixvivel.android.common.fpshelper.Calculation;
import com.ixvivel.android.common.fpshelper.FPSConfig;

import java.util.ArrayList;
import java.util.List;

public final class FpsFrameCallback implements Choreographer.FrameCallback {
    private FPSConfig config;
    boolean running = true;
    private long startTimeNs = 0;
    private List<Long> frameTimes;
    private FrameRateSampler sampler;

    /**
     * Guards running, frameTimes, config and sampler; it is taken before sampler.lock whenever
     * both are held.
     */
    final Object lock = new Object();

    public FpsFrameCallback(FPSConfig config, FrameRateSampler sampler) {
        this.config = config;
        this.sampler = sampler;
        frameTimes = new ArrayList<>();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Stop path: release state and return without reposting, which ends the frame loop.
        if (!running) {
            synchronized (lock) {
                frameTimes.clear();
                config = null;
                sampler = null;
            }
            return;
        }

        synchronized (lock) {
            // Zero marks the first frame, which only opens the window; later frames always find
            // frameTimes non-empty because each call ends by appending its own time.
            if (startTimeNs == 0) {
                startTimeNs = frameTimeNanos;
            } else if (this.config != null && config.frameDataCallback != null) {
                config.frameDataCallback.doFrame(frameTimes.get(frameTimes.size() - 1), frameTimeNanos, Calculation.countMissedFrames(frameTimes.get(frameTimes.size() - 1), frameTimeNanos, config.deviceRefreshRateInMs));
            }
            boolean sampleFinish = config != null && frameTimeNanos - startTimeNs > config.getSampleTimeInNs();
            if (sampleFinish) {
                List<Long> frameTimesCopy = new ArrayList<>();
                frameTimesCopy.addAll(frameTimes);
                if (sampler != null) {
                    FrameRateSampler currentSampler = sampler;
                    FPSConfig currentConfig = config;
                    if (currentConfig != null) {
                        currentSampler.fps = (Integer) Calculation.computeFpsResult(currentConfig, frameTimesCopy, Calculation.calculateFrameDrops(currentConfig, frameTimesCopy)).getValue();
                        if (currentSampler.collecting) {
                            synchronized (currentSampler.lock) {
                                currentSampler.samples.add(currentSampler.fps);
                            }
                        }
                    }
                }
                frameTimes.clear();
                startTimeNs = frameTimeNanos;
            }
            frameTimes.add(frameTimeNanos);
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
