/*
 * Decides whether to offer a stream-quality tip during lag. start runs a timer that slices
 * playback into windows of statTimeMs, sums the lag recorded in each window's samples, and posts
 * TipShowRunnable to the main thread when the lag reaches laggyPercent of the window. start does
 * nothing if the tip was already shown on the current GMT+8 day, judged by a stored date string.
 * The lock guards segment and sample, which the timer thread and callers share; stop cancels the
 * timer, closes both, clears pending posts and hides the tip view.
 */
package tornevel;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.video.VideoShowDelegate;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public final class LaggyTipHelper {
    public TipListener listener;
    Activity activity;
    /**
     * Window length in milliseconds; it is also the timer period and the PlaySegment cap.
     */
    int statTimeMs = 5000; // 5s default
    /**
     * Fraction of the window that must be lag; with the defaults the threshold is 5000 × 0.5 =
     * 2500 ms.
     */
    double laggyPercent = 0.5; // 50% default
    View tipView;
    /**
     * Bound to the main looper so the tip is shown on the UI thread.
     */
    SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    public final Object lock = new Object();
    private Timer timer;
    /**
     * Filled by TipShowRunnable from the video delegate's cache.
     */
    StreamModeInfo modeInfo = null;
    public PlaySegment segment;
    public UserEntity userEntity = null;
    VideoShowDelegate videoDelegate = null;
    /**
     * Lag sample in progress; each window that rolls over finishes it and attaches a fresh one to
     * the next window.
     */
    public LagSegment sample;

    public interface TipListener {
        void onConfirm();
        void onCancel();
    }

    public LaggyTipHelper(Activity activity, View tipView, VideoShowDelegate videoShowDelegate) {
        super();
        this.activity = activity;
        this.tipView = tipView;
        this.videoDelegate = videoShowDelegate;

        int statTime = (int) ConfigManager.InstanceHolder.getInstance().getHdSwitchDouble("stat_time");
        double laggyPercent = ConfigManager.InstanceHolder.getInstance().getHdSwitchDouble("laggy_percent");
        // Both values are taken together or not at all: a stat_time of 0 or a laggy_percent
        // outside (0, 1) keeps both defaults, and the double stat_time is truncated to int.
        if (statTime > 0 && laggyPercent > 0 && laggyPercent < 1) {
            statTimeMs = statTime;
            this.laggyPercent = laggyPercent;
        }
    }

    public final void start() {
        // Once the tip has been shown today, no timer is started at all.
        if (!shouldShowTip()) return;

        if (timer == null) {
            TimerTask task = new TimerTask() {
                public final void run() {
                    synchronized (lock) {
                        // A tick already queued when stop ran sees timer null here, since stop
                        // clears it under the same lock, and does nothing.
                        if (timer == null) return;
                        if (segment != null) {
                            segment.endTime = System.currentTimeMillis();

                            if (segment != null) {
                                long total = 0;
                                long caton = 0;

                                // Elapsed time is capped at the window length and cut to whole
                                // seconds, then turned back into ms: 4987 ms becomes 4 and then
                                // 4000.
                                if (segment.endTime > segment.startTime)
                                    total = segment.clampDuration(segment.endTime - segment.startTime) / 1000L;

                                total *= 1000L;

                                for (LagSegment s : segment.samples) {
                                    if (s.getElapsedMs() > 0) {
                                        caton = caton + s.getElapsedMs();
                                    }
                                }

                                // Lag is capped at the window and then at the whole-second total;
                                // samples of 1800 and 900 ms give 2700, which in a 5000 ms window
                                // meets the 2500 ms threshold.
                                caton = segment.clampDuration(caton);
                                if (caton > total) {
                                    caton = total;
                                }

                                if (caton >= statTimeMs * laggyPercent) {
                                    // Posted for each window that meets the threshold while the
                                    // timer runs.
                                    mainHandler.post(new TipShowRunnable(LaggyTipHelper.this));
                                }
                            }

                            segment = null;
                        }

                        // Only when a sample is active: it is finished and replaced, and the new
                        // one joins the next window.
                        if (sample != null) {
                            sample.finish();
                            sample = new LagSegment();
                        }

                        // The first tick runs at once and only opens this window, since segment is
                        // still null then.
                        segment = new PlaySegment(statTimeMs);
                        if (sample != null) {
                            segment.addSample(sample);
                        }
                    }
                }
            };

            timer = new Timer("LaggyTipHelper");
            // The period is statTimeMs, so each window is closed by the next tick.
            timer.schedule(task, 0, statTimeMs);
        }

    }

    private boolean shouldShowTip() {
        // With no stored date the comparison with today fails, so the tip may be shown.
        String lastShownDay = (String) SpHelper.getPreference(activity, "SP_KEY_SHOW_LOGGY_TIP_TAG12", "");
        String today = today();
        return today != null && !today.equals(lastShownDay);
    }

    static String today() {
        // Dates are in GMT+8: 16:30 UTC already counts as 00:30 the next day, so the daily limit
        // turns over at 16:00 UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public final void stop() {
        // Timer, sample and segment are cleared under the lock, so a tick in progress either
        // finishes first or sees timer null and exits.
        synchronized (lock) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (sample != null) {
                sample.finish();
                sample = null;
            }

            if (segment != null) {
                segment.endTime = System.currentTimeMillis();
                segment = null;
            }
        }
        // Outside the lock; drops any TipShowRunnable already posted but not yet run.
        mainHandler.removeAll();

        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    final void reportEvent(final String status, final String act) {
        // Nothing is reported until userEntity is set; tipView supplies the context, so it must be
        // non-null here.
        if(userEntity != null) {
            final String uid = String.valueOf(userEntity.user_id);
            final String type = String.valueOf(userEntity.live_type);
            final String subtype = String.valueOf(userEntity.live_subtype);
            AppLogReporter.reportClickWithIds(tipView.getContext(), uid, "liveroom", status, act, null, null, type, subtype);
        }
    }

    public final void hideTip() {
        if (tipView != null)
            tipView.setVisibility(View.GONE);
    }
}
