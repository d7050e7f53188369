package com.ixvivel.android.modules.liveroom.treasure_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegateTest;
import com.ixvivel.android.protocols.entity.GoldboxTypeList;
import com.ixvivel.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import tornevel.GiftCountDialog;
import tornevel.GoldboxConfigCache;
import tornevel.ServerAddressManager;
import tornevel.UserLevelDialog;

@RunWith(RobolectricTestRunner.class)
public class TreasureBoxDelegate_V2Test {

    /** A room left open keeps its delegates on the event bus while the next test's room sends. */
    @After public void leaveTheRoom() {
        LiveRoomActivityTest.closeLastRoom();
    }

    /**
     * A 100-coin gift fills the room's box; closing its dialog draws from it and shows the coins won;
     * the box opens its day rank, which lists the winner.
     */
    @Test public void filledBoxOpensAndTheDrawPaysCoinsAndRanksTheWinner() throws Exception {
        Activity room = GiftSendDelegateTest.openGiftPanel();
        assertTrue(AppRun.clickText(room.findViewById(R.id.io), "Crown"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UserLevelDialog, 5000));

        long paid = StubServer.getApi().coinsOf(2001);

        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AppRun.runUntil(() -> StubServer.getApi().coinsOf(2001) > paid, 5000));
        assertTrue(StubServer.getApi().coinsOf(2001) <= paid + 10);
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftCountDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));

        ShadowDialog.getLatestDialog().dismiss();
        room.findViewById(R.id.a1m).performClick();
        Activity rank = AppRun.startNext();
        assertTrue(rank instanceof TreasureBoxRankActivity);
        View list = rank.findViewById(R.id.un);
        String won = rank.getString(R.string.k3, (int) (StubServer.getApi().coinsOf(2001) - paid));
        // The rank page's first layout holds the reply back until a frame runs (runUntil).
        assertTrue(AppRun.runUntil(() -> AppRun.texts(list).contains(won), 5000));
        assertTrue(AppRun.texts(list).contains("viewer_one"));
        assertEquals(won, ((TextView) rank.findViewById(R.id.a1k)).getText().toString());
    }

    /** A box opened while the draw reply is awaited waits behind the coins won, not over them. */
    @Test public void anOpenBeforeTheDrawReplyShowsAfterTheCoinsWon() throws Exception {
        // Another viewer than the first case's, whose day rank counts its own draws only.
        Activity room = GiftSendDelegateTest.openGiftPanel("5550202", "secret2");
        assertTrue(AppRun.clickText(room.findViewById(R.id.io), "Crown"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UserLevelDialog, 5000));
        Dialog drawn = ShadowDialog.getLatestDialog();
        drawn.dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // sends the draw; its reply is still to come

        EventBus.getDefault().post(new EventWrapper<>(49153, new JSONObject("{\"cmd\":\"onOpenGoldbox\",\"goldboxId\":99,"
                + "\"goldboxTypeId\":1,\"sponsorObj\":{\"userId\":2002,\"userName\":\"noble_fan\"}}")));
        assertSame(drawn, ShadowDialog.getLatestDialog());
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftCountDialog, 5000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UserLevelDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    /** Box types asked for before the dispatcher has answered are loaded by a refresh after it has. */
    @Test public void boxTypesAskedBeforeTheDispatcherAnswersLoadOnceItHas() throws Exception {
        GoldboxConfigCache cache = GoldboxConfigCache.InstanceHolder.getInstance();
        cache.setConfig(new GoldboxTypeList()); // no types cached, whatever an earlier test loaded
        ServerAddressManager.ServerAddressHolder.getInstance().reset(); // no cloud server URL yet
        cache.refresh();
        AppRun.startSignedIn(null, null, null);
        cache.refresh();
        assertTrue(AppRun.idleUntil(() -> cache.getCoinsTarget(1) == 100, 5000));
    }
}
