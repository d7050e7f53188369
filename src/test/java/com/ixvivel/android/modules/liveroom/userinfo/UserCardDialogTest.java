/*
 * Drives the user card that a viewer opens from the host bar of a live room, through the stub
 * server and the main looper. Each case opens a room as viewer 5550202 watching host 1004, taps
 * the host bar and takes the latest dialog as the card. Each action is then checked by what the
 * server received, by the next started activity or by the chat input. The server's received count
 * is read before a tap, so the request that tap sends is found at that index.
 */
package com.ixvivel.android.modules.liveroom.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.giftrank.LiveGiftRankActivity;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserCardDialogTest {

    /** The host bar opens the host's card: profile, follow, report, gift rank and @mention. */
    @Test public void hostCardFollowsReportsOpensGiftRankAndMentions() throws Exception {
        // Opening the room as a viewer of host 1004 is what makes the report and gift rank checks
        // below expect 1004.
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1004);
        room.findViewById(R.id.mm_info_layout).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof UserCardDialog);
        TextView name = card.findViewById(R.id.k9), follow = card.findViewById(R.id.h9);
        // The profile arrives by a server reply, so the name is polled rather than read once; the
        // follow label keeps the ck string until a follow is answered.
        assertTrue(AppRun.runUntil(() -> "Dewi".contentEquals(name.getText().toString()), 5000));
        assertEquals(room.getString(R.string.ck), follow.getText().toString());

        follow.performClick();
        assertTrue(AppRun.runUntil(() -> !room.getString(R.string.ck).contentEquals(follow.getText()), 5000));

        // Reading the count first means received().get(reports) is exactly the request this tap
        // sends: with 3 earlier requests, for example, the report sits at index 3.
        int reports = StubServer.getApi().received().size();
        card.findViewById(R.id.ux).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.tv_report_others).performClick();
        assertTrue(AppRun.runUntil(() -> StubServer.getApi().received().size() > reports, 5000));
        assertEquals("1004", StubServer.getApi().received().get(reports).get("report_user_id").getAsString());

        card.findViewById(R.id.a0u).performClick();
        // The gift rank is started by an intent, so the intent is read from the room's shadow
        // instead of waiting for a new activity.
        Intent rank = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(LiveGiftRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(1004, rank.getIntExtra("HOST_USER_ID", 0));

        EditText input = room.findViewById(R.id.chat_input_edit);
        // The card's clicks are debounced until the looper runs once.
        AppRun.runUntil(() -> true, 1000);
        card.findViewById(R.id.a6).performClick();
        // The mention writes the host's name after an at sign, with a trailing space, into the
        // chat input; the card then closes.
        assertEquals("@Dewi ", input.getText().toString());
        assertTrue(AppRun.runUntil(() -> !card.isShowing(), 5000));
    }

    /** A reason row of the report sheet sends its own word as the report's reason. */
    @Test public void reportSendsTheTappedReason() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1004);
        room.findViewById(R.id.mm_info_layout).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The condition never holds, so the looper runs for the full second, letting the card load
        // and its click debounce pass before the report tap.
        AppRun.runUntil(() -> false, 1000);
        int reports = StubServer.getApi().received().size();
        card.findViewById(R.id.ux).performClick();
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.tv_report_smoking_or_vaping);
        reason.performClick();

        assertTrue(AppRun.runUntil(() -> StubServer.getApi().received().size() > reports, 5000));
        String sent = StubServer.getApi().received().get(reports).get("report_type").getAsString();
        assertFalse(sent.isEmpty());
        // The report_type sent is the tapped row's own label text, so the two must match exactly.
        assertEquals(reason.getText().toString(), sent);
        // The cx string shows as a toast only after the server has answered the report.
        assertTrue(AppRun.runUntil(() -> room.getString(R.string.cx).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
    }
}
