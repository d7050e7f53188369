/*
 * Checks the following tab before and after sign-in. A guest sees the sign-in panel. After
 * UserApi.login, the tab's list fills with followed hosts, and a tap opens either the room or the
 * profile depending on whether the host is on air.
 */
package com.ixvivel.android.modules.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tornevel.HomeFragmentTest.nextStarted;
import static tornevel.HomeFragmentTest.rowOf;
import static tornevel.HomeFragmentTest.withText;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tornevel.Md5Utils;
import tornevel.UserApi;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class FollowingFragmentTest {

    @Test public void followTabShowsTheSignInPanelToGuestsAndTheFollowedHostsOnceSignedIn() throws Exception {
        // No session is left from earlier tests, so the tab first shows its guest state.
        UserSession.clearUser();
        Activity main = AppRun.startMain(null, null, null);
        main.findViewById(R.id.q6).performClick();
        View tab = null;
        // Keeps the view of the last FollowingFragment found. If there is none, tab stays null and
        // the next assert throws.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            tab = f instanceof FollowingFragment ? f.requireView() : tab;
        }
        // a4k is the sign-in panel and dr the part that is hidden from guests.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.a4k).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.dr).getVisibility());

        // Signs in directly with the double-md5 password, as startSignedIn does. The tab is
        // expected to notice the new session by itself.
        new UserApi().login("5550201", Md5Utils.md5(Md5Utils.md5("secret1")), "+1", "");
        RecyclerView list = tab.findViewById(R.id.un);
        // Waits for Emre's row, since the list fills only after the sign-in and the followed-host
        // answer.
        assertTrue(AppRun.layoutUntil(list, () -> withText(list, "Emre") != null, 10000));
        assertEquals(View.GONE, tab.findViewById(R.id.a4k).getVisibility());
        // A followed host on air opens the room, one off air the profile.
        rowOf(withText(list, "Aria")).performClick();
        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        rowOf(withText(list, "Emre")).performClick();
        // Compared by substring, since UserProfileActivity is not imported here.
        assertTrue(nextStarted().getComponent().getClassName().contains("UserProfileActivity"));
    }
}
