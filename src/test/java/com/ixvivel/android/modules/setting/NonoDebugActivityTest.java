/*
 * Covers the debug settings screen. Opening it forces the test-server switch off and disables it,
 * and the user-id switch is stored as soon as it is checked. A dispatcher URL saved under
 * GLOBAL_DISPATCHER_STRING takes effect only after back restarts the app. After such a change,
 * back clears the session and queues a RestartAppService start with RESTART_ACTION. The test runs
 * that service by hand, then the SplashActivity it starts, and waits until the cloud URL begins
 * with the new dispatcher. Back with nothing changed keeps the session and queues no restart.
 */
package com.ixvivel.android.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.modules.splash.SplashActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;
import tornevel.PreferenceStoreHolder;
import tornevel.ServerUrls;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class NonoDebugActivityTest {

    /**
     * Drains the started-service queue until an intent with RESTART_ACTION turns up, and returns
     * null once the queue empties without one; every skipped intent is consumed.
     */
    private static Intent nextRestart(Application app) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedService();
        } while (next != null && !RestartAppService.RESTART_ACTION.equals(next.getAction()));
        return next;
    }

    @Test public void theDispatcherFieldPointsTheRestartedAppAtTheGivenServer() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        NonoDebugActivity debug = Robolectric.buildActivity(NonoDebugActivity.class).setup().get();
        // The test-server switch is forced off and locked on every open.
        assertFalse(debug.useTestUrlCheck.isEnabled());
        // Read with a default of TRUE, so getting FALSE shows the screen wrote the value rather
        // than leaving it unset.
        assertEquals(Boolean.FALSE, PreferenceStoreHolder.getInstance().get(debug, "USE_TEST_URL_CHECK", Boolean.TRUE));
        debug.showUseridCheck.setChecked(true);
        // Stored as soon as the switch is checked, with no save step.
        assertEquals(Boolean.TRUE, PreferenceStoreHolder.getInstance().get(debug, "SHOW_USER_ID", Boolean.FALSE));

        // The same stand-in under another name for the loopback address.
        String server = StubServer.getBaseUrl().replace("127.0.0.1", "localhost");
        debug.globalDispatcherUrlEdit.setText(server);
        // After this click the field's text is stored, as read back next.
        debug.findViewById(R.id.ix).performClick();
        assertEquals(server, PreferenceStoreHolder.getInstance().getPreference(debug, "GLOBAL_DISPATCHER_STRING", ""));

        // Back after a change restarts the app: the session is cleared and the splash asks the new server.
        debug.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(UserSession.isLoggedIn());
        Intent restart = nextRestart(app);
        assertNotNull(restart);
        // Cleared so that the next started activity is the one the restart service launches.
        shadowOf(app).clearNextStartedActivities();
        // Robolectric does not run started services on its own, so the service is built with the
        // restart intent and given one start command.
        Robolectric.buildService(RestartAppService.class, restart).create().startCommand(0, 1);
        // The condition is never true, so this just runs the main looper for 100 ms, letting the
        // service's posted work start the splash.
        AppRun.idleUntil(() -> false, 100);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Setting up the splash with this intent runs its start-up, which asks the newly saved
        // dispatcher for addresses.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // String.valueOf turns a null URL, before the dispatcher answers, into "null" instead of
        // throwing.
        assertTrue(AppRun.idleUntil(() -> String.valueOf(ServerUrls.getCloudAcsvrUrl()).startsWith(server), 10000));
    }

    @Test public void backWithoutAChangeLeavesWithoutARestart() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        NonoDebugActivity debug = Robolectric.buildActivity(NonoDebugActivity.class).setup().get();
        debug.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(UserSession.isLoggedIn());
        // Null means the queue held no restart intent.
        assertNull(nextRestart(app));
    }
}
