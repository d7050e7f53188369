/*
 * Checks the about screen's version text, its update check and its hidden debug button. The update
 * check opens a dialog with StubServer's update note, or shows an error toast when the server is
 * stopped. A held touch on the logo is timed by advancing the main looper's clock: at 6 s the
 * button is still hidden, and by 7.1 s it shows. The choice is then stored under
 * SHOW_DEBUG_SETTINGS_BUTTON, and clicking the button opens NonoDebugActivity.
 */
package com.ixvivel.android.modules.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.setting.NonoDebugActivity;
import com.ixvivel.sdk.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import tornevel.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test public void aboutShowsTheVersionOffersTheUpdateAndALongPressShowsTheDebugButton() throws Exception {
        AppRun.startSignedIn(null, null, null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // BUILD_DATE from the asset nono.properties, the channel from the manifest (none: "default").
        assertEquals("Videoapp v7.0.0\nBuild(android_default_20261217_p.2.3.3)", about.versionText.getText().toString());

        // The update check: the stand-in offers a newer version, so its dialog shows its text.
        about.checkUpdateLayout.performClick();
        // The dialog must exist and be showing, because the latest dialog alone could be a
        // dismissed one.
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dc);
        assertEquals("Faster room loading", message.getText().toString());

        // Holding the logo for 7 s shows the debug button and keeps that choice.
        View button = about.findViewById(R.id.ei);
        // Hidden before the long press.
        assertEquals(View.GONE, button.getVisibility());
        View logo = about.findViewById(R.id.pg);
        // Event times come from the uptime clock, the same clock idleFor advances, so the hold is
        // measured from this touch.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, so the touch stays held while the clock runs.
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 6000 ms is short of the 7 s hold, so the button must still be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(View.GONE, button.getVisibility());
        // Another 1100 ms brings the hold to 7100 ms, just past 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, button.getVisibility());
        // Stored, so the button stays visible the next time the screen opens.
        assertEquals(Boolean.TRUE, SpHelper.getPreference(about, "SHOW_DEBUG_SETTINGS_BUTTON", Boolean.FALSE));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        button.performClick();
        assertEquals(NonoDebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void aFailedUpdateCheckShowsItsToast() throws Exception {
        AppRun.startSignedIn(null, null, null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Drops everything up to the last colon to get the port, so the server can restart on it.
        int port = Integer.parseInt(StubServer.getBaseUrl().replaceAll(".*:", ""));
        StubServer.stop();
        try {
            about.checkUpdateLayout.performClick();
            // Polled, because the failed request reports back asynchronously.
            assertTrue(AppRun.idleUntil(() -> about.getString(R.string.rz).equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            // Restarted in finally on the same port, so later tests still reach the old base URL.
            StubServer.start(port);
        }
    }
}
