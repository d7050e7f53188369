/*
 * Checks that a gift sent in room 1002 appears on board oo in room 1001, which the viewer 5550201
 * has open. The other member signs in as 5550202, so the line on the board names noble_fan as the
 * sender.
 */
package com.ixvivel.android.modules.liveroom.board_rich_msg.vipboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tornevel.ChatRoomSocketManager;

@RunWith(RobolectricTestRunner.class)
public class VipBoardDelegateTest {

    @Test public void aBigGiftInAnotherRoomShowsOnTheBoard() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        View board = room.findViewById(R.id.oo);
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1002");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1002).put("reqId", 1));
        other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1002).put("giftId", 3).put("count", 1).put("reqId", 2));
        // The gift request matches the other board test; only the sender's account and the board
        // view differ.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(board).toString().contains("noble_fan sent Crown to Budi"), 5000));
        other.close();
    }
}
