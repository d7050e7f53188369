/*
 * Robolectric tests of how a member entering room 1001 is shown to a viewer already in it. An
 * account with a downloaded entry effect gets the effect view and not the plain banner. An account
 * without one gets the plain banner and an enter line in the chat list. A level-61 account gets
 * the V2 banner, whose tap opens a UserCardDialog. Before each test the device memory is set above
 * the low-end mark, and enter() only sends the request, so each test waits on what the room shows.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.android.modules.liveroom.userinfo.UserCardDialog;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import tornevel.ChatRoomSocketManager;
import tornevel.VipEnterRoomConfigManager;

@RunWith(RobolectricTestRunner.class)
public class EnterRoomMessageDelegateTest {

    @Before public void memoryAboveTheLowEndMark() {
        // device_config.min_memory sorts a device without memory (Robolectric reports none) as low-end, for the whole JVM.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB (4,294,967,296 bytes), which gives the shadow ActivityManager a
        // nonzero total.
        memory.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * Unlike the danmu helper, this one does not wait for the enterRoom reply; the callers wait
     * for the room's display instead.
     */
    static Member enter(JSONObject who) throws Exception {
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(who.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        return other;
    }

    @Test public void aNobleEntersWithItsDownloadedEffectAndNoPlainBanner() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // The effect list and its frames zip come through the app's start-up task queue, behind the other lists.
        assertTrue(AppRun.runUntil(() -> VipEnterRoomConfigManager.InstanceHolder.getInstance().getEnterRoomEntity(1) != null, 15000));
        // The member enters only after the effect for id 1 is loaded, so the room can pick the
        // effect rather than fall back.
        Member other = enter(fan);
        View vip = room.findViewById(R.id.fs);
        // Both the entering name and the effect's text must show together in the same view.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(vip).containsAll(java.util.List.of("noble_fan", "rides in on a dragon")), 5000));
        // That view must already hold a drawable, showing the effect's image was applied.
        assertTrue(((ImageView) room.findViewById(R.id.lf)).getDrawable() != null);
        // The name must be absent from the view the plain-banner test reads.
        assertFalse(AppRun.texts(room.findViewById(R.id.fq)).contains("noble_fan"));
        other.close();
    }

    @Test public void aMemberWithoutEffectGetsThePlainBanner() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550201", "secret1", fan, 1001);
        Member other = enter(fan);
        View banner = room.findViewById(R.id.fq);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(banner).contains("viewer_one"), 5000));
        // and the chat list's enter line says so
        assertTrue(AppRun.runUntil(() -> AppRun.texts(room.findViewById(R.id.public_chat_view)).toString().contains("viewer_one joined"), 5000));
        other.close();
    }

    @Test public void aLevel61MemberSlidesInOnTheV2BannerThatOpensItsCard() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550261", "secret61", fan, 1001);
        Member other = enter(fan);
        View banner = room.findViewById(R.id.fi), userInfo = room.findViewById(R.id.fv);
        // A negative translationX means the banner has slid in from its resting position.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(banner).contains("elite_fan") && banner.getTranslationX() < 0, 5000));
        assertFalse(AppRun.texts(room.findViewById(R.id.fq)).contains("elite_fan"));
        // Taps count once the light sweeps in (1200ms).
        assertTrue(AppRun.runUntil(() -> userInfo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)), 3000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserCardDialog);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.k9);
        // The card's name is filled after the dialog opens, so the test waits for it.
        assertTrue(AppRun.runUntil(() -> "elite_fan".contentEquals(name.getText()), 5000));
        other.close();
    }
}
