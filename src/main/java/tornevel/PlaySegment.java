/*
 * One lag-tip window: it stamps its start when built, keeps the lag samples attached to it, and
 * clamps durations to the range from 0 to the window length given to the constructor.
 */
package tornevel;

import java.util.ArrayList;

public final class PlaySegment {

    /**
     * Always overwritten by the constructor.
     */
    private long maxDuration = 5000; // 5s max

    public long startTime;
    public long endTime;
    ArrayList<LagSegment> samples = new ArrayList<LagSegment>();

    public PlaySegment(long maxDuration) {
        startTime = System.currentTimeMillis();

        this.maxDuration = maxDuration;
    }

    public void addSample(LagSegment sample) {
        samples.add(sample);
    }

    final long clampDuration(long time){
        if (time > maxDuration) time = maxDuration;
        else if (time < 0) time = 0;
        return time;
    }

}
