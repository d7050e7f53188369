/*
 * Walks the settings screen as a signed-in user and as a guest. Signed in, one row starts
 * BrowserActivity with the live-history URL, and another starts LiveNotificationSettingActivity.
 * Confirming logout in its dialog clears UserSession, finishes the screen, and sets is_logout to 1
 * in user 2001's push config on StubServer. Logout also queues RestartAppService, which the test
 * runs to see it start SplashActivity and stop itself. As a guest, the logout row is hidden, and
 * the history row shows a dialog instead of starting anything.
 */
package com.ixvivel.android.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.modules.splash.SplashActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import tornevel.ServerUrls;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test public void settingsOpenItsScreensAndLogoutClearsTheSessionAndRestarts() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so each getNextStartedActivity returns what the following click started.
        shadowOf(app).clearNextStartedActivities();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.oe).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(ServerUrls.getLiveHistoryUrl(), history.getStringExtra("NONOLIVE_BROWSER_URL"));
        AppRun.idleUntil(() -> true, 0);
        settings.findViewById(R.id.oi).performClick();
        assertEquals(LiveNotificationSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppRun.idleUntil(() -> true, 0);
        settings.findViewById(R.id.logout_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the dialog the logout row opened; logout only proceeds on this button.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(settings.isFinishing());
        // The message box was told about the logout.
        assertTrue(AppRun.idleUntil(() -> {
            // The logout report arrives asynchronously, so it is polled; the config is null until
            // StubServer holds one for user 2001.
            JsonObject c = StubServer.getApi().pushConfigOf(2001);
            return c != null && c.has("is_logout") && c.get("is_logout").getAsInt() == 1;
        }, 5000));

        // RestartAppService relaunches the splash.
        Intent restart;
        // Skips other started services until the restart intent, and ends with null if the queue
        // runs out.
        do {
            restart = shadowOf(app).getNextStartedService();
        } while (restart != null && !RestartAppService.RESTART_ACTION.equals(restart.getAction()));
        assertNotNull(restart);
        // Run by hand, because Robolectric only records the service start.
        RestartAppService service = Robolectric.buildService(RestartAppService.class, restart).create().startCommand(0, 1).get();
        // The condition is never true, so this runs the looper for 200 ms, letting the service's
        // posted relaunch happen.
        AppRun.idleUntil(() -> false, 200);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once it has relaunched the splash, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test public void aGuestIsAskedToLogInForLiveHistoryAndSeesNoLogout() throws Exception {
        AppRun.startSignedIn(null, null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // For a guest the logout row is not shown.
        assertFalse(settings.findViewById(R.id.logout_item).isShown());
        settings.findViewById(R.id.oe).performClick();
        // Nothing starts; a dialog appears instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
