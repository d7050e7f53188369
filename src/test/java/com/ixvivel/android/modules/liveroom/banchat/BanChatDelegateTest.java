/*
 * Checks admin bans in a live room from two places: the ban manager dialog and a member's user
 * card. enter puts a member on its own socket into a room, and answered looks for the server's
 * reply code to a given request. The first test makes the viewer an admin with addAdmin from the
 * host's socket and takes it back with delAdmin, watching the visibility of view ac. The second
 * test uses room 1003, where the viewer is already an admin on entry. In both tests a banned
 * member's sendMsg is answered with rst 1006.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tornevel.ChatRoomSocketManager;
import tornevel.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class BanChatDelegateTest {

    /** Clicks the clickable view holding a TextView whose text contains the given text. */
    static boolean clickContaining(View v, String text) {
        // Only a shown TextView whose text contains the string matches. From it the walk climbs
        // the parents and clicks the nearest clickable one, returning performClick's result. If no
        // ancestor is clickable, the search goes on to the children, which a TextView does not
        // have.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.isClickable()) return p.performClick();
            }
        }
        // The search is depth-first in child order, so the first match found wins; a view that is
        // not a ViewGroup skips the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickContaining(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Clicks the action (R.id.a1x) of the list row whose name contains the given text. */
    static boolean clickRowAction(View v, String name) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(name)) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                // findViewById searches a view's whole subtree, so the first ancestor that holds
                // an a1x is the nearest one enclosing the matched name.
                if (p.findViewById(R.id.a1x) != null) return p.findViewById(R.id.a1x).performClick();
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickRowAction(((ViewGroup) v).getChildAt(i), name)) return true;
        }
        return false;
    }

    /**
     * Returns without waiting for the enterRoom answer; later polls give the member time to get
     * in.
     */
    static LiveRoomActivityTest.Member enter(JSONObject who, int roomId) throws Exception {
        LiveRoomActivityTest.Member m = new LiveRoomActivityTest.Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=" + roomId);
        m.request(new JSONObject(who.toString()).put("cmd", "enterRoom").put("roomId", roomId).put("reqId", 1));
        return m;
    }

    static boolean answered(LiveRoomActivityTest.Member m, int reqId, int rst) {
        // The has("rst") check is needed because optInt gives 0 for a missing key, so a push with
        // no reply code would otherwise match rst 0.
        return m.got.stream().anyMatch(j -> j.optInt("reqId") == reqId && j.has("rst") && j.optInt("rst") == rst);
    }

    /** The host makes the viewer an admin; the viewer bans a member from the dialog's member tab. */
    @Test public void hostMakesAdminWhoBansAMemberFromTheDialog() throws Exception {
        JSONObject fan = new JSONObject();
        // 5550202 signs in here so that fan holds its id and token. openRoomAsViewer below then
        // signs in 5550101 and the viewer, and fan keeps 5550202's values.
        AppRun.startSignedIn("5550202", "+1", "secret2");
        fan.put("userId", tornevel.UserSession.getUserId()).put("accessToken", tornevel.UserSession.getAccessToken());
        JSONObject host = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550101", "host1001", host, 1001);
        LiveRoomActivityTest.Member aria = enter(host, 1001), noble = enter(fan, 1001);
        View ban = room.findViewById(R.id.ac);
        assertEquals(View.GONE, ban.getVisibility());
        // Not yet an admin: the room refuses the viewer's ban.
        int[] rst = {-1};
        // The request goes through the app's own RequestManager, so it is the viewer's. rst is a
        // one-slot array so the handler can write into it, and -1 stands for no answer yet.
        RequestManager.SingletonHolder.getInstance().sendForbidden(1001, 2001, 2002, "noble_fan", new tornevel.ResponseHandler() {
            @Override public void onResult(JSONObject r) {
                rst[0] = r.optInt("rst");
            }
        });
        assertTrue(AppRun.runUntil(() -> rst[0] == 2, 5000));

        // The host's socket sends addAdmin for adminId 2001, and the test then expects the
        // viewer's ac view to show.
        aria.request(new JSONObject(host.toString()).put("cmd", "addAdmin").put("roomId", 1001).put("adminId", 2001).put("reqId", 2));
        assertTrue(AppRun.runUntil(() -> ban.getVisibility() == View.VISIBLE, 5000));
        ban.performClick();
        BanChatDialog_V2[] dialog = {null};
        // The dialog is looked up by its fragment tag. The poll also waits for its view, since the
        // fragment can be found before its view exists.
        assertTrue(AppRun.runUntil(() -> (dialog[0] = (BanChatDialog_V2) ((FragmentActivity) room).getSupportFragmentManager()
                .findFragmentByTag("TAG_MANAGER")) != null && dialog[0].getView() != null, 5000));
        View list = dialog[0].getView();
        dialog[0].viewpager.setCurrentItem(1);
        // Retried in case the member rows are not loaded yet; a miss returns false and the poll
        // tries again.
        assertTrue(AppRun.runUntil(() -> clickRowAction(list, "noble_fan"), 5000));
        // The ban takes a confirm step: the text of R.string.ag is clicked in the latest dialog.
        assertTrue(AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.ag)));
        assertTrue(AppRun.runUntil(() -> noble.heard("cmd", "onForbidden"), 5000));

        noble.request(new JSONObject(fan.toString()).put("cmd", "sendMsg").put("msg", "still here").put("reqId", 3));
        // 1006 is the reply code the banned member's message gets.
        assertTrue(AppRun.runUntil(() -> answered(noble, 3, 1006), 5000));
        dialog[0].viewpager.setCurrentItem(0);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(list).stream().anyMatch(t -> t.contains("noble_fan")), 5000));

        aria.request(new JSONObject(host.toString()).put("cmd", "delAdmin").put("roomId", 1001).put("adminId", 2001).put("reqId", 4));
        assertTrue(AppRun.runUntil(() -> ban.getVisibility() == View.GONE, 5000));
        aria.close();
        noble.close();
    }

    /** An admin known when entering (the enterRoom answer's flags) bans from a member's card. */
    @Test public void adminAtEntryBansFromTheUserCard() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1003);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.ac).getVisibility() == View.VISIBLE, 5000));
        LiveRoomActivityTest.Member noble = enter(fan, 1003);
        noble.request(new JSONObject(fan.toString()).put("cmd", "sendMsg").put("msg", "hello Chai").put("reqId", 2));
        View chat = room.findViewById(R.id.public_chat_view);
        // The card presenter comes a second after the room opens; a tap before it does nothing.
        assertTrue(AppRun.runUntil(() -> clickContaining(chat, "hello Chai") && ShadowDialog.getLatestDialog() instanceof com.ixvivel.android.modules.liveroom.userinfo.UserCardDialog, 5000));
        Dialog card = ShadowDialog.getLatestDialog();
        TextView banBtn = card.findViewById(R.id.aa);
        // The poll waits for ban button aa to show and for view p9 not to; both can change after
        // the card opens.
        assertTrue(AppRun.runUntil(() -> banBtn.getVisibility() == View.VISIBLE && card.findViewById(R.id.p9).getVisibility() != View.VISIBLE, 5000));
        banBtn.performClick();
        assertTrue(AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.a8)));
        // After the confirm with R.string.a8, the ban counts as done once the button text switches
        // to R.string.a9.
        assertTrue(AppRun.runUntil(() -> room.getString(R.string.a9).contentEquals(banBtn.getText()), 5000));
        noble.request(new JSONObject(fan.toString()).put("cmd", "sendMsg").put("msg", "banned now").put("reqId", 3));
        assertTrue(AppRun.runUntil(() -> answered(noble, 3, 1006), 5000));
        // Checked once, right after the 1006 reply, without polling.
        assertFalse(AppRun.texts(chat).stream().anyMatch(t -> t.contains("banned now")));
        noble.close();
    }
}
