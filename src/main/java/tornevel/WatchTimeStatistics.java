/*
 * Measures how much of each GMT+8 minute of live time the user actually watched, and sends both
 * figures to the server. A single shared instance keeps a list of minute segments, each holding
 * watch spans. stopWatchSegment closes the open span and resumeWatch opens a new one, while a
 * one-second timer closes the minute once the clock enters a new minute. reportFinished reports
 * and removes closed minutes at each rollover and at stop. The instance monitor guards all state,
 * and the timer thread takes it too.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public final class WatchTimeStatistics {

    public static final class Holder {

        /**
         * Created when Holder is first used, since the JVM initialises the nested class lazily and
         * only once.
         */
        private static final WatchTimeStatistics INSTANCE = new WatchTimeStatistics();

        public static WatchTimeStatistics getInstance() {
            return Holder.INSTANCE;
        }
    }

    private Timer timer;
    /**
     * Minute still open; null before start and after stop.
     */
    private MinuteSegment minuteSegment;
    /**
     * Watch span still open; null while watching is paused or after stop.
     */
    private WatchSegment watchSegment;
    /**
     * Minutes not yet reported, including the open one.
     */
    private ArrayList<MinuteSegment> segments = new ArrayList<MinuteSegment>();
    /**
     * Passed to the report unchanged; updated on every start call, even when the timer is already
     * running.
     */
    private int statTime = 0;
    private String source = null;
    private UserEntity userEntity = null;
    private boolean isWatching = false;

    private WatchTimeStatistics() {
    }

    /**
     * Anchor and source are read at report time, so a change applies to every minute not yet
     * reported.
     */
    public void setAnchor(UserEntity userEntity, String source) {
        this.userEntity = userEntity;
        this.source = source;
    }


    public synchronized void start(int time) {

        this.statTime = time;
        // A second start while running opens no new minute or span.
        if (this.timer == null) {
            log("startTimer");
            final TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Catches everything so one failing tick does not end the Timer thread, which
                    // an uncaught exception in a TimerTask would do.
                    try {
                        // Rolls over on the first tick whose minute differs from the open segment's.
                        synchronized (WatchTimeStatistics.this) {
                            if (minuteSegment != null && !MinuteSegment.formatMinute(System.currentTimeMillis())
                                    .equals(MinuteSegment.formatMinute(minuteSegment.startTime))) {
                                onMinuteEnd();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            this.timer = new Timer("Timer-StatisticsWatchTime");
            // The first tick runs at once, then about every second.
            this.timer.schedule(task, 0L, 1000L);

            minuteSegment = new MinuteSegment();
            watchSegment = new WatchSegment();
            minuteSegment.addWatchSegment(watchSegment);

            segments.add(minuteSegment);
        }
    }

    public synchronized void stop() {
        if (this.timer != null) {
            log("stopTimer");
            this.timer.cancel();
            this.timer = null;

            // The open span and minute are stamped with the stop time so reportFinished can count
            // them.
            if (watchSegment != null) {
                watchSegment.endTime = System.currentTimeMillis();
                watchSegment = null;
            }
            if (minuteSegment != null) {
                minuteSegment.endTime = System.currentTimeMillis();
                minuteSegment = null;
            }

            reportFinished();

            // Any minute that reportFinished did not remove is discarded.
            segments.clear();
        }
    }

    public synchronized void stopWatchSegment() {
        if (watchSegment != null) {
            log("lag start watch stop");
            watchSegment.endTime = System.currentTimeMillis();
            watchSegment = null;
        }
    }

    public synchronized void resumeWatch() {
        // Does nothing if a span is already open or the timer is stopped, so repeated calls do not
        // stack spans.
        if (minuteSegment != null && watchSegment == null) {
            log("lag end watch start");
            watchSegment = new WatchSegment();

            minuteSegment.addWatchSegment(watchSegment);
        }
    }


    final synchronized void onMinuteEnd() {
        log("onMinuteEnd");

        if (minuteSegment != null) {
            minuteSegment.endTime = System.currentTimeMillis();
            minuteSegment = null;
        }

        // A span open across the boundary is split: its first part closes with the old minute and
        // a new span starts in the new one; if watching was paused, the new minute starts with no
        // span.
        if (watchSegment != null) {
            watchSegment.endTime = System.currentTimeMillis();
            watchSegment = new WatchSegment();
        }

        minuteSegment = new MinuteSegment();
        segments.add(minuteSegment);

        // addWatchSegment keeps the span only if it started in the same minute as the new segment.
        if (watchSegment != null) {
            minuteSegment.addWatchSegment(watchSegment);
        }

        reportFinished();
    }

    private synchronized void reportFinished() {
        Iterator<MinuteSegment> itr = segments.iterator();
        while ((itr.hasNext())) {
            final MinuteSegment minuteSegment = itr.next();
            boolean finished = false;
            // A minute is finished once its end is stamped after its start; open minutes are
            // skipped and kept.
            if ((minuteSegment.endTime > 0)) {
                if ((minuteSegment.startTime > 0)) {
                    if (minuteSegment.endTime > minuteSegment.startTime) {
                        finished = true;
                    }
                }
            }
            if (finished) {
                if (minuteSegment != null) {
                    // 直播时间
                    long total = minuteSegment.getDuration() / 1000L;
                    // total is the minute's length clamped to 60000 ms in whole seconds, so a
                    // minute shorter than one second is dropped without a report.
                    if (total > 0) {
                        // 观看时间
                        long watch = 0L;
                        for (final WatchSegment s : minuteSegment.watchSegments) {
                            if (s.getWatchTime() > 0) {
                                watch += s.getWatchTime();
                            }
                        }

                        // Spans are summed, clamped to 60000 ms, capped at the minute's length and
                        // cut to whole seconds: spans of 25000, 250 and 34000 ms in a full minute
                        // give 59000 ms, so 59.
                        watch = MinuteSegment.clampDuration(watch);
                        if (watch > minuteSegment.getDuration()) {
                            watch = minuteSegment.getDuration();
                        }

                        watch = watch / 1000L;
                        // A minute with less than one second watched is not sent, but it is still
                        // removed below.
                        if (watch > 0) {
                            final String bjMinute = MinuteSegment.formatMinute(minuteSegment.startTime);
                            final String pTime = String.valueOf(total);
                            final String watchTime = String.valueOf(watch);

                            log("video watch_time: host_uid: " + (userEntity != null ? userEntity.user_id : 0) + " bj_minute: " + bjMinute
                                    + " p_time: " + pTime + " watch_time: " + watchTime);


                            List<String> anchor_group = null;
                            int live_type = 0;
                            int live_subtype = 0;
                            String game_key = null;
                            String game_type = null;
                            if (userEntity != null) {
                                anchor_group = userEntity.anchor_group;
                                live_type = userEntity.live_type;
                                live_subtype = userEntity.live_subtype;
                                game_key = userEntity.game_key;
                                game_type = userEntity.game_type;
                            }
                            final LiveApiClient liveApiClient = new LiveApiClient();

                            // statTime and source come from the latest start and setAnchor calls;
                            // with no userEntity, the anchor fields go out as null or 0.
                            liveApiClient.reportRoomWatchTime(statTime, bjMinute, total,
                                    watch, anchor_group, live_type, live_subtype, source, game_key,
                                    game_type);
                        }
                    }
                }
                // Removing through the iterator keeps the loop valid; only finished minutes are
                // removed.
                itr.remove();
            }
        }
    }


    /**
     * A span of watching inside one minute; spans of 300 ms or less count as zero.
     */
    static final class WatchSegment {
        public long endTime;
        public long startTime;

        public WatchSegment() {
            this.endTime = 0L;
            this.startTime = System.currentTimeMillis();
        }

        public final long getWatchTime() {
            boolean valid = false;
            // An open span, whose endTime is still 0, also yields 0.
            if ((this.endTime > this.startTime) && ((this.endTime - this.startTime) > 300)) {
                valid = true;
            }
            long duration = 0L;
            if (valid) {
                duration = this.endTime - this.startTime;
            }
            return duration;
        }
    }


    static final class MinuteSegment {
        public long endTime;


        public long startTime;
        /**
         * Only spans that started in this segment's minute are added.
         */
        ArrayList<WatchSegment> watchSegments = new ArrayList<WatchSegment>();

        public MinuteSegment() {
            this.startTime = System.currentTimeMillis();
        }

        public final void addWatchSegment(WatchSegment s) {
            final String startMinute = formatMinute(this.startTime);
            // Compares formatted minutes, so 10:05:59.9 and 10:06:00.1 count as different minutes
            // although they are 200 ms apart.
            if (startMinute != null && startMinute.equals(formatMinute(s.startTime))) {
                watchSegments.add(s);
            }
        }

        static String formatMinute(final long timestamp) {
            final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return sf.format(new Date(timestamp));
        }

        /**
         * Bounds any duration to 0..60000 ms, so 75000 becomes 60000 and -5 becomes 0.
         */
        static long clampDuration(long time) {
            boolean timeGreaterThan60000 = false;
            boolean timeLessThan0 = false;
            if (time > 60000L) {
                timeGreaterThan60000 = true;
            }

            if (timeGreaterThan60000) {
                time = 60000L;
            } else {
                if (time < 0) {
                    timeLessThan0 = true;

                }
                if (timeLessThan0) {
                    time = 0L;
                }
            }
            return time;
        }


        public final long getDuration() {
            long duration = 0;
            // Zero until endTime is stamped after startTime.
            if (endTime > startTime) {
                duration = clampDuration(endTime - startTime);
            }
            return duration;
        }

    }


    private static void log(final String message) {
        // Empty messages are skipped.
        if (StringUtils.isNotEmpty((CharSequence) message)) {
            Logger.logVerbose("StatisticsWatchTime", message);
        }
    }
}
