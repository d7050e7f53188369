package com.ixvivel.android.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.ixvivel.android.AppRun;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;
import tornevel.PushConfigManager;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LiveNotificationSettingActivityTest {

    private static int saved(String key) {
        JsonObject c = StubServer.getApi().pushConfigOf(2001);
        return c == null || !c.has(key) ? -1 : c.get(key).getAsInt();
    }

    @Test public void theMasterSwitchAndEachFollowedHostsSwitchAreSaved() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        PushConfigManager.Holder.getInstance().loadConfig();
        assertTrue(AppRun.idleUntil(() -> PushConfigManager.Holder.getInstance().pushConfig != null, 5000));

        LiveNotificationSettingActivity screen = Robolectric.buildActivity(LiveNotificationSettingActivity.class).setup().get();
        assertTrue(screen.pushToggle.isChecked());
        // The hosts that 2001 follows (seed: 1001, 1003, 1005), each with its own switch.
        assertTrue(AppRun.idleUntil(() -> screen.recyclerView.getAdapter().getItemCount() == 3, 5000));

        // The first visit switches live push on.
        assertTrue(AppRun.idleUntil(() -> saved("sup_new_live_push") == 1, 5000));
        screen.pushToggle.performClick();
        assertTrue(AppRun.idleUntil(() -> saved("close_all_live_push") == 1, 5000));
        AppRun.idleUntil(() -> screen.followListLayout.getVisibility() == View.GONE, 2000);
        assertEquals(View.GONE, screen.followListLayout.getVisibility());
        assertEquals(1, PushConfigManager.Holder.getInstance().pushConfig.close_all_live_push);

        // Each host's switch shows its saved setting: nothing is saved yet, so on.
        assertTrue(hostSwitch(screen).isChecked());
        hostSwitch(screen).performClick();
        assertTrue(AppRun.idleUntil(() -> saved("close_push_1001") == 1, 5000));

        // Refused (the session is gone): the switch goes back to where it was.
        LoginUserEntity user = UserSession.currentUser;
        UserSession.clearUser();
        screen.pushToggle.performClick();
        assertTrue(screen.pushToggle.isChecked());
        assertTrue(AppRun.idleUntil(() -> !screen.pushToggle.isChecked(), 5000));
        assertEquals(1, saved("close_all_live_push"));
        // A host's switch goes back to its saved setting (off) as well.
        hostSwitch(screen).performClick();
        assertTrue(hostSwitch(screen).isChecked());
        assertTrue(AppRun.idleUntil(() -> !hostSwitch(screen).isChecked(), 5000));
        assertEquals(1, saved("close_push_1001"));

        // Opened again, the screen shows the host as off.
        UserSession.setUser(user);
        LiveNotificationSettingActivity again = Robolectric.buildActivity(LiveNotificationSettingActivity.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> again.recyclerView.getAdapter().getItemCount() == 3, 5000));
        assertFalse(hostSwitch(again).isChecked());
    }

    /** The first row's switch (host 1001), laid out by hand as the list is hidden. */
    private static ToggleButton hostSwitch(LiveNotificationSettingActivity screen) {
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 480, 800);
        return (ToggleButton) screen.recyclerView.getChildAt(0).findViewById(R.id.u2);
    }
}
