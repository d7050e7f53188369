/*
 * Drives a viewer through lucky draws in the rooms of several hosts. A draw found on entry shows a
 * countdown, sending the pass phrase in chat joins it, and the room shows a result dialog once the
 * stub server closes the draw. Dialogs are looked up in the support fragment manager by tag:
 * join_dialog, intro_dialog, handle_dialog for a win and lose_dialog for a loss. One test adds a
 * second member on the side socket to act as another joiner. Each test stores the room it opens in
 * one shared field, and leave destroys that room after the test.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StubServer;
import tornevel.ChatRoomSocketManager;
import tornevel.LiveRoomLauncher;

@RunWith(RobolectricTestRunner.class)
public class RoomLuckyDrawDelegateTest {

    /**
     * Set by each test; it stays null if a test fails before its room opens, which leave checks.
     */
    Activity room;

    /** Leaves the room: its delegate hears nothing of the next test's room, and its result dialog clears its shown flag. */
    @After public void leave() {
        // A room that is already destroyed is skipped, so its destroy is never run twice.
        if (room != null && !room.isDestroyed()) {
            room.finish();
            // finish only marks the room as finishing; this call runs its onDestroy right away,
            // before the next test starts.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room);
        }
    }

    /** Aria's room has a draw on: the side socket brings the countdown, the pass phrase in chat joins, the close shows the win. */
    @Test public void drawCountsDownJoinsByChatAndShowsTheWin() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        // The room counts frames on every vsync; frames run only as the clock moves (runUntil).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        LiveRoomLauncher.enterRoomById(main, 1001);
        // startNext builds the room activity that enterRoomById has just started.
        room = AppRun.startNext();
        TextView[] countdown = {null};
        // Both conditions must hold before the chat line is sent: the room socket is ready, and a
        // shown, non-empty countdown means the draw has reached the room.
        assertTrue(AppRun.runUntil(() -> tornevel.RequestManager.SingletonHolder.getInstance().ready && (countdown[0] = room.findViewById(R.id.pi)) != null && countdown[0].isShown()
                && countdown[0].getText().length() > 0, 10000));
        // Read after entry, so the later check measures only the prize.
        long coins = StubServer.getApi().coinsOf(2001);

        ((EditText) room.findViewById(R.id.chat_input_edit)).setText("lucky aria");
        room.findViewById(R.id.send_chat_btn).performClick();
        // The R.string.mt toast is what the room shows once the chat phrase has joined the draw.
        assertTrue(AppRun.runUntil(() -> room.getString(R.string.mt).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // The line shows once in the chat: the side socket's sendBarrage only answers the join.
        AppRun.runUntil(() -> false, 1000);
        RecyclerView chat = room.findViewById(R.id.public_chat_view);
        // Exactly one line containing the phrase; a count of two would mean the line was added
        // twice.
        assertTrue(AppRun.layoutUntil(chat, () -> AppRun.texts(chat).stream().filter(t -> t.contains("lucky aria")).count() == 1, 2000));

        // Ends room 1001's draw on the stub server, which brings the result to the room.
        StubServer.getApi().closeDraw(1001);
        assertTrue(AppRun.runUntil(() -> ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("handle_dialog") instanceof WonLuckyDrawDialog, 5000));
        // The win adds 50 coins to user 2001; for example, 1000 coins before gives 1050 after.
        assertEquals(coins + 50, StubServer.getApi().coinsOf(2001));
    }

    /** Dewi's draw: the entry shows the pass phrase and the rules; noble_fan joins on its side socket and wins, viewer_one gets the lose dialog with the winners. */
    @Test public void entryShowsTheJoinDialogAndANonJoinerLosesWithTheWinnersListed() throws Exception {
        // The same object goes to openRoomAsViewer and later into noble's enterRoom message, so
        // noble enters with whatever openRoomAsViewer puts in it.
        JSONObject fan = new JSONObject();
        room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1004);
        FragmentManager fragments = ((FragmentActivity) room).getSupportFragmentManager();
        TextView countdown = room.findViewById(R.id.pi);
        // TextView.length is the length of the countdown's text, so this waits for a shown
        // countdown with a value.
        assertTrue(AppRun.runUntil(() -> countdown.isShown() && countdown.length() > 0, 10000));
        ((View) countdown.getParent()).performClick();
        // A non-null view means the dialog fragment has built its layout, not only been added.
        assertTrue(AppRun.runUntil(() -> fragments.findFragmentByTag("join_dialog") instanceof JoinLuckyDrawDialog && fragments.findFragmentByTag("join_dialog").getView() != null, 5000));
        View join = fragments.findFragmentByTag("join_dialog").getView();
        // The join dialog shows the prize line and the pass phrase for Dewi's draw.
        assertTrue(AppRun.texts(join).containsAll(List.of("20 Coins x 1", "lucky dewi")));
        join.findViewById(R.id.la).performClick();
        assertTrue(AppRun.runUntil(() -> fragments.findFragmentByTag("intro_dialog") instanceof LDIntroDialog && fragments.findFragmentByTag("intro_dialog").getView() != null, 5000));
        LDIntroDialog intro = (LDIntroDialog) fragments.findFragmentByTag("intro_dialog");
        // The rules page is loaded from the stub server's base URL.
        assertEquals(StubServer.getBaseUrl() + "/h5/views/lucky_draw_rule.html", Shadows.shadowOf(intro.webview).getLastLoadedUrl());
        intro.backImage.performClick();
        // The join view is clicked away without sending the phrase, so viewer_one is not a joiner
        // when the draw closes.
        join.findViewById(R.id.l5).performClick();

        // The side socket shares the room socket's address, with /side in place of /room and
        // room_id as its query key.
        LiveRoomActivityTest.Member noble = new LiveRoomActivityTest.Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr().replace("/room", "/side") + "?room_id=1004");
        noble.request(new JSONObject().put("cmd", "enterRoom").put("msg_data", fan));
        // noble sends the pass phrase as a barrage after entering; req_id 1 pairs the request with
        // its answer.
        noble.request(new JSONObject().put("cmd", "sendBarrage").put("msg_data", new JSONObject().put("barrage", "lucky dewi")).put("req_id", 1));
        // Waits for the answer to noble's barrage, so the join is recorded before the draw closes.
        assertTrue(AppRun.idleUntil(() -> noble.heard("cmd", "sendBarrage"), 5000));
        StubServer.getApi().closeDraw(1004);
        // viewer_one never joined, so the close brings the lose dialog instead of handle_dialog.
        assertTrue(AppRun.runUntil(() -> fragments.findFragmentByTag("lose_dialog") instanceof LoseLuckyDrawDialog && fragments.findFragmentByTag("lose_dialog").getView() != null, 5000));
        View lose = fragments.findFragmentByTag("lose_dialog").getView();
        lose.findViewById(R.id.a39).performClick();
        // After the R.id.a39 click the lose view shows the R.string.my label with 1, matching the
        // single joiner.
        assertTrue(AppRun.texts(lose).contains(room.getString(R.string.my) + " : 1"));
        RecyclerView winners = lose.findViewById(R.id.un);
        // The winners list numbers its rows from 1, and noble_fan is the only winner.
        assertTrue(AppRun.layoutUntil(winners, () -> AppRun.texts(winners).contains("1. noble_fan"), 5000));
        noble.close();
        // Closed, the result comes back from the entry while the draw's close is held.
        lose.findViewById(R.id.l5).performClick();
        // A null lose_dialog shows the R.id.l5 click has removed it before the countdown's entry
        // is clicked again.
        assertTrue(AppRun.runUntil(() -> fragments.findFragmentByTag("lose_dialog") == null, 5000));
        ((View) countdown.getParent()).performClick();
        assertTrue(AppRun.runUntil(() -> fragments.findFragmentByTag("lose_dialog") instanceof LoseLuckyDrawDialog, 5000));
    }

    /** Budi's draw gives headphones: viewer_one joins, wins, and sends the delivery address from the win dialog. */
    @Test public void wonItemTakesTheDeliveryAddress() throws Exception {
        // Budi's room, 1002, entered as viewer_one.
        room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1002);
        TextView countdown = room.findViewById(R.id.pi);
        assertTrue(AppRun.runUntil(() -> countdown.isShown() && countdown.length() > 0, 10000));
        ((EditText) room.findViewById(R.id.chat_input_edit)).setText("lucky budi");
        room.findViewById(R.id.send_chat_btn).performClick();
        // This toast confirms the join before the draw is closed.
        assertTrue(AppRun.runUntil(() -> room.getString(R.string.mt).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));

        StubServer.getApi().closeDraw(1002);
        FragmentManager fragments = ((FragmentActivity) room).getSupportFragmentManager();
        // handle_dialog holds the win; its view must exist before its fields are used.
        assertTrue(AppRun.runUntil(() -> fragments.findFragmentByTag("handle_dialog") instanceof WonLuckyDrawDialog && fragments.findFragmentByTag("handle_dialog").getView() != null, 5000));
        WonLuckyDrawDialog won = (WonLuckyDrawDialog) fragments.findFragmentByTag("handle_dialog");
        assertTrue(AppRun.texts(won.getView()).contains("Headphones"));
        // The fill-address tap makes the address form visible, which the next line checks.
        won.tvFillAddress.performClick();
        assertEquals(View.VISIBLE, won.rlFillAddress.getVisibility());
        won.etAddress.setText("12 Harbour Road, Jakarta");
        won.llSendAddress.performClick();
        // The dialog leaves the fragment manager once the address is sent, and the R.string.db
        // toast follows.
        assertTrue(AppRun.runUntil(() -> !won.isAdded() && room.getString(R.string.db).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // Of the request bodies the stub server received, the first one with an address key is the
        // delivery request.
        JsonObject sent = StubServer.getApi().received().stream().filter(o -> o.has("address")).findFirst().get();
        assertEquals("12 Harbour Road, Jakarta", sent.get("address").getAsString());
        assertEquals(2001, sent.get("user_id").getAsInt());
        // Only the d1002- prefix is fixed; the rest of the draw id is not checked.
        assertTrue(sent.get("draw_id").getAsString().startsWith("d1002-"));
    }

    /** The join dialog's copy button puts the pass phrase on the clipboard. */
    @Test public void copyPutsThePassPhraseOnTheClipboard() throws Exception {
        room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        FragmentManager fragments = ((FragmentActivity) room).getSupportFragmentManager();
        // Built directly rather than through the countdown, so the test covers the copy button
        // alone.
        JoinLuckyDrawDialog dialog = new JoinLuckyDrawDialog();
        Bundle args = new Bundle();
        // The pass phrase goes under the command key; left_time is set beside it.
        args.putString("command", "lucky aria");
        args.putLong("left_time", 60000);
        dialog.setArguments(args);
        // The tag copy_dialog differs from join_dialog, so the room's own lookups by that tag do
        // not find this dialog.
        dialog.show(fragments, "copy_dialog");
        assertTrue(AppRun.runUntil(() -> dialog.getView() != null, 5000));
        // R.id.a2a is the copy button in the dialog's view.
        dialog.getView().findViewById(R.id.a2a).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        // String.valueOf turns the clip's CharSequence text into a String for the comparison.
        assertEquals("lucky aria", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
