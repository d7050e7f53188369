/*
 * Starts the app through AppRun with StubServer as the dispatcher and checks three splash
 * outcomes. Its layout shows. A stored force-exit message appears once in a dialog, whose cancel
 * button opens ReportActivity and finishes the splash without opening the main screen. On a first
 * start with an unreachable dispatcher, an error dialog appears, and its confirm button finishes
 * the splash.
 */
package com.ixvivel.android.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.setting.ReportActivity;
import com.ixvivel.sdk.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import tornevel.GuestSession;
import tornevel.ServerAddressManager;
import tornevel.ServerUrls;
import tornevel.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test public void launcherStartsTheSplashAndShowsItsLayout() throws Exception {
        AppRun.pointAtStubServer();
        Activity activity = AppRun.launch().get();

        assertEquals(SplashActivity.class, activity.getClass());
        View logo = activity.findViewById(R.id.ph);
        assertNotNull(logo);
        assertTrue(logo.isShown());
        assertNotNull(activity.findViewById(R.id.xo));
        assertNotNull(activity.findViewById(R.id.p_));
    }

    @Test public void forceExitMessageShowsOnceAndCancelOpensTheReport() throws Exception {
        AppRun.pointAtStubServer();
        // Both preferences are written before launch, so the splash finds the pending message as
        // it starts.
        SpHelper.putPreference(RuntimeEnvironment.getApplication(), "RECEIVE_FORCE_EXIT_MESSAGE", true);
        SpHelper.putPreference(RuntimeEnvironment.getApplication(), "FORCE_EXIT_MESSAGE_CONTENT", "Signed in elsewhere");
        Activity splash = AppRun.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("Signed in elsewhere"));
        // Read with a default of true, so false shows the splash cleared the flag and the message
        // will not show again.
        assertEquals(false, SpHelper.getPreference(splash, "RECEIVE_FORCE_EXIT_MESSAGE", true));

        dialog.findViewById(R.id.cancel_btn).performClick();
        Intent[] next = {null};
        // Polled for up to 2 s, because the report screen may be started from posted work.
        assertTrue(AppRun.idleUntil(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null, 2000));
        assertEquals(ReportActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The main screen is not opened in this run, even once init has answered.
        AppRun.idleUntil(() -> false, 1000);
        // After a full second of looper time, no further activity, such as the main screen, has
        // been queued.
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test public void dispatcherDownShowsItsDialogAndConfirmFinishes() throws Exception {
        AppRun.pointAtStubServer();
        // A first start: no guest id, no server addresses, and nothing listening at the dispatcher.
        GuestSession.GuestSessionHolder.getInstance().guestId = "";
        ServerAddressManager.ServerAddressHolder.getInstance().reset();
        // Port 0 makes the OS pick a free port; try-with-resources closes the socket at the
        // block's end, so the dispatcher points at a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            ServerUrls.setDispatcherString("http://127.0.0.1:" + closed.getLocalPort());
        }
        Activity splash = AppRun.launch().get();
        // Allows up to 10 s for the failed connection to produce the dialog.
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.cb)));

        // Confirming the error dialog finishes the splash instead of retrying.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(splash.isFinishing());
    }
}
