package com.ixvivel.android.modules.liveroom.giftsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import tornevel.LiveRoomLauncher;
import tornevel.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class GiftSendDelegateTest {

    /** Signs in the viewer, opens Aria's room and the gift panel with the gift list. */
    public static Activity openGiftPanel() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        // The room counts frames on every vsync; frames run only as the clock moves (runUntil).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Only the room socket's connect sets ready: an earlier test's room left it set.
        RequestManager.SingletonHolder.getInstance().ready = false;
        AppRun.forgetLastRoomLaunch();
        LiveRoomLauncher.enterRoomById(main, 1001);
        Activity room = AppRun.startNext();
        assertTrue(AppRun.runUntil(() -> RequestManager.SingletonHolder.getInstance().ready, 10000));
        room.findViewById(R.id.send_gift_btn).performClick();
        View panel = room.findViewById(R.id.io);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(panel).contains("Heart"), 5000));
        return room;
    }

    @Test public void sentGiftIsPaidOverTheSocketAndTheBalanceShows() throws Exception {
        Activity room = openGiftPanel();
        View panel = room.findViewById(R.id.io);
        long coins = StubServer.getApi().coinsOf(2001);
        assertEquals(String.valueOf(coins), ((TextView) room.findViewById(R.id.a_)).getText().toString());

        assertTrue(AppRun.clickText(panel, "Heart"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();

        assertTrue(AppRun.runUntil(() -> String.valueOf(coins - 10).contentEquals(((TextView) room.findViewById(R.id.a_)).getText()), 5000));
        assertEquals(coins - 10, StubServer.getApi().coinsOf(2001));
    }

    @Test public void giftAboveTheBalanceOffersTopUpAndSendsNothing() throws Exception {
        Activity room = openGiftPanel();
        long before = StubServer.getApi().coinsOf(2001);

        assertTrue(AppRun.clickText(room.findViewById(R.id.io), "Yacht"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();
        AppRun.runUntil(() -> false, 500);

        Dialog topUp = ShadowDialog.getLatestDialog();
        assertTrue(topUp != null && topUp.isShowing());
        assertTrue(AppRun.texts(topUp.getWindow().getDecorView()).contains(room.getString(R.string.id)));
        assertEquals(before, StubServer.getApi().coinsOf(2001));
    }
}
