/*
 * Checks the chat input in a live room: the send cooldown, refusal of a banned viewer, picking an
 * emotion from the panel, emotion tokens drawn as pictures only for some senders, and a mention by
 * long press. enter connects a member and waits for its enterRoom answer. send types the text,
 * clicks send and idles the main looper. rowContaining lays out the chat list until some row holds
 * the given text. Whether a token such as [/1] became a picture is read from the ImageSpans over
 * its four characters.
 */
package com.ixvivel.android.modules.liveroom.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tornevel.ChatRoomSocketManager;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class ChatInputDelegateTest {

    /** The other member, entered in the room, and its enterRoom answered. */
    static Member enter(JSONObject who, int roomId) throws Exception {
        Member m = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=" + roomId);
        m.request(new JSONObject(who.toString()).put("cmd", "enterRoom").put("roomId", roomId).put("reqId", 1));
        // Waiting for the enterRoom reply puts the member in the room before any later message is
        // judged.
        assertTrue(AppRun.runUntil(() -> m.heard("cmd", "enterRoom"), 5000));
        return m;
    }

    static void send(Activity room, String text) {
        ((EditText) room.findViewById(R.id.chat_input_edit)).setText(text);
        room.findViewById(R.id.send_chat_btn).performClick();
        // ButterKnife takes the next click after a frame has run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The chat list's row whose texts contain text, once laid out. */
    static View rowContaining(RecyclerView chat, String text) {
        View[] row = {null};
        assertTrue(AppRun.layoutUntil(chat, () -> {
            for (int i = 0; i < chat.getChildCount(); i++) {
                // The loop keeps scanning, so when several rows match, the last one in child order
                // is returned.
                if (AppRun.texts(chat.getChildAt(i)).toString().contains(text)) row[0] = chat.getChildAt(i);
            }
            return row[0] != null;
        }, 5000));
        return row[0];
    }

    @Test public void chatCoolsDownAndABannedViewerIsRefused() throws Exception {
        JSONObject host = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550101", "host1001", host, 1001);
        Member aria = enter(host, 1001);
        send(room, "one");
        // Sent right after "one", "two" hits the cooldown: the toast R.string.je shows and only
        // "one" reaches aria.
        send(room, "two");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast(room.getString(R.string.je)));
        assertTrue(AppRun.runUntil(() -> aria.heard("msg", "one"), 5000));

        // UserSession now holds the viewer's id, because openRoomAs signed the viewer in last; the
        // host's socket bans that id.
        aria.request(new JSONObject(host.toString()).put("cmd", "forbidden").put("userId", UserSession.getUserId()).put("userName", "viewer_one").put("reqId", 2));
        assertTrue(AppRun.runUntil(() -> ShadowToast.showedToast(room.getString(R.string.ix)), 5000));
        // Clearing the toasts makes the check after "three" look for a new toast, not this one.
        ShadowToast.reset();
        // Returns false after 1.5 s of clock time, and the result is ignored.
        AppRun.runUntil(() -> false, 1500); // the cooldown passes
        send(room, "three");
        // The stand-in refuses it with 1006: the text stays in the field.
        assertTrue(AppRun.runUntil(() -> ShadowToast.showedToast(room.getString(R.string.ix)), 5000));
        assertEquals("three", ((EditText) room.findViewById(R.id.chat_input_edit)).getText().toString());
        // Neither the cooled-down "two" nor the refused "three" may reach the other member.
        assertFalse(aria.heard("msg", "two") || aria.heard("msg", "three"));
        aria.close();
    }

    @Test public void anEmotionPickedFromThePanelIsSentAndShowsAsItsPicture() throws Exception {
        JSONObject fan = new JSONObject();
        // The host in its own room: its lines draw their emotions at any fans-group level.
        Activity room = LiveRoomActivityTest.openRoomAs("5550101", "host1001", "5550201", "secret1", fan, 1001);
        Member other = enter(fan, 1001);
        room.findViewById(R.id.chat_input_image).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        room.findViewById(R.id.f4).performClick();
        // The panel's page holds the default set (fansGroup/defaultEmotion): emotions 1 and 2.
        RecyclerView page = (RecyclerView) ((ViewGroup) room.findViewById(R.id.f6)).getChildAt(0);
        assertTrue(AppRun.layoutUntil(page, () -> page.isShown() && page.getChildCount() == 2, 5000));
        page.getChildAt(0).performClick();
        // Clicking the first emotion puts its token [/1] into the input as plain text.
        assertEquals("[/1]", ((EditText) room.findViewById(R.id.chat_input_edit)).getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        room.findViewById(R.id.send_chat_btn).performClick();
        assertTrue(AppRun.runUntil(() -> other.heard("msg", "[/1]"), 5000));
        RecyclerView chat = room.findViewById(R.id.public_chat_view);
        CharSequence[] line = {null};
        assertTrue(AppRun.layoutUntil(chat, () -> {
            for (int i = 0; i < chat.getChildCount(); i++) {
                TextView text = chat.getChildAt(i).findViewById(R.id.ra);
                // Keeps the last matching line in child order and skips rows without an ra text
                // view.
                line[0] = text != null && text.getText().toString().contains("[/1]") ? text.getText() : line[0];
            }
            return line[0] != null;
        }, 5000));
        // The picture covers the token.
        int at = line[0].toString().indexOf("[/1]");
        // at + 4 covers the four characters of "[/1]", and exactly one ImageSpan must start at the
        // token's first character.
        ImageSpan[] pictures = ((Spanned) line[0]).getSpans(at, at + 4, ImageSpan.class);
        assertEquals(1, pictures.length);
        assertEquals(at, ((Spanned) line[0]).getSpanStart(pictures[0]));
        other.close();
    }

    @Test public void aChatLineShowsItsEmotionAndALongPressMentionsItsSender() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1002);
        Member other = enter(fan, 1002);
        other.request(new JSONObject(fan.toString()).put("cmd", "sendMsg").put("msg", "hey [/1]").put("reqId", 2));
        RecyclerView chat = room.findViewById(R.id.public_chat_view);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(chat).toString().contains("hey"), 5000));
        View row = rowContaining(chat, "hey");
        // noble_fan is in no fans group here: its emotion token stays text.
        CharSequence line = ((TextView) row.findViewById(R.id.ra)).getText();
        int at = line.toString().indexOf("[/1]");
        assertEquals(0, ((Spanned) line).getSpans(at, at + 4, ImageSpan.class).length);
        assertTrue(row.performLongClick());
        AppRun.idleUntil(() -> true, 0);
        EditText input = room.findViewById(R.id.chat_input_edit);
        // The long press writes the sender's name after @ with a trailing space, and view o_ must
        // be visible.
        assertEquals("@noble_fan ", input.getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.o_).getVisibility());
        other.close();
    }

    /** viewer_one is of type 2 in Dewi's fans group: its emotion is drawn as its picture, on the group's bubble. */
    @Test public void aFansGroupMembersEmotionShowsAsItsPicture() throws Exception {
        // The other member's credentials go unused here; only the viewer sends.
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1004);
        send(room, "hi [/1]");
        RecyclerView chat = room.findViewById(R.id.public_chat_view);
        View row = rowContaining(chat, "hi [/1]");
        CharSequence line = ((TextView) row.findViewById(R.id.ra)).getText();
        int at = line.toString().indexOf("[/1]");
        // This is the same token as in the long-press test, but viewer_one sends it in room 1004,
        // so one picture covers it.
        assertEquals(1, ((Spanned) line).getSpans(at, at + 4, ImageSpan.class).length);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cg).getVisibility());
        // The fans badge sits at the end of the bubble, over none of its text.
        assertEquals(row.findViewById(R.id.ra).getRight(), row.findViewById(R.id.cg).getLeft());
    }
}
