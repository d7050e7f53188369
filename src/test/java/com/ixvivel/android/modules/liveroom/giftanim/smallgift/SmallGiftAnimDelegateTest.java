package com.ixvivel.android.modules.liveroom.giftanim.smallgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

    @Test public void theOtherMembersGiftsShowInABannerThatCountsTheComboInOrder() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        assertTrue(AppRun.runUntil(() -> other.heard("cmd", "enterRoom"), 5000));
        for (int i = 2; i <= 4; i++) {
            other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1001).put("giftId", 2).put("count", 1).put("reqId", i));
        }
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
}
