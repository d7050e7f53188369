/*
 * Checks that a noble hiding the noble effect changes how the room sees their chat. A second
 * member joins the room socket and records every message it gets; chatOf finds a chat line by its
 * text, and say types and sends one. The nobleLevel of the same user's line goes from 1 before the
 * hide to 0 after it.
 */
package com.ixvivel.android.modules.liveroom.noble_hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tornevel.ChatRoomSocketManager;
import tornevel.ListState;

@RunWith(RobolectricTestRunner.class)
public class NobleHideDelegateTest {

    /**
     * Returns the first message the member got whose msg field equals the text, or null while none
     * has arrived.
     */
    static JSONObject chatOf(LiveRoomActivityTest.Member member, String msg) {
        return member.got.stream().filter(m -> msg.equals(m.optString("msg"))).findFirst().orElse(null);
    }

    /**
     * Sends the text the way a user does, through the chat box and its send button.
     */
    static void say(Activity room, String msg) {
        ((EditText) room.findViewById(R.id.chat_input_edit)).setText(msg);
        room.findViewById(R.id.send_chat_btn).performClick();
    }

    /** The noble hides the noble effect: config saved, nobleClose sent, and the room hears a plain member. */
    @Test public void hidingTheNobleEffectReachesTheRoom() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAs("5550202", "secret2", "5550201", "secret1", fan, 1001);
        // This member joins on the main room socket, using roomId as its query key.
        LiveRoomActivityTest.Member other = new LiveRoomActivityTest.Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        // A copy of fan is used, so the puts do not change fan itself.
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        say(room, "noble here");
        assertTrue(AppRun.runUntil(() -> chatOf(other, "noble here") != null, 5000));
        // Before hiding, the line carries nobleLevel 1.
        assertEquals(1, chatOf(other, "noble here").optInt("nobleLevel"));

        // The room builds the hide button's delegate a second after it opens.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View hide = room.findViewById(R.id.sa);
        assertTrue(AppRun.runUntil(() -> hide.getVisibility() == View.VISIBLE, 5000));
        hide.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof NobleHideConfirmDialog);
        // Tapped once the dialog is on screen (its first frame attaches it).
        assertTrue(AppRun.runUntil(() -> confirm.findViewById(R.id.db).isAttachedToWindow(), 2000));
        confirm.findViewById(R.id.db).performClick();
        // The dirty flag set on ListState's shared instance marks the hide as saved.
        assertTrue(AppRun.runUntil(() -> ListState.Holder.getInstance().dirty, 5000));

        // The chat box takes one message per 1.5 s (on the clock the app reads).
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The clock also moves on runUntil's own clock, so the box's 1.5 s gap is past on both.
        AppRun.runUntil(() -> false, 1600);
        say(room, "plain now");
        assertTrue(AppRun.runUntil(() -> chatOf(other, "plain now") != null, 5000));
        // After the hide, the line carries nobleLevel 0.
        assertEquals(0, chatOf(other, "plain now").optInt("nobleLevel"));
        other.close();
    }
}
