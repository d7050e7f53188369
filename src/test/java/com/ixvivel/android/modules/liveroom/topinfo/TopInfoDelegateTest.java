/*
 * Tests the host bar and the resolution menu in a viewer's room. The first test has a second
 * member enter and send a gift on the room socket, then checks the viewer count rising and falling
 * and the gift coins shown on the top button. The second picks SD from the mode dialog and checks
 * that the player reloads a URL for that mode.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import okhttp3.Dispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tornevel.ChatRoomSocketManager;
import tornevel.HttpClientFactory;
import tornevel.LivePlayerManager;

@RunWith(RobolectricTestRunner.class)
public class TopInfoDelegateTest {

    @Test public void hostBarCountsViewersAndGiftCoins() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1003);
        // Viewer count and the gift coin total shown in the host bar.
        TextView viewers = room.findViewById(R.id.a5z);
        TextView top = room.findViewById(R.id.top_btn);
        // The room settles first: its own host-info loads (enterstudio, asked again once the
        // stream mode is chosen) are answered, so no late answer sets the count back.
        Dispatcher http = HttpClientFactory.getInstance().getClient().dispatcher();
        // No running or queued HTTP calls means the room's own loads are done, so the count read
        // next is settled.
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().isPlaying()
                && http.runningCallsCount() + http.queuedCallsCount() == 0, 10000));
        // The count as text, so before + 1 and before can be compared as strings below.
        int before = Integer.parseInt(viewers.getText().toString());
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1003");
        try {
            other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1003).put("reqId", 1));
            // The other member's entry adds one; for example, 12 becomes 13.
            assertTrue(AppRun.runUntil(() -> String.valueOf(before + 1).contentEquals(viewers.getText()), 5000));
            // Gift 3, one of it, with reqId 2 to pair this request with its answer.
            other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("giftId", 3).put("count", 1).put("reqId", 2));
            assertTrue(AppRun.runUntil(() -> other.heard("cmd", "onGiftCoin"), 5000));
            // The giftCoin from the first onGiftCoin message the member heard is the number the
            // top button should show.
            String coins = String.valueOf(other.got.stream().filter(m -> "onGiftCoin".equals(m.optString("cmd"))).findFirst().get().optInt("giftCoin"));
            assertTrue(AppRun.runUntil(() -> coins.contentEquals(top.getText()), 5000));
        } finally {
            // Closing in finally frees the socket even when an assertion above fails.
            other.close();
        }
        // Once the member has left, the count returns to the value read before it entered.
        assertTrue(AppRun.runUntil(() -> String.valueOf(before).contentEquals(viewers.getText()), 5000));
    }

    @Test public void choosingAnotherResolutionReloadsTheStream() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        // The mode button appears only once the room has loaded, so the click waits for it.
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.videomodel_btn).getVisibility() == android.view.View.VISIBLE, 10000));
        room.findViewById(R.id.videomodel_btn).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.layoutUntil(modes.getWindow().getDecorView(), () -> AppRun.texts(modes.getWindow().getDecorView()).contains("SD"), 5000));
        assertTrue(AppRun.clickText(modes.getWindow().getDecorView(), "SD"));
        // The player reloads, and its URL now carries cmode=sd for the mode chosen.
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().isPlaying()
                && LivePlayerManager.getInstance().player.currentUrl.contains("cmode=sd"), 10000));
        // The menu button now names the mode chosen.
        assertTrue(AppRun.texts(room.findViewById(R.id.videomodel_btn)).contains("SD"));
    }
}
