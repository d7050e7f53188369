package com.ixvivel.android.modules.liveroom.lucky_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import tornevel.LiveRoomLauncher;

@RunWith(RobolectricTestRunner.class)
public class RoomLuckyDrawDelegateTest {

    /** Aria's room has a draw on: the side socket brings the countdown, the pass phrase in chat joins, the close shows the win. */
    @Test public void drawCountsDownJoinsByChatAndShowsTheWin() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        // The room counts frames on every vsync; frames run only as the clock moves (runUntil).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        LiveRoomLauncher.enterRoomById(main, 1001);
        Activity room = AppRun.startNext();
        TextView[] countdown = {null};
        assertTrue(AppRun.runUntil(() -> tornevel.RequestManager.SingletonHolder.getInstance().ready && (countdown[0] = room.findViewById(R.id.pi)) != null && countdown[0].isShown()
                && countdown[0].getText().length() > 0, 10000));
        long coins = StubServer.getApi().coinsOf(2001);

        ((EditText) room.findViewById(R.id.chat_input_edit)).setText("lucky aria");
        room.findViewById(R.id.send_chat_btn).performClick();
        assertTrue(AppRun.runUntil(() -> room.getString(R.string.mt).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));

        StubServer.getApi().closeDraw(1001);
        assertTrue(AppRun.runUntil(() -> ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("handle_dialog") instanceof WonLuckyDrawDialog, 5000));
        assertEquals(coins + 50, StubServer.getApi().coinsOf(2001));
    }
}
