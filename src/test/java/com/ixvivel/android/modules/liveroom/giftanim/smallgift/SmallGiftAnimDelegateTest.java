package com.ixvivel.android.modules.liveroom.giftanim.smallgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tornevel.ChatRoomSocketManager;

@RunWith(RobolectricTestRunner.class)
public class SmallGiftAnimDelegateTest {

    /** A second member of room 1001, on the account in fan, once the room has let it in. */
    static Member enterOther(JSONObject fan) throws Exception {
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        assertTrue(AppRun.runUntil(() -> other.heard("cmd", "enterRoom"), 5000));
        return other;
    }

    /** One of each gift id, sent by the other member in that order. */
    static void sendGifts(Member other, JSONObject fan, int... giftIds) throws Exception {
        for (int i = 0; i < giftIds.length; i++) {
            other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1001).put("giftId", giftIds[i]).put("count", 1).put("reqId", i + 2));
        }
    }

    /** The viewer's gift panel, once its gifts show. */
    static View openGiftPanel(Activity room) {
        room.findViewById(R.id.send_gift_btn).performClick();
        View panel = room.findViewById(R.id.io);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(panel).contains("Heart"), 5000));
        return panel;
    }

    @Test public void theOtherMembersGiftsShowInABannerThatCountsTheComboInOrder() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        Member other = enterOther(fan);
        sendGifts(other, fan, 2, 2, 2);
        // The three Hearts queue in the first slot's group and play one after another.
        List<String> counts = new ArrayList<>();
        assertTrue(counts.toString(), AppRun.runUntil(() -> {
            View slot = room.findViewById(R.id.i9);
            String count = slot == null ? "" : ((TextView) slot.findViewById(R.id.hs)).getText().toString();
            if (!count.isEmpty() && (counts.isEmpty() || !counts.get(counts.size() - 1).equals(count))) counts.add(count);
            return count.equals("× 3");
        }, 15000));
        assertEquals(Arrays.asList("× 1", "× 2", "× 3"), counts);
        assertTrue(AppRun.texts(room.findViewById(R.id.i9)).contains("noble_fan"));
        other.close();
    }

    /** With one banner on the viewer's own Rose, the viewer's next gift waits: the first banner's group is left to play on. */
    @Test public void ownGiftWaitsWhileABannerShowsAnOwnGift() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        Member other = enterOther(fan);
        View panel = openGiftPanel(room);
        // The other member's three Hearts fill the first banner and its Rose the second; the viewer's Rose takes the third.
        sendGifts(other, fan, 2, 2, 2, 1);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.i_) != null && AppRun.texts(room.findViewById(R.id.i_)).contains("noble_fan"), 5000));
        TextView balance = room.findViewById(R.id.a_);
        for (String gift : new String[] {"Rose", "Heart"}) {
            String before = balance.getText().toString();
            assertTrue(AppRun.clickText(panel, gift));
            room.findViewById(R.id.dialog_send_gift_btn).performClick();
            assertTrue(AppRun.runUntil(() -> !before.contentEquals(balance.getText()), 5000));
        }
        // The first banner counts the other member's Hearts up to 3 before any banner shows the viewer's Heart.
        assertTrue(AppRun.runUntil(() -> {
            for (int id : new int[] {R.id.i9, R.id.i_, R.id.ia}) {
                assertFalse(AppRun.texts(room.findViewById(id)).containsAll(Arrays.asList("viewer_one", "sent a Heart")));
            }
            return ((TextView) room.findViewById(R.id.i9).findViewById(R.id.hs)).getText().toString().equals("× 3");
        }, 15000));
        other.close();
    }

    /** With all three banners on the other member's gifts, the viewer's one Heart is shown with its count once, not twice. */
    @Test public void ownGiftSentWhileAllBannersAreBusyShowsOnce() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        Member other = enterOther(fan);
        View panel = openGiftPanel(room);
        // Three Hearts in the first banner, a Rose in the second and a Crown (combo banner) in the third.
        sendGifts(other, fan, 2, 2, 2, 1, 3);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.id) != null && AppRun.texts(room.findViewById(R.id.id)).contains("noble_fan"), 5000));
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.i9, R.id.i_, R.id.ia}) {
            View banner = room.findViewById(id);
            ((TextView) banner.findViewById(R.id.hs)).addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) {
                    if (s.length() > 0 && AppRun.texts(banner).contains("viewer_one")) shown.add(s.toString());
                }
            });
        }
        assertTrue(AppRun.clickText(panel, "Heart"));
        room.findViewById(R.id.dialog_send_gift_btn).performClick();
        assertTrue(AppRun.runUntil(() -> !shown.isEmpty(), 15000));
        // A second showing would follow the first count within half a second of the clock.
        long until = SystemClock.uptimeMillis() + 2000;
        AppRun.runUntil(() -> SystemClock.uptimeMillis() > until, 10000);
        assertEquals(Arrays.asList("× 1"), shown);
        other.close();
    }
}
