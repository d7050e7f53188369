package com.ixvivel.android.modules.liveroom.giftanim.biggift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest.Member;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tornevel.ChatRoomSocketManager;
import tornevel.GiftResManager;
import tornevel.SvgaDrawable;

@RunWith(RobolectricTestRunner.class)
public class BigGiftAnimDelegateTest {

    /** A room left open would play the next test's gifts too, its SVGA player racing this one's over the same effect file. */
    @After public void leaveTheRoom() {
        LiveRoomActivityTest.closeLastRoom();
    }

    @Test public void theOtherMembersSvgaGiftsPlayTheirDownloadedEffectOneAfterAnother() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // GiftResManager downloads the Rocket's effect movie from the stand-in.
        // Asked once: each ask starts the download again, and a check during it deletes the file.
        com.ixvivel.android.common.helper.giftres.GiftResEntity[] rocket = {null};
        assertTrue(AppRun.runUntil(() -> (rocket[0] != null || (rocket[0] = GiftResManager.InstanceHolder.getInstance().getGiftById(5)) != null)
                && new java.io.File(rocket[0].getSVGAFilePath(room)).length() > 0, 15000));
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        for (int i = 2; i <= 3; i++) {
            other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1001).put("giftId", 5).put("count", 1).put("reqId", i));
        }
        // Each movie shows; the queued one starts only once the first has played its last frame.
        List<SvgaDrawable> movies = new ArrayList<>();
        int[] firstFrameAtSecond = {-1};
        assertTrue(AppRun.runUntil(() -> {
            ImageView svga = room.findViewById(R.id.yc);
            if (svga != null && svga.getVisibility() == View.VISIBLE && !movies.contains(svga.getDrawable())) {
                movies.add((SvgaDrawable) svga.getDrawable());
                firstFrameAtSecond[0] = movies.size() == 2 ? movies.get(0).currentFrame : -1;
            }
            return movies.size() == 2 && svga.getVisibility() != View.VISIBLE;
        }, 15000));
        assertEquals(movies.get(0).videoItem.frames - 1, firstFrameAtSecond[0]);
        other.close();
    }

    /** A second member enters the room and sends ten of the gift with combo effect 1, as the sender's app does at that step. */
    private static Member sendTenWithCombo(JSONObject fan, int giftId) throws Exception {
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1001).put("giftId", giftId).put("count", 10).put("comboEffect", 1).put("reqId", 2));
        return other;
    }

    @Test public void aComboOfTenCrownsAlsoPlaysTheLevelTwoBanner() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // Ten Crowns reach the Crown's combo step 1 (its combo_list), which the sender's app sends as comboEffect.
        Member other = sendTenWithCombo(fan, 3);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.ns) != null
                && AppRun.texts((View) room.findViewById(R.id.ns).getParent()).containsAll(java.util.List.of("noble_fan", "× 10")), 10000));
        other.close();
    }

    @Test public void aComboOfTenYachtsSailsTheSendersYachtIn() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // A Yacht sent with combo effect 1 is played by the yacht banner: its panel slides in with the sender's name.
        Member other = sendTenWithCombo(fan, 4);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.a6u) != null && room.findViewById(R.id.a6u).getTranslationX() < 0
                && AppRun.texts(room.findViewById(R.id.a6u)).contains(room.getString(R.string.j7, "noble_fan")), 10000));
        other.close();
    }

    @Test public void aSupercarQueuedBehindAYachtDrivesInOnlyOnceTheYachtHasGone() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // One Yacht, then one Supercar, each with combo effect 1: ten Yachts would spend coins the other tests of this JVM need.
        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        for (int giftId : new int[] {4, 7}) {
            other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1001).put("giftId", giftId).put("count", 1).put("comboEffect", 1).put("reqId", giftId));
        }
        // The Supercar waits in the queue while the Yacht's panel is out; the Yacht's hide step puts it back and asks for the next.
        boolean[] yachtSailed = {false};
        assertTrue(AppRun.runUntil(() -> {
            View yacht = room.findViewById(R.id.a6u), car = room.findViewById(R.id.supercar_slide);
            yachtSailed[0] |= yacht != null && yacht.getTranslationX() < 0;
            return car != null && car.getTranslationX() < 0;
        }, 20000));
        assertTrue(yachtSailed[0]);
        assertEquals(0f, room.findViewById(R.id.a6u).getTranslationX(), 0f);
        other.close();
    }

    @Test public void aComboOfLoveBalloonsLiftsTheSendersCard() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // A Love Balloon with combo effect 1 is played by the card animator: the sender's card rises with the balloon,
        // and 3000 ms in, tip and mask come up (the 10001 step: the settings set no device_config minimum, so the device isn't low-end).
        Member other = sendTenWithCombo(fan, 8);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.balloon_card) != null && room.findViewById(R.id.balloon_card).getTranslationY() < 0
                && AppRun.texts(room.findViewById(R.id.balloon_card)).contains("noble_fan")
                && room.findViewById(R.id.balloon_tip).getVisibility() == View.VISIBLE && room.findViewById(R.id.balloon_mask).getVisibility() == View.VISIBLE, 10000));
        other.close();
    }

    @Test public void aComboOfHarleysRidesTheSendersBannerAcross() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // A Harley with combo effect 1 is played by the moto banner: it slides in from the right with the sender's name,
        // and 1800 ms in, badge and crown come up (the 10001 step).
        Member other = sendTenWithCombo(fan, 6);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.moto_slide) != null && room.findViewById(R.id.moto_slide).getTranslationX() < 0
                && AppRun.texts(room.findViewById(R.id.moto_slide)).contains(room.getString(R.string.j7, "noble_fan"))
                && room.findViewById(R.id.moto_badge).getVisibility() == View.VISIBLE && room.findViewById(R.id.moto_crown).getVisibility() == View.VISIBLE, 10000));
        other.close();
    }

    @Test public void aComboOfSupercarsDrivesTheSendersCarIn() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        // A Supercar with combo effect 1 is played by the entrance banner: the car grows in as the background fades in.
        Member other = sendTenWithCombo(fan, 7);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.supercar_slide) != null && room.findViewById(R.id.supercar_slide).getScaleX() == 1
                && room.findViewById(R.id.supercar_bg).getAlpha() == 1
                && AppRun.texts(room.findViewById(R.id.supercar_slide)).contains(room.getString(R.string.j7, "noble_fan")), 10000));
        other.close();
    }

    @Test public void aComboOfKissesPopsKissesBesideTheSendersCardThenHandsOnToTheNextGift() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        Member other = sendTenWithCombo(fan, 9);
        other.request(new JSONObject(fan.toString()).put("cmd", "sendGift").put("roomId", 1001).put("giftId", 4).put("count", 1).put("comboEffect", 1).put("reqId", 3));
        // The Kiss card slides in with the sender's name while kisses pop up; the Yacht sent after it waits.
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.iq) != null && room.findViewById(R.id.iq).getTranslationX() < 0
                && AppRun.texts(room.findViewById(R.id.iq)).contains(room.getString(R.string.j7, "noble_fan"))
                && room.findViewById(R.id.ni).getAlpha() == 1, 10000));
        assertTrue(room.findViewById(R.id.a6u) == null || room.findViewById(R.id.a6u).getTranslationX() == 0);
        // Once the card, the kisses and the fade are all done, the Yacht sails in.
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.a6u) != null && room.findViewById(R.id.a6u).getTranslationX() < 0, 15000));
        assertEquals(View.GONE, room.findViewById(R.id.nd).getVisibility());
        other.close();
    }

    @Test public void aComboOfLoveUsPlaysItsDownloadedMovieBesideTheSendersCard() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", fan, 1001);
        com.ixvivel.android.common.helper.giftres.GiftResEntity[] loveU = {null};
        assertTrue(AppRun.runUntil(() -> (loveU[0] != null || (loveU[0] = GiftResManager.InstanceHolder.getInstance().getGiftById(10)) != null)
                && new java.io.File(loveU[0].getSVGAFilePath(room)).length() > 0, 15000));
        Member other = sendTenWithCombo(fan, 10);
        // The card slides in with the sender's name and the movie plays; both leave when it has played through.
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.love_svga) != null && room.findViewById(R.id.love_svga).getVisibility() == View.VISIBLE
                && ((ImageView) room.findViewById(R.id.love_svga)).getDrawable() instanceof SvgaDrawable
                && room.findViewById(R.id.love_card).getTranslationX() < 0
                && AppRun.texts(room.findViewById(R.id.love_card)).contains(room.getString(R.string.j7, "noble_fan")), 10000));
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.love_svga).getVisibility() == View.GONE
                && room.findViewById(R.id.love_card).getTranslationX() == 0, 10000));
        other.close();
    }
}
