/*
 * Holds one minute of playback for lag reporting. It starts timing when built, takes its FPS
 * bucket counts and end time from setFpsCounts, and collects lag samples that began in the same
 * GMT+8 minute. The derived values cap time at 60 seconds: getPlaySeconds gives whole seconds
 * played, getCatonCount counts samples with positive duration, and getCatonTime gives their total
 * bounded by the play time. A record counts as reportable once isValid holds and allSamplesEnded
 * returns true.
 */
package tornevel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

public final class MinutePlayRecord {
    public int fpsCount15 = 0;
    public int fpsCount30 = 0;
    public int fpsCount45 = 0;
    public int fpsCount60 = 0;
    /**
     * Number of FPS readings behind the four bucket counts.
     */
    public int fpsDataCount;
    public long startTime;
    /**
     * Zero until setFpsCounts runs, which keeps isValid false for a record still open.
     */
    public long endTime;

    private ArrayList<LagSegment> samples = new ArrayList<>();

    public void setFpsCounts(final int fpsCount15, final int fpsCount30, final int fpsCount45, final int fpsCount60, final int fpsDataCount) {
        this.fpsCount15 = fpsCount15;
        this.fpsCount30 = fpsCount30;
        this.fpsCount45 = fpsCount45;
        this.fpsCount60 = fpsCount60;
        this.fpsDataCount = fpsDataCount;
        endTime = System.currentTimeMillis();
    }

    public MinutePlayRecord() {
        startTime = System.currentTimeMillis();
    }

    public boolean isValid() {
        return endTime > 0 && startTime > 0 && endTime > startTime;
    }

    public void addSample(final LagSegment sample) {
        final String startMinute = formatStartMinute();
        // A sample from another minute is dropped silently; a record started at 10:05 rejects a
        // sample started at 10:06.
        if (startMinute != null && startMinute.equals(sample.formatStartTime())) {
            samples.add(sample);
        }
    }

    public void removeUnfinished() {
        if (samples.size() > 0) {
            // Walks from the end and removes through the iterator, dropping every sample not yet
            // stopped.
            final ListIterator<LagSegment> it = samples.listIterator(samples.size());
            while (it.hasPrevious()) {
                if (!it.previous().stopped) {
                    it.remove();
                }
            }
        }
    }

    public void markAllEnded() {
        for (final LagSegment sample : samples) {
            sample.stopped = true;
        }
    }

    /**
     * True for an empty list; otherwise false at the first sample not stopped.
     */
    public boolean allSamplesEnded() {
        boolean ended = true;
        final Iterator<LagSegment> iterator = samples.iterator();
        do {
            if (!iterator.hasNext()) {
                return ended;
            }
            ended = iterator.next().stopped;
        } while (ended);
        return false;
    }

    public String formatStartMinute() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date(startTime));
    }

    /**
     * Duration is clamped to 0..60000 ms before dividing, so 61500 ms yields 60 and 59999 ms
     * yields 59.
     */
    public long getPlaySeconds() {
        if (endTime > startTime) {
            return clampMillis(endTime - startTime) / 1000L;
        }
        return 0L;
    }

    public int getCatonCount() {
        final long playSeconds = getPlaySeconds();
        int count = 0;
        // A record without an end time has no play seconds, so it reports no lag events however
        // many samples it holds.
        if (playSeconds > 0L) {
            final Iterator<LagSegment> iterator = samples.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getElapsedMs() > 0L) {
                    ++count;
                }
            }
        }
        return count;
    }

    public long getCatonTime() {
        final long playSeconds = getPlaySeconds();
        long time = 0L;
        if (playSeconds <= 0L) {
            return 0L;
        }
        // Lag is summed, clamped to 60000 ms, then capped at whole play seconds: a play time of
        // 42.7 s gives 42000 ms, so samples of 30000 and 20000 ms report 42000.
        final long playMillis = playSeconds * 1000L;
        for (final LagSegment sample : samples) {
            if (sample.getElapsedMs() > 0L) {
                time += sample.getElapsedMs();
            }
        }
        final long clamped = clampMillis(time);
        if (clamped <= playMillis) {
            return clamped;
        }
        return playMillis;
    }

    private static long clampMillis(long millis) {
        if (millis > 60000L) {
            millis = 60000L;
        } else if (millis < 0L) {
            millis = 0L;
        }
        return millis;
    }
}
