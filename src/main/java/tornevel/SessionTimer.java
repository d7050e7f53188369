/*
 * Records a start time at construction and a stop time on stop or resume, and reports the span
 * between them. formatStartTime renders the start as "yyyy-MM-dd HH:mm" in GMT+8, whatever the
 * device's time zone.
 */
package tornevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class SessionTimer {
    public long startTime;
    public long stopTime;
    public boolean stopped;

    public SessionTimer() {
    	this.startTime = System.currentTimeMillis();
        this.stopTime = 0;
        this.stopped = false;
    }

    public final String formatStartTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(startTime));
    }
    
    public final long getElapsedMs() {
        // A stop time not after the start, including the initial 0, gives 0, as do spans of 300 ms
        // or less; e.g. 250 ms gives 0 and 1200 ms gives 1200.
        if (stopTime > startTime) {
            long elapsed = stopTime - startTime;
            return elapsed > 300 ? elapsed : 0;
        } else {
            return 0;
        }
    }

    public final void stop(){
        stopTime = System.currentTimeMillis();
        stopped = true;
    }

    public final void resume(){
    	stopTime = System.currentTimeMillis();
        stopped = false;
    }
}
