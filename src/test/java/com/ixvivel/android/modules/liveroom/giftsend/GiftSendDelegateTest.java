package com.ixvivel.android.modules.liveroom.giftsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.level.UserLevelUpDialog;
import com.ixvivel.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import tornevel.LiveRoomLauncher;
import tornevel.RequestManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftSendDelegateTest {

    /** A room left open keeps its delegates on the event bus while the next test's room sends. */
    @After public void leaveTheRoom() {
        LiveRoomActivityTest.closeLastRoom();
    }

    /** Signs in the viewer, opens Aria's room and the gift panel with the gift list. */
    public static Activity openGiftPanel() throws Exception {
        return openGiftPanel("5550201", "secret1");
    }

    /** As openGiftPanel, signed in as the given viewer. */
    public static Activity openGiftPanel(String mobile, String password) throws Exception {
        Activity main = AppRun.startMain(mobile, "+1", password);
        // The room counts frames on every vsync; frames run only as the clock moves (runUntil).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Only the room socket's connect sets ready: an earlier test's room left it set.
        RequestManager.SingletonHolder.getInstance().ready = false;
        AppRun.forgetLastRoomLaunch();
        LiveRoomLauncher.enterRoomById(main, 1001);
        // Kept as lastRoom so that leaveTheRoom closes it before the next test opens its own.
        Activity room = (LiveRoomActivityTest.lastRoom = Robolectric.buildActivity(LiveRoomActivity.class,
                Shadows.shadowOf(main.getApplication()).getNextStartedActivity()).setup()).get();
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

    /** The bag tab fetches viewer_one's bag (3 Teddies); one sent comes off the bag, not off the coins. */
    @Test public void bagGiftIsTakenFromTheBagAndCostsNoCoins() throws Exception {
        Activity room = openGiftPanel();
        long coins = StubServer.getApi().coinsOf(2001);
        room.findViewById(R.id.sw).performClick();
        View bag = room.findViewById(R.id.sv);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(bag).containsAll(List.of("Teddy", "3")), 5000));

        assertTrue(AppRun.clickText(bag, "Teddy"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();

        assertTrue(AppRun.runUntil(() -> AppRun.texts(bag).contains("2") && !AppRun.texts(bag).contains("3"), 5000));
        assertEquals(coins, StubServer.getApi().coinsOf(2001));
    }

    /** viewer_one's one Recommend Card in the bag goes through propsrv/prop/use: "Prop used", its cell goes, no coins. */
    @Test public void propInTheBagIsUsedForTheHostAndLeavesTheBag() throws Exception {
        Activity room = openGiftPanel();
        long coins = StubServer.getApi().coinsOf(2001);
        room.findViewById(R.id.sw).performClick();
        View bag = room.findViewById(R.id.sv);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(bag).contains("Recommend Card"), 5000));

        assertTrue(AppRun.clickText(bag, "Recommend Card"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();

        assertTrue(AppRun.runUntil(() -> room.getString(R.string.kh).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppRun.runUntil(() -> !AppRun.texts(bag).contains("Recommend Card"), 5000));
        assertEquals(coins, StubServer.getApi().coinsOf(2001));
    }

    /** 99 Roses chosen in the count popup cost 99 coins; the combo tap sends 99 more, which lifts viewer_one from level 3 to 4. */
    @Test public void chosenCountIsPaidAndTheComboResendShowsTheLevelUp() throws Exception {
        Activity room = openGiftPanel();
        // The room shows a level-up only once its video has played.
        LiveRoomActivityTest.createSurface(room);
        View panel = room.findViewById(R.id.io);
        TextView balance = room.findViewById(R.id.a_);
        long coins = StubServer.getApi().coinsOf(2001);
        assertTrue(AppRun.clickText(panel, "Rose"));
        room.findViewById(R.id.dn).performClick();
        View counts = Shadows.shadowOf(room.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRun.layoutUntil(counts, () -> AppRun.texts(counts).contains("99"), 5000));
        assertTrue(AppRun.clickText(counts, "99"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();
        assertTrue(AppRun.runUntil(() -> String.valueOf(coins - 99).contentEquals(balance.getText()), 5000));

        assertEquals("x 99", ((TextView) room.findViewById(R.id.a29)).getText().toString());
        room.findViewById(R.id.dv).performClick();
        assertTrue(AppRun.runUntil(() -> String.valueOf(coins - 198).contentEquals(balance.getText()), 5000));
        assertEquals(coins - 198, StubServer.getApi().coinsOf(2001));

        // The level-up waits for the panel to close, and for the treasure box these coins filled: its dialogs are closed.
        panel.performClick();
        assertTrue(AppRun.runUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing() && !(shown instanceof UserLevelUpDialog)) shown.dismiss();
            return shown instanceof UserLevelUpDialog && shown.isShowing();
        }, 15000));
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Lv.3", "Lv.4")));
    }
}
