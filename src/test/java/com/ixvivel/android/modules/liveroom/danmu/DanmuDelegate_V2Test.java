/*
 * Robolectric tests of danmu in a live room: a viewer's room activity and a second socket Member
 * in the same room exchange barrageMsg danmu. They check delivery both ways, the 5-coin charge,
 * masking of a bad word, the cool-down and the top-up dialog, and danmu held back while the gift
 * panel is open. enter() must let the Member into the room before it sends anything, and
 * sendDanmu() drives the room's own toggle, input and send button. Coin balances live on
 * StubServer and carry over between tests in the same JVM, so each test reads the balance before
 * spending.
 */
package com.ixvivel.android.modules.liveroom.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.StubServer;
import tornevel.ChatRoomSocketManager;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class DanmuDelegate_V2Test {

    /**
     * Opens a second socket on the chat server's address for the given room, asks to enter with a
     * copy of the account in who (reqId 1), and waits up to 5 s for the enterRoom reply, so the
     * caller's later requests use reqId 2 and up.
     */
    static Member enter(JSONObject who, int roomId) throws Exception {
        Member m = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=" + roomId);
        // Copying who through toString() leaves the caller's object without cmd or roomId, so it
        // can be reused for other requests.
        m.request(new JSONObject(who.toString()).put("cmd", "enterRoom").put("roomId", roomId).put("reqId", 1));
        assertTrue(AppRun.runUntil(() -> m.heard("cmd", "enterRoom"), 5000));
        return m;
    }

    /** Turns danmu on (the toggle shows once the danmu gift is known) and sends the text. */
    static void sendDanmu(Activity room, String text) {
        View toggle = room.findViewById(R.id.danmu_toggle_btn);
        assertTrue(AppRun.runUntil(() -> toggle.getVisibility() == View.VISIBLE, 5000));
        // A click on a checked ToggleButton unchecks it, so the button is clicked only when danmu
        // is off.
        if (!((android.widget.ToggleButton) toggle).isChecked()) toggle.performClick();
        ((EditText) room.findViewById(R.id.chat_input_edit)).setText(text);
        room.findViewById(R.id.send_chat_btn).performClick();
        // Idling the main looper for 50 ms runs the work the send posted before the caller checks
        // anything.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test public void danmuGoesToTheOtherMemberAndItsDanmuFliesHere() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        Member other = enter(fan, 1001);
        other.request(new JSONObject(fan.toString()).put("cmd", "barrageMsg").put("msg", "yay").put("giftId", 90).put("reqId", 2));
        // The search covers the parent of that view, so a row anywhere under it counts.
        View rows = (View) room.findViewById(R.id.oa).getParent();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(rows).contains("yay"), 5000));

        // The balance is read right before sending, so the check below isolates this one danmu:
        // for example, 100 coins must become exactly 95.
        long coins = StubServer.getApi().coinsOf(UserSession.getUserId());
        sendDanmu(room, "wow");
        assertTrue(AppRun.runUntil(() -> other.heard("msg", "wow"), 5000));
        // Exact equality also fails if the danmu was charged twice.
        assertEquals(coins - 5, StubServer.getApi().coinsOf(UserSession.getUserId()));
        other.close();
    }

    @Test public void aBadWordInADanmuGoesOutMasked() throws Exception {
        // Sent by the noble: the cool-down case may have left viewer_one too few coins.
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAs("5550202", "secret2", "5550201", "secret1", fan, 1001);
        Member other = enter(fan, 1001);
        sendDanmu(room, "hi kodok");
        // The five letters of "kodok" come out as five asterisks, so "hi kodok" must arrive as "hi
        // *****".
        assertTrue(AppRun.runUntil(() -> other.heard("msg", "hi *****"), 5000));
        // Checked after the masked text arrived, so the raw text must not have been heard at any
        // point.
        assertFalse(other.heard("msg", "hi kodok"));
        other.close();
    }

    @Test public void danmuCoolsDownAndTooFewCoinsOfferTopUp() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        long coins = StubServer.getApi().coinsOf(UserSession.getUserId());
        sendDanmu(room, "one");
        // "two" is sent right after "one", still inside the cool-down, so only one 5-coin charge
        // is expected below.
        sendDanmu(room, "two");
        assertTrue(ShadowToast.showedToast(room.getString(R.string.je)));
        assertTrue(AppRun.runUntil(() -> StubServer.getApi().coinsOf(UserSession.getUserId()) == coins - 5, 5000));

        // The viewer spends all but 4 coins elsewhere (one Rose costs 1); a danmu costs 5.
        JSONObject me = new JSONObject().put("userId", UserSession.getUserId()).put("accessToken", UserSession.getAccessToken());
        Member elsewhere = enter(me, 1002);
        long left = StubServer.getApi().coinsOf(UserSession.getUserId());
        // Spending left - 4 Roses at 1 coin each leaves exactly 4, one coin short of a danmu; for
        // example, 95 coins means 91 Roses.
        elsewhere.request(new JSONObject(me.toString()).put("cmd", "sendGift").put("giftId", 1).put("count", left - 4).put("reqId", 2));
        assertTrue(AppRun.runUntil(() -> StubServer.getApi().coinsOf(UserSession.getUserId()) == 4, 5000));
        // The condition never holds, so runUntil just lets 2 s of the clock pass.
        AppRun.runUntil(() -> false, 2000); // the cooldown passes
        sendDanmu(room, "three");
        assertTrue(AppRun.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(room.getString(R.string.id));
        }, 5000));
        // The balance still being 4 shows the refused danmu charged nothing.
        assertEquals(4, StubServer.getApi().coinsOf(UserSession.getUserId()));
        elsewhere.close();
    }

    @Test public void danmuThatCameWhileTheGiftPanelWasOpenFliesOnceItCloses() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        room.findViewById(R.id.send_gift_btn).performClick();
        View panel = room.findViewById(R.id.io);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(panel).contains("Heart"), 5000));
        Member other = enter(fan, 1001);
        other.request(new JSONObject(fan.toString()).put("cmd", "barrageMsg").put("msg", "later").put("giftId", 90).put("reqId", 2));
        View rows = (View) room.findViewById(R.id.oa).getParent();
        assertTrue(AppRun.runUntil(() -> other.heard("msg", "later"), 5000));
        // The other member has already heard its own danmu, so this extra second gives the room
        // time to receive it; the row must still be absent.
        AppRun.runUntil(() -> false, 1000);
        assertFalse(AppRun.texts(rows).contains("later"));
        // Closing the panel lets the held danmu fly, with no new message needed.
        panel.performClick();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(rows).contains("later"), 5000));
        other.close();
    }
}
