/*
 * Robolectric test of the channel detail page, opened from the main screen as a guest. It checks
 * that the room list loads, and that the list is kept when a later page comes back with nothing.
 * It also checks that tapping a room starts the live room. The follow button must fail for a
 * guest, then follow and unfollow after a login, swapping its icon each time.
 */
package com.ixvivel.android.modules.main.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import tornevel.HomeFragmentTest;
import tornevel.Md5Utils;
import tornevel.UserApi;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @Test public void channelPageListsItsRoomsAndFollowsTheChannel() throws Exception {
        // Clearing the session makes the page open as a guest, which the first, failing follow
        // depends on.
        UserSession.clearUser();
        Activity main = AppRun.startMain(null, null, null);
        CategoryDetailActivity.Starter.start(main, "music", "Music");
        CategoryDetailActivity page = (CategoryDetailActivity) AppRun.startNext();
        RecyclerView list = page.findViewById(R.id.rv_category_liveroom_list);
        assertTrue(AppRun.layoutUntil(list, () -> HomeFragmentTest.withText(list, "Dewi") != null, 10000));
        // Two rooms are shorter than a page of 20: the list ends and the page number stays.
        assertEquals(1, page.getPresenter().getPage());
        // A later page that comes back without rooms leaves those shown.
        MySwipeRefreshLayout swipe = page.findViewById(R.id.ly_swipe_category);
        // Refreshing is switched on by hand so that its end marks when the second load has
        // finished.
        swipe.setRefreshing(true);
        // Page 2 is set before loadChannel so the call asks for that page instead of the first.
        page.getPresenter().setPage(2);
        page.getPresenter().loadChannel("music");
        assertTrue(AppRun.layoutUntil(list, () -> !swipe.isRefreshing(), 10000));
        assertTrue(HomeFragmentTest.withText(list, "Dewi") != null);
        // The click goes to the row that holds the name, not to the text view itself.
        HomeFragmentTest.rowOf(HomeFragmentTest.withText(list, "Aria")).performClick();
        assertEquals(LiveRoomActivity.class.getName(), HomeFragmentTest.nextStarted().getComponent().getClassName());

        // A guest's follow fails on the server.
        ImageView follow = page.findViewById(R.id.iv_follow);
        follow.performClick();
        assertTrue(AppRun.idleUntil(() -> page.getString(R.string.cmm_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The login sends the password hashed twice with MD5.
        new UserApi().login("5550201", Md5Utils.md5(Md5Utils.md5("secret1")), "+1", "");
        assertTrue(AppRun.idleUntil(UserSession::isLoggedIn, 10000));
        follow.performClick();
        assertTrue(AppRun.idleUntil(() -> page.getString(R.string.home_follow_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // getCreatedFromResId tells which drawable the icon was built from, so the follow state is
        // checked through the image rather than a text.
        assertEquals(R.drawable.ic_category_followed, Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        assertTrue(AppRun.idleUntil(() -> page.getString(R.string.home_unfollow_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(R.drawable.ic_category_follow, Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId());
    }
}
