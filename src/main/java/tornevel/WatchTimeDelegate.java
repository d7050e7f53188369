/*
 * Measures app time on a one-second timer and reports it in seconds through
 * LiveApiClient.addAppOpenTimes. Reports are sent every three minutes, when events 24577 or 24579
 * arrive, and in unbindView. The counters are shared by the timer thread and the event thread and
 * are changed under the instance lock.
 */
package tornevel;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;

import java.util.Timer;
import java.util.TimerTask;

public final class WatchTimeDelegate extends BaseController {
    /**
     * Volatile because the timer thread reads it and onEvent writes it.
     */
    volatile boolean inForeground = false;
    long totalWatchTime = 0; // watch duration from the last posting watch time
    /**
     * Grows only on ticks when inForeground is false, and is the only value sent to the server.
     */
    long foregroundWatchTime = 0; // watch duration of foreground from the last posting watch time

    private Timer watchTimer; // calculating the total watch time and watch time of foreground
    /**
     * Stops startTimer from making a second timer; unbindView clears it so a later bind can start
     * again.
     */
    private boolean timerStarted = false;

    public WatchTimeDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        startTimer();
    }

    @Override
    public void unbindView() {
        // The timer is cancelled before the final post and the flag is reset, so bindView can
        // start a new timer.
        if (watchTimer != null) {
            Logger.logDebug("WatchTimeDelegate", "stopTimer");
            watchTimer.cancel();
            watchTimer = null;
            timerStarted = false;
        }

        synchronized (this) {
            // Reports what is left; the counters are not reset here.
            if (foregroundWatchTime > 0) {
                postWatchTime(); // post the rest watch time when destroy this activity
            }
        }

        super.unbindView();
    }

    @Override
    public void onEvent(EventWrapper ew) {
        if (null == ew || !isActivityActive()) {
            return;
        }

        switch (ew.getEventCode()) {
            case 24577:
            case 24579:
                // Reports under the lock and then zeroes both counters, so that time is not sent
                // again.
                synchronized (this) {
                    inForeground = true;
                    postWatchTime(); // post the rest watch time
                    totalWatchTime = 0;
                    foregroundWatchTime = 0;
                }
                break;
            case 24580:
                // Written without the lock, which the volatile field allows for a single write.
                inForeground = false;
                break;
            case 45097:
                startTimer();
                break;
        }
    }

    private void startTimer() {
        if (!timerStarted) {
            timerStarted = true;
            Logger.logDebug("WatchTimeDelegate", "startTimer");
            watchTimer = new Timer("Timer-AddWatchTime");
            // No initial delay, then one tick every 1000 ms.
            watchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (WatchTimeDelegate.this) {
                        totalWatchTime += 1000;
                        if (!inForeground) {
                            foregroundWatchTime += 1000;
                        }
                        // After 180 ticks the total reaches 180000 ms, which triggers a report and
                        // resets both counters.
                        if (totalWatchTime >= 3 * 60 * 1000) { // post watch time every 3 minutes.
                            postWatchTime();
                            totalWatchTime = 0;
                            foregroundWatchTime = 0;
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Every call shown here holds the instance lock. Zero sends nothing, and values above 180000
     * ms are capped, so 95000 ms sends 95 seconds and 200000 ms sends 180.
     */
    void postWatchTime() {
        if (foregroundWatchTime == 0) return;
        if (foregroundWatchTime > 3 * 60 * 1000) {
            foregroundWatchTime = 3 * 60 * 1000;
        }
        if (foregroundWatchTime > 0) {
            Logger.logDebug("WatchTimeDelegate", "postWatchTime" +
                    " total:" + totalWatchTime + " foreground:" + foregroundWatchTime);
            LiveApiClient client = new LiveApiClient();
            client.addAppOpenTimes(UserSession.getAccessToken(), UserSession.getUserId(),
                    foregroundWatchTime / 1000);
        }
    }
}
