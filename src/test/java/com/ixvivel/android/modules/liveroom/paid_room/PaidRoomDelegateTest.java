package com.ixvivel.android.modules.liveroom.paid_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import tornevel.LivePlayerManager;
import tornevel.LiveRoomLauncher;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class PaidRoomDelegateTest {

    Activity room;

    /** Leaves the room, so it hears nothing of the next test in this JVM. */
    @After public void leave() {
        if (room.isDestroyed()) {
            return;
        }
        room.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room);
    }

    /** Opens Fiona's paid room (1006, 1000 coins) as the viewer and waits for its lock screen. */
    Activity openLocked(String mobile, String password) throws Exception {
        room = LiveRoomActivityTest.openRoomAs(mobile, password, "5550101", "host1001", new JSONObject(), 1006);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.oj).getVisibility() == View.VISIBLE, 5000));
        return room;
    }

    static Dialog latestDialog(String text) {
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Paying with gold unlocks and plays the room; entering again within the paid time skips the lock. */
    @Test public void goldOpensTheRoomForItsPaidTime() throws Exception {
        openLocked("5550202", "secret2");
        room.findViewById(R.id.bx).performClick();
        latestDialog("1000").findViewById(R.id.ok_btn).performClick();

        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.oj).getVisibility() == View.GONE && LivePlayerManager.getInstance().isPlaying(), 5000));
        assertEquals(19000, StubServer.getApi().coinsOf(2002));
        assertEquals(19000, UserSession.currentUser.account);

        AppRun.forgetLastRoomLaunch();
        LiveRoomLauncher.enterRoomById(room, 1006);
        leave();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LiveRoomActivity.class.getName()), 5000));
        Activity again = room = Robolectric.buildActivity(LiveRoomActivity.class, next[0]).setup().get();
        // The enter answer that names the host also decides the lock: it stays off.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(again.getWindow().getDecorView()).contains("Fiona"), 5000));
        assertEquals(View.GONE, again.findViewById(R.id.oj).getVisibility());
    }

    /** Too few coins: the order way, which the stand-in leaves unpaid, so the room stays shut. */
    @Test public void tooFewCoinsGoToAnUnpaidOrderAndTheRoomStaysShut() throws Exception {
        openLocked("5550201", "secret1");
        room.findViewById(R.id.bx).performClick();
        Intent[] page = new Intent[1];
        assertTrue(AppRun.runUntil(() -> (page[0] = Shadows.shadowOf(room).getNextStartedActivity()) != null
                && page[0].getComponent().getClassName().equals(BrowserActivity.class.getName()), 5000));
        assertTrue(page[0].getStringExtra("NONOLIVE_BROWSER_URL").contains("/h5/pay?order_id="));

        // Back from the payment page: the order is asked for twice, then the room says it stays locked.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
        latestDialog(room.getString(R.string.ii)).findViewById(R.id.ok_btn).performClick();
        latestDialog(room.getString(R.string.it));
        assertEquals(View.VISIBLE, room.findViewById(R.id.oj).getVisibility());
        assertEquals(500, StubServer.getApi().coinsOf(2001));
    }
}
