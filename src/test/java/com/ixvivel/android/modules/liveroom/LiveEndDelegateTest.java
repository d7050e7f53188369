package com.ixvivel.android.modules.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import tornevel.LivePlayerManager;
import tornevel.LiveRoomLauncher;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LiveEndDelegateTest {

    /** Opens the room from the app's start as viewer_one without waiting for its socket. */
    static Activity open(int roomId) throws Exception {
        Activity splash = AppRun.startSignedIn("5550201", "+1", "secret1").get();
        // Pauses the Choreographer, so frame callbacks wait on the looper clock that runUntil
        // moves on.
        ShadowChoreographer.setPaused(true);
        // Without this, the room launch debounce could swallow enterRoomById.
        AppRun.forgetLastRoomLaunch();
        LiveRoomLauncher.enterRoomById(splash, roomId);
        // The launcher only starts an intent, which Robolectric records. The activity is then
        // built and set up here.
        Intent next = Shadows.shadowOf(splash.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LiveRoomActivity.class, next).setup().get();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it is hidden. Otherwise it returns the
        // List.toString of its texts, so contains matches text inside any line.
        return d == null || !d.isShowing() ? "" : AppRun.texts(d.getWindow().getDecorView()).toString();
    }

    /** Loading until the first frame, the first-time guide, then the host suspended: live end with its data, and follow. */
    @Test public void hostSuspendedMidLiveEndsTheRoomWithItsDataAndFollow() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1002);
        View loading = room.findViewById(R.id.p8);
        // The loading view p8 is gone once the first frame plays.
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().isPlaying() && loading.getVisibility() == View.GONE, 5000));
        assertTrue(AppRun.runUntil(() -> ((LiveRoomActivity) room).guideDelegate.isAnyGuideShowing(), 5000));

        StubServer.getApi().suspend(1002, "host", "Budi is suspended");
        try {
            assertTrue(AppRun.runUntil(() -> dialogText().contains("Budi is suspended"), 5000));
            // oc is the live end view.
            assertEquals(View.VISIBLE, room.findViewById(R.id.oc).getVisibility());
            assertFalse(LivePlayerManager.getInstance().isPlaying());
            assertEquals("Budi", ((TextView) room.findViewById(R.id.user_name_text)).getText().toString());
            // Waits, because the live end data answer comes after the view shows.
            assertTrue(AppRun.runUntil(() -> "130".contentEquals(((TextView) room.findViewById(R.id.a60)).getText()), 5000));
            TextView follow = room.findViewById(R.id.follow_button);
            // The text is taken before the click, and the loop below waits for the follow answer
            // to change it.
            CharSequence before = follow.getText().toString();
            follow.performClick();
            assertTrue(AppRun.runUntil(() -> !before.equals(follow.getText().toString()), 5000));
        } finally {
            // Cleared even on failure, so room 1002 is not left suspended for other tests.
            StubServer.getApi().suspend(1002, null, null);
        }
    }

    /** The network drops while playing: the monitor tells the room, which stops and says so. */
    @Test public void networkLossStopsThePlay() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().isPlaying(), 5000));
        ConnectivityManager cm = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the room's monitor reads as lost.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // The monitor comes a second after the room opens (with the other late delegates).
        assertTrue(AppRun.runUntil(() -> {
            // Sent every round, since the monitor registers only after the room has been open a
            // while.
            room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return ShadowToast.showedToast(room.getString(R.string.i8));
        }, 5000));
        assertFalse(LivePlayerManager.getInstance().isPlaying());
    }

    /** enterstudio answers 1000 for a suspended host: live end and its message. */
    @Test public void suspendedHostsRoomShowsLiveEnd() throws Exception {
        AppRun.pointAtStubServer();
        // Set before opening, so enterstudio's first answer already carries the suspension.
        StubServer.getApi().suspend(1004, "host", "Dewi is suspended");
        try {
            Activity room = open(1004);
            assertTrue(AppRun.runUntil(() -> dialogText().contains("Dewi is suspended"), 5000));
            assertEquals(View.VISIBLE, room.findViewById(R.id.oc).getVisibility());
        } finally {
            StubServer.getApi().suspend(1004, null, null);
        }
    }

    /** enterstudio answers 1500 for a kicked viewer: signed out, with the message. */
    @Test public void kickedViewerIsSignedOut() throws Exception {
        AppRun.pointAtStubServer();
        // Set before open, so the viewer's enterstudio answers as the kicked case.
        StubServer.getApi().suspend(2001, "kicked", "Your account is kicked out");
        try {
            open(1001);
            assertTrue(AppRun.runUntil(() -> dialogText().contains("Your account is kicked out"), 5000));
            // The kicked answer also ends the session.
            assertFalse(UserSession.isLoggedIn());
        } finally {
            StubServer.getApi().suspend(2001, null, null);
        }
    }
}
