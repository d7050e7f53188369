/*
 * Checks the main screen under Robolectric. The pager's adapter holds the home, following and me
 * fragments at indexes 0, 1 and 2. The home list fills from StubServer, and clicks on the bottom
 * tabs move the pager and the tab selection. A second test clears PushConfigManager's pushConfig
 * and shows that a signed-in start loads it again for user 2001.
 */
package com.ixvivel.android.modules.sdk_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.android.modules.livehall.FollowingFragment;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tornevel.HomeFragment;
import tornevel.MeFragment;
import tornevel.PushConfigManager;
import tornevel.TabFragmentAdapter;

@RunWith(RobolectricTestRunner.class)
public class SdkMainActivityTest {

    @Test public void launcherReachesTheMainScreenAndItsTabsSwitch() throws Exception {
        Activity main = AppRun.startMain(null, null, null);
        CustomViewPager pager = main.findViewById(R.id.jz);
        TabFragmentAdapter tabs = (TabFragmentAdapter) pager.getAdapter();
        assertTrue(tabs.getItem(0) instanceof HomeFragment);
        assertTrue(tabs.getItem(1) instanceof FollowingFragment);
        assertTrue(tabs.getItem(2) instanceof MeFragment);
        // Home fills its list from the stand-in.
        RecyclerView home = tabs.getItem(0).getView().findViewById(R.id.V);
        // Polls for up to 10 s until the home list is shown and has at least one child view.
        assertTrue(AppRun.idleUntil(() -> home.isShown() && home.getChildCount() > 0, 10000));

        main.findViewById(R.id.q6).performClick();
        // This click moves the pager to index 1, the following page, and marks its own tab
        // selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.q6).isSelected());
        main.findViewById(R.id.main_bottom_tab_me).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.main_bottom_tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_bottom_tab_home).isSelected());
        // Selection is exclusive: going back home deselects the me tab chosen just before.
        assertEquals(false, main.findViewById(R.id.main_bottom_tab_me).isSelected());
    }

    @Test public void signedInMainScreenLoadsThePushConfig() throws Exception {
        PushConfigManager push = PushConfigManager.Holder.getInstance();
        // Cleared first, so the wait below can only pass once this start has loaded a config.
        push.pushConfig = null;
        AppRun.startMain("5550201", "+1", "secret1");
        // 2001 is the user id StubServer gives this signed-in account.
        assertTrue(AppRun.idleUntil(() -> push.pushConfig != null && push.pushConfig.user_id == 2001, 5000));
    }
}
