package com.ixvivel.android.common.fpshelper;

import java.util.concurrent.TimeUnit;

/**
 * Settings of the frame-rate sampling: the display's frame interval and rate, the share of dropped
 * frames that flags a window yellow or red, and the length of one sampling window.
 */
public class FPSConfig {
    public float redFlagPercentage = 0.2f;
    public float yellowFlagPercentage = 0.05f;
    public float refreshRate = 60f;
    public float deviceRefreshRateInMs = 16.6f;
    public long sampleTimeInMs = 736;
    /**
     * Called for each frame after the first with the frames dropped since the previous one; none
     * is set by default.
     */
    public FrameDataCallback frameDataCallback = null;

    public interface FrameDataCallback {
        void doFrame(long previousFrameNs, long currentFrameNs, int droppedFrames);
    }

    public long getSampleTimeInNs() {
        return TimeUnit.NANOSECONDS.convert(sampleTimeInMs, TimeUnit.MILLISECONDS);
    }
}
