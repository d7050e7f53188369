/*
 * Classifies one network/output frame-rate pair into state 0, 1 or 2 for FpsSampler's sliding
 * window.
 */
package tornevel;

public final class FpsSample {
    public int state;
    public float networkFps;
    public float outputFps;

    public FpsSample(float networkFps, float outputFps, float goodRatio, float badRatio) {
        this.state = 0;
        this.networkFps = networkFps;
        this.outputFps = outputFps;
        if (outputFps > 0.0f) {
            // With the default ratios 0.75 and 0.5: 24/30 = 0.8 gives state 1, 12/30 = 0.4 gives
            // 2, and 18/30 = 0.6 stays 0.
            float ratio = networkFps / outputFps;
            if (ratio > goodRatio) {
                this.state = 1;
            } else if (ratio <= badRatio) {
                this.state = 2;
            }
        } else {
            // An outputFps of zero or less counts as state 2 and also keeps the division from
            // running.
            this.state = 2;
        }
    }
}
