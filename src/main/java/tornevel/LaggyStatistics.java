/*
 * Measures playback stutter for each wall-clock minute. start launches an FPS monitor and a
 * one-second timer. Each tick that lands on second zero closes the open MinutePlayRecord with the
 * monitor's bucket counts, rolls the active lag sample into a new record, and reports every record
 * that is valid and whose samples have all ended. stop cancels the timer, then either trims
 * unfinished samples (live end) or closes everything out (timer stop) before shutting the monitor
 * down. The lock field guards segment, segments and sampleRecord, which the timer thread and
 * callers share; laggy is static, so its value is shared by all instances.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class LaggyStatistics {
    /**
     * Guards segment, segments and sampleRecord, which both the timer thread and the caller's
     * thread read and change.
     */
    public final Object lock = new Object();
    private FpsMonitor fpsMonitor;
    private Timer timer;
    /**
     * The record for the minute in progress; null between a timer stop and the next start.
     */
    public MinutePlayRecord segment;
    /**
     * Records not yet reported, oldest first; a record leaves the list only once it has been
     * reported or pruned.
     */
    public ArrayList<MinutePlayRecord> segments = new ArrayList<>();
    public UserEntity userEntity = null;
    private String roomId;
    /**
     * Written by start and onMinuteEnd and read without the lock through isLaggy; volatile makes
     * each write visible to other threads.
     */
    private static volatile boolean laggy;

    public LaggyStatistics(String roomId) {
        this.roomId = roomId;
    }

    public final void start() {
        // The monitor is created under the class lock, so it is guarded across instances as well
        // as within one.
        synchronized (LaggyStatistics.class) {
            if (this.fpsMonitor == null) {
                this.fpsMonitor = new FpsMonitor();
                this.fpsMonitor.start();
                this.fpsMonitor.setCollecting(true);
            }
        }

        // A second start while the timer runs leaves the timer and the open record alone, but
        // still resets laggy below.
        if (this.timer == null) {
            log("play startTimer");
            TimerTask task = new TimerTask() {
                public final void run() {
                    final Calendar calendar = Calendar.getInstance();
                    // Field 13 is Calendar.SECOND, so the rollover runs only on ticks that fall on
                    // second zero; other ticks do nothing.
                    if (calendar.get(13) == 0) {
                        onMinuteEnd();
                    }
                }
            };
            this.timer = new Timer("Timer-LaggyStatistics");
            // The first tick runs at once, then about every 1000 ms on the timer's own thread.
            this.timer.schedule(task, 0L, 1000L);
            synchronized (this.lock) {
                this.segment = new MinutePlayRecord();
                this.segments.add(this.segment);
            }
        }
        laggy = false;
    }

    public final void stop(boolean liveEnd) {
        // The close-out runs only if the timer was running, so calling stop again does not run it
        // a second time.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            if (liveEnd) {
                this.onLiveEnd();
            } else {
                this.onTimerStop();
            }
        }

        // The monitor is torn down only after the close-out, because onTimerStop reads its bucket
        // counts; with the monitor already null it would store zeros.
        synchronized (LaggyStatistics.class) {
            if (this.fpsMonitor != null) {
                this.fpsMonitor.setCollecting(false);
                this.fpsMonitor.stop();
                this.fpsMonitor = null;
            }
        }
    }

    public static void log(String message) {
        // Empty messages are dropped rather than logged.
        if (StringUtils.isNotEmpty((CharSequence) message)) {
            Logger.logDebug("LaggyStatistics", message);
        }
    }

    private void onLiveEnd() {
        synchronized (this.lock) {
            log("play onLiveEnd");
            // An empty sample list counts as ended, so if the newest record has no samples the
            // walk stops at once and nothing is pruned.
            if (this.segments.size() > 0) {
                // Walk back from the newest record until one whose samples have all ended
                ListIterator<MinutePlayRecord> backIterator = this.segments.listIterator(this.segments.size());
                while (backIterator.hasPrevious()) {
                    MinutePlayRecord record = backIterator.previous();
                    if (record.allSamplesEnded()) {
                        break;
                    }
                    record.removeUnfinished();
                    // getCatonCount is also zero when the record has no end time yet, so a
                    // still-open record reached by the walk is removed here.
                    if (record.getCatonCount() == 0) {
                        backIterator.remove();
                    }
                }
            }

            // A record without an end stamped after its start is not valid, so it stays in the
            // list instead of being sent.
            Iterator<MinutePlayRecord> iterator = this.segments.iterator();
            while (iterator.hasNext()) {
                MinutePlayRecord record = iterator.next();
                if (record.isValid() && record.allSamplesEnded()) {
                    report(record);
                    iterator.remove();
                }
            }
        }
    }

    private void onTimerStop() {
        int fpsCount15;
        int fpsCount30;
        int fpsCount45;
        int fpsCount60;
        int fpsDataCount;

        synchronized (this.lock) {
            log("play onTimerStop");
            // Cleared so a later minute tick neither finishes this sample nor attaches it.
            if (this.sampleRecord != null) {
                this.sampleRecord.finish();
                this.sampleRecord = null;
            }

            if (this.segment != null) {
                // Bucket counts are read while the monitor is still alive; stop tears it down only
                // after this method returns.
                int[] fpsCounts = this.fpsMonitor != null ? this.fpsMonitor.getBucketCounts() : null;

                // Anything other than a five-element array is treated as no data; indices 0 to 3
                // fill the four buckets and index 4 is the reading count.
                if (fpsCounts == null || fpsCounts.length != 5) {
                    fpsCount15 = 0;
                    fpsCount30 = 0;
                    fpsCount45 = 0;
                    fpsCount60 = 0;
                    fpsDataCount = 0;
                } else {
                    fpsCount15 = fpsCounts[0];
                    fpsCount30 = fpsCounts[1];
                    fpsCount45 = fpsCounts[2];
                    fpsCount60 = fpsCounts[3];
                    fpsDataCount = fpsCounts[4];
                }
                Logger.logInfo("fps carton statistic fpsCount15 = " + fpsCount15 + "," +
                        "fpsCount30 = " + fpsCount30 + "," +
                        "fpsCount45 = " + fpsCount45 + "," +
                        "fpsCount60 = " + fpsCount60 + "," +
                        "fpsDataCount = " + fpsDataCount);

                // setFpsCounts also stamps the record's end time, which is what makes it valid for
                // reporting below.
                this.segment.setFpsCounts(fpsCount15, fpsCount30, fpsCount45, fpsCount60, fpsDataCount);

                // Unlike onMinuteEnd, no new record is opened and laggy keeps its last value.
                this.segment = null;
            }

            // Forcing every sample to ended means each record with an end after its start passes
            // the check below and is reported and removed.
            for (MinutePlayRecord record : this.segments) {
                record.markAllEnded();
            }

            Iterator<MinutePlayRecord> iterator = this.segments.iterator();
            while (iterator.hasNext()) {
                MinutePlayRecord record = iterator.next();
                if (record.isValid() && record.allSamplesEnded()) {
                    report(record);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Formats one record and sends it; a null record or one with no whole second of play is
     * skipped silently.
     */
    private static void report(MinutePlayRecord record) {
        if (record != null) {
            // Capped at 60 seconds by MinutePlayRecord, so a record that ran 61.5 s reports 60.
            long playSeconds = record.getPlaySeconds();
            if (playSeconds > 0) {
                String bjMinute = record.formatStartMinute();
                String pTime = String.valueOf(playSeconds);
                String catonPv = String.valueOf(record.getCatonCount());
                String catonTime = String.valueOf(record.getCatonTime());
                String fpsCount15 = String.valueOf(record.fpsCount15);
                String fpsCount30 = String.valueOf(record.fpsCount30);
                String fpsCount45 = String.valueOf(record.fpsCount45);
                String fpsCount60 = String.valueOf(record.fpsCount60);
                String fpsDataCount = String.valueOf(record.fpsDataCount);

                log("play ONE_MINUTE_PLAY:　bj_minute: " + bjMinute
                        + " p_time: " + pTime + " caton_pv: " + catonPv
                        + " caton_time:　" + catonTime
                        + " fpsCount15: " + fpsCount15
                        + " fpsCount30: " + fpsCount30
                        + " fpsCount45: " + fpsCount45
                        + " fpsCount60: " + fpsCount60
                        + " fpsDataCount: " + fpsDataCount);

                // Battery temperature is read at send time, not at the end of the minute the
                // record covers.
                AppLogReporter.reportPlayMinute(SdkManager.getContext(), pTime, catonPv, catonTime, bjMinute, fpsCount15, fpsCount30, fpsCount45, fpsCount60, fpsDataCount, String.valueOf(DisplayUtils.getBatteryTemperature()));
            }
        }
    }

    /**
     * The lag sample in progress: onMinuteEnd finishes it and starts a fresh one for the next
     * record, while onTimerStop finishes it and clears it.
     */
    public LagSegment sampleRecord;

    /**
     * Static, so it reflects the last minute closed by any instance.
     */
    public static boolean isLaggy() {
        return laggy;
    }

    private void onMinuteEnd() {
        int fpsCount15;
        int fpsCount30;
        int fpsCount45;
        int fpsCount60;
        int fpsDataCount;

        synchronized (lock) {
            log("play onMinuteEnd");

            if (this.segment != null) {
                int[] fpsCounts = this.fpsMonitor != null ? this.fpsMonitor.getBucketCounts() : null;

                if (fpsCounts == null || fpsCounts.length != 5) {
                    fpsCount15 = 0;
                    fpsCount30 = 0;
                    fpsCount45 = 0;
                    fpsCount60 = 0;
                    fpsDataCount = 0;
                } else {
                    fpsCount15 = fpsCounts[0];
                    fpsCount30 = fpsCounts[1];
                    fpsCount45 = fpsCounts[2];
                    fpsCount60 = fpsCounts[3];
                    fpsDataCount = fpsCounts[4];
                }
                Logger.logInfo("fps carton statistic fpsCount15 = " + fpsCount15 + "," +
                        "fpsCount30 = " + fpsCount30 + "," +
                        "fpsCount45 = " + fpsCount45 + "," +
                        "fpsCount60 = " + fpsCount60 + "," +
                        "fpsDataCount = " + fpsDataCount);

                // A minute is laggy when more than three readings fell in the two lowest buckets:
                // 2 + 2 = 4 sets the flag, 1 + 2 = 3 clears it.
                if (fpsCount15 + fpsCount30 > 3)
                    laggy = true;
                else
                    laggy = false;

                this.segment.setFpsCounts(fpsCount15, fpsCount30, fpsCount45, fpsCount60, fpsDataCount);
                this.segment = null;
            }

            // Only when a sample is active: the old one is finished, then a new one replaces it for
            // the next record.
            if (this.sampleRecord != null) {
                this.sampleRecord.finish();
                this.sampleRecord = new LagSegment();
            }

            // A new record is opened on every rollover, even when no record was open before.
            this.segment = new MinutePlayRecord();
            this.segments.add(this.segment);
            // addSample keeps the sample only when it started in the same GMT+8 minute as the
            // record; both are created within this call.
            if (this.sampleRecord != null) {
                this.segment.addSample(this.sampleRecord);
            }

            // The record just closed is reported here only if all its samples have ended; one
            // still holding an unfinished sample waits for a later pass.
            Iterator<MinutePlayRecord> it = this.segments.iterator();
            while (it.hasNext()) {
                MinutePlayRecord record = it.next();
                if (record.isValid() && record.allSamplesEnded()) {
                    report(record);
                    it.remove();
                }
            }
        }
    }
}
