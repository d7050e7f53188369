package com.ixvivel.android.modules.liveroom.level;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tornevel.LiveApiClient;
import tornevel.LivePlayerManager;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LevelDelegate_V2Test {

    /** Watch time sent as the app sends it levels viewer_one up (3 to 4): the room shows the level-up dialog. */
    @Test public void watchTimeLevelsTheViewerUpInTheRoom() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().isPlaying(), 5000));
        // The first-time guide shows over the played room; the level-up waits for it to go.
        View[] hint = {null};
        assertTrue(AppRun.runUntil(() -> (hint[0] = room.findViewById(R.id.j5)) != null && hint[0].isShown(), 5000));
        View guide = hint[0];
        while (!guide.isClickable()) guide = (View) guide.getParent();
        guide.performClick();

        // 150 minutes of watching, in the seconds WatchTimeDelegate sends.
        new LiveApiClient().addAppOpenTimes(UserSession.getAccessToken(), UserSession.getUserId(), 9000);
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UserLevelUpDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog up = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(up.getWindow().getDecorView()).toString(), AppRun.texts(up.getWindow().getDecorView()).containsAll(java.util.List.of("Lv.3", "Lv.4")));
    }
}
