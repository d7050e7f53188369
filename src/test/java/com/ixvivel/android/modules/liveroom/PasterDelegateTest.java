/*
 * Checks that a paster added and then removed over the room socket shows and hides in an open
 * room. openRoomAsViewer signs in 5550101 first and writes its id and token into host, then signs
 * in 5550201 as the viewer and opens room 1001. A second socket, carrying host's credentials,
 * enters the same room and sends addPaster and then delPaster. After each request the test polls
 * the visibility of the paster view.
 */
package com.ixvivel.android.modules.liveroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tornevel.ChatRoomSocketManager;

@RunWith(RobolectricTestRunner.class)
public class PasterDelegateTest {

    /** The host puts a sticker on the room and takes it off again; the viewer sees both. */
    @Test public void hostStickerShowsForTheViewerAndGoesOnDelete() throws Exception {
        JSONObject host = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550101", "host1001", host, 1001);
        LiveRoomActivityTest.Member aria = new LiveRoomActivityTest.Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        aria.request(new JSONObject(host.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        // The paster's settings travel inside the request as a JSON string under config, not as a
        // nested object.
        JSONObject sticker = new JSONObject().put("paster_id", 1).put("text", "Welcome").put("center_x", 0.5).put("center_y", 0.5)
                .put("width", 0.4).put("height", 0.2).put("rotate", 0);
        aria.request(new JSONObject(host.toString()).put("cmd", "addPaster").put("roomId", 1001).put("config", sticker.toString()).put("reqId", 2));

        View paster = room.findViewById(R.id.t2);
        assertTrue(AppRun.runUntil(() -> paster.getVisibility() == View.VISIBLE, 10000));
        aria.request(new JSONObject(host.toString()).put("cmd", "delPaster").put("roomId", 1001).put("reqId", 3));
        assertTrue(AppRun.runUntil(() -> paster.getVisibility() == View.GONE, 5000));
        aria.close();
    }
}
