/*
 * Checks that several taps on the room's tap view leave as a single love message. A second socket
 * member enters the same room and counts the onLove messages it hears. Device memory is faked
 * first, since light-ups depend on it.
 */
package com.ixvivel.android.modules.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.stream.Collectors;

import tornevel.ChatRoomSocketManager;
import tornevel.LivePlayerManager;

@RunWith(RobolectricTestRunner.class)
public class BubbleDelegateTest {
    @Test public void tapsGoOutAsOneBatchedLoveThatTheOtherMemberHears() throws Exception {
        // Light-ups need the device's memory to reach light_up_config.min_memory; Robolectric reports none.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB.
        memory.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        JSONObject fan = new JSONObject();
        // fan is handed to openRoomAsViewer and then copied into the second member's enterRoom.
        // The copy keeps the puts below from changing fan itself.
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // The second member joins the room's socket address with roomId=1001 as its query.
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        // runUntil advances the looper clock, so timers and the player run while waiting for the
        // member's own enterRoom reply.
        assertTrue(AppRun.runUntil(() -> other.heard("cmd", "enterRoom") && LivePlayerManager.getInstance().isPlaying(), 5000));
        View tap = room.findViewById(R.id.bu);
        for (int i = 0; i < 3; i++) {
            tap.performClick();
        }
        assertTrue(AppRun.runUntil(() -> other.heard("cmd", "onLove"), 5000));
        // Lets 2.5 s more of clock pass, so a second onLove would have arrived before the count
        // below.
        AppRun.runUntil(() -> false, 2500);
        List<JSONObject> loves = other.got.stream().filter(m -> "onLove".equals(m.optString("cmd"))).collect(Collectors.toList());
        assertEquals(1, loves.size());
        // The single message carries all three taps.
        assertEquals(3, loves.get(0).optInt("count"));
        other.close();
    }
}
