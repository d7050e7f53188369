/*
 * Holds the latest fps value and, while collecting is on, the per-window fps samples that
 * FpsFrameCallback adds and FpsMonitor drains into buckets.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;

public final class FrameRateSampler {
    /**
     * Stays 60 until the first sampling window completes.
     */
    int fps = 60;
    List<Integer> samples;
    final Object lock = new Object();
    boolean collecting = false;

    public FrameRateSampler() {
        this.samples = new ArrayList<>();
    }

    /**
     * Counts samples as [below 15, 15 to 29, 30 to 44, 45 and up, total], then empties the list;
     * e.g. samples 10, 20, 50 give [1, 1, 0, 1, 3].
     */
    public int[] drainBucketCounts() {
        synchronized (lock) {
            int[] counts = new int[5];
            int total = samples.size();
            int low = 0, ge15 = 0, ge30 = 0, ge45 = 0;
            for (int i = 0; i < total; i++) {
                int fpsVal = samples.get(i);
                if (fpsVal >= 45) {
                    ge45++;
                } else if (fpsVal >= 30) {
                    ge30++;
                } else if (fpsVal >= 15) {
                    ge15++;
                } else {
                    low++;
                }
            }
            counts[0] = low;
            counts[1] = ge15;
            counts[2] = ge30;
            counts[3] = ge45;
            counts[4] = total;
            samples.clear();
            return counts;
        }
    }
}
