/*
 * Robolectric tests of other users' profiles, opened from the main screen while signed in as
 * viewer_one, user 2001. The header must show the ID and this month's gift rank. Following must
 * happen at once, while unfollowing must wait for a confirm dialog. The fans and following counts
 * must open their lists, or a privacy message when the fans list is hidden. The profile helper
 * opens a profile by user id and waits for the name to show in its list.
 */
package com.ixvivel.android.modules.profile_v1;

import static org.junit.Assert.assertTrue;
import static tornevel.HomeFragmentTest.withText;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivity_V1Test {

    private static RecyclerView profile(Activity main, int userId, String name) {
        UserProfileActivity.start(main, userId);
        Activity profile = AppRun.startNext();
        RecyclerView list = profile.findViewById(R.id.un);
        assertTrue(AppRun.layoutUntil(list, () -> withText(list, name) != null, 5000));
        return list;
    }

    @Test public void profileShowsTheMonthRankAndFollowsThenUnfollowsOnlyAfterTheConfirm() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        RecyclerView list = profile(main, 1002, "Budi");
        assertTrue(AppRun.texts(list).contains("ID: 1002"));
        // viewer_one sent Budi a gift this month: first in the month's rank
        assertTrue(withText(list, "viewer_one") != null);

        assertTrue(AppRun.clickText(list, "Follow"));
        // The wait needs both the stub server's follow record and the count redrawn as Fans 1.
        assertTrue(AppRun.layoutUntil(list, () -> StubServer.getApi().following(2001, 1002) && withText(list, "Fans 1") != null, 5000));

        View button = list.findViewById(R.id.follow_button);
        button.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("Unfollow Budi?"));
        assertTrue(AppRun.clickText(confirm.getWindow().getDecorView(), "Cancel"));
        // Idles half a second and ignores the result, so an unfollow sent in error would have time
        // to reach the server before the check.
        AppRun.idleUntil(() -> false, 500);
        assertTrue(StubServer.getApi().following(2001, 1002));
        button.performClick();
        assertTrue(AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        // After OK, the server record, the fan count and the button label must all go back to the
        // not-following state.
        assertTrue(AppRun.layoutUntil(list, () -> !StubServer.getApi().following(2001, 1002) && withText(list, "Fans 0") != null
                && withText(list, "Follow") != null, 5000));
    }

    @Test public void theCountsOpenTheirFansAndFollowsAndAHiddenFansListSaysSo() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        RecyclerView list = profile(main, 1002, "Budi");
        assertTrue(AppRun.clickText(list, "Following 1"));
        Activity follows = AppRun.startNext();
        RecyclerView followList = follows.findViewById(R.id.un);
        assertTrue(AppRun.layoutUntil(followList, () -> withText(followList, "viewer_one") != null, 5000));

        list = profile(main, 1001, "Aria");
        // Aria's fans are viewer_one and noble_fan, hence Fans 2; that list sits under a different
        // view id, w4.
        assertTrue(AppRun.clickText(list, "Fans 2"));
        Activity fans = AppRun.startNext();
        RecyclerView fanList = fans.findViewById(R.id.w4);
        assertTrue(AppRun.layoutUntil(fanList, () -> withText(fanList, "viewer_one") != null && withText(fanList, "noble_fan") != null, 5000));

        list = profile(main, 1005, "Emre");
        assertTrue(AppRun.clickText(list, "Fans 1"));
        Activity hidden = AppRun.startNext();
        View root = hidden.getWindow().getDecorView();
        // Emre's fan count still opens a screen, but it shows a privacy text instead of rows.
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(root).contains("This user keeps the fans list private"), 5000));
    }
}
