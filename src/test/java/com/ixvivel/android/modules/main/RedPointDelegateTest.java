/*
 * Robolectric test of the red-dot tree behind the Me tab. A saved tree holding a top-up count must
 * show the tab's dot once the manager has loaded and the event is posted, and resetting the
 * manager must hide the dot again.
 */
package com.ixvivel.android.modules.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tornevel.RedPointManager;
import tornevel.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class RedPointDelegateTest {

    @Test public void storedTopupCountShowsTheMeTabDotUntilTheTreeIsReset() throws Exception {
        // A top-up count kept from an earlier run; this user has no messages waiting.
        SpHelper.putPreference(RuntimeEnvironment.getApplication(), "RED_POINT_TREE_JSON",
                "{\"key\":\"meNode\",\"childNodes\":[{\"key\":\"meTopupNode\",\"number\":2}]}");
        // The tree is written to preferences before the main screen starts, so the manager reads
        // it while loading.
        Activity main = AppRun.startMain("5550202", "+1", "secret2");
        View dot = main.findViewById(R.id.main_bottom_tab_me).findViewById(R.id.ur);
        // The test posts the event only after loaded turns true, so the event comes after the
        // stored tree has been read.
        assertTrue(AppRun.idleUntil(() -> RedPointManager.getInstance().loaded, 5000));
        // The dot is checked only after this event is posted, which drives the update the test
        // waits for.
        EventBus.getDefault().post(new EventWrapper(24582));
        assertTrue(AppRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 5000));
        // Signing out resets the tree (SettingActivity.logout), whose event hides the dot.
        RedPointManager.getInstance().reset();
        assertTrue(AppRun.idleUntil(() -> dot.getVisibility() == View.GONE, 5000));
    }
}
