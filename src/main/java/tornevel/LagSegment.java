package tornevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One stall of the playing stream, from a buffering start until finish(). While open, its elapsed
 * time runs up to now.
 */
public final class LagSegment {
    public long startTime;
    public long endTime;
    public boolean stopped;

    public LagSegment() {
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        if (!stopped) {
            endTime = System.currentTimeMillis();
            stopped = true;
        }
    }

    public long getElapsedMs() {
        long end = stopped ? endTime : System.currentTimeMillis();
        return end > startTime ? end - startTime : 0L;
    }

    /** The start minute, in the format of MinutePlayRecord.formatStartMinute. */
    public String formatStartTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(new Date(startTime));
    }
}
