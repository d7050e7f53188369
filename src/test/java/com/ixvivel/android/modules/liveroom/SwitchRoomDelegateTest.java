/*
 * Checks that a room opened from a one-host list reloads that list by its route and moves to the
 * next host after an upward swipe. The launcher gets a list holding only Aria (user 1001) at index
 * 0, with route 1006. Once the room's host count reaches 2, four touch events go straight to the
 * switch layout. The test then waits for the room info, the chat socket, the shown texts and the
 * player URL to move to room 1004.
 */
package com.ixvivel.android.modules.liveroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tornevel.ChatRoomSocketManager;
import tornevel.LivePlayerManager;
import tornevel.LiveRoomLauncher;

@RunWith(RobolectricTestRunner.class)
public class SwitchRoomDelegateTest {

    /** Opened from a channel's list of one host, the room reloads the list by its route and swipes to the next host. */
    @Test public void swipesToTheNextHostOfTheReloadedChannelList() throws Exception {
        UserEntity aria = new UserEntity();
        aria.user_id = 1001;
        aria.loginname = "Aria";
        aria.anchor_live = 11;
        ArrayList<UserEntity> hosts = new ArrayList<>();
        hosts.add(aria);
        // Viewer 5550201 watches the room. 5550202 is the other member, and the empty JSONObject
        // only collects that member's id and token.
        Activity room = LiveRoomActivityTest.openRoomAs("5550201", "secret1", "5550202", "secret2", new JSONObject(),
                splash -> LiveRoomLauncher.enterRoomWithUsersAndTitle(splash, hosts, 0, 1006, "music", null));
        LiveRoomActivity live = (LiveRoomActivity) room;
        // Route 1006 asks for the channel's hosts at once: Dewi streams music too.
        assertTrue(AppRun.runUntil(() -> live.roomInfo.getHostCount() == 2, 5000));

        SwitchRoomLayout layout = room.findViewById(R.id.vo);
        long t = SystemClock.uptimeMillis();
        // The finger stays at x 300 and moves from y 1200 to 500 over 150 ms, an upward drag of
        // 700 px.
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1200, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 900, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 500, 0));
        assertTrue(AppRun.runUntil(() -> live.roomInfo.getCurrentUserId() == 1004 && ChatRoomSocketManager.getInstance().roomId == 1004
                && AppRun.texts(room.getWindow().getDecorView()).contains("Dewi"), 5000));
        // String.valueOf turns a null URL into "null", so the poll keeps going instead of throwing
        // while the player has no URL.
        assertTrue(AppRun.runUntil(() -> String.valueOf(LivePlayerManager.getInstance().player.currentUrl).contains("/live/1004?"), 5000));
    }
}
