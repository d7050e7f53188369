/*
 * Robolectric test of the new-fan marker on the Me tab and in the fans list. One account follows
 * another, and the followed account then sees a +1 badge. It finds the new fan marked in the list,
 * and opening the list clears the badge. The gear on the fans screen leads to a toggle, and
 * switching it off must be kept both locally and on the stub server.
 */
package com.ixvivel.android.modules.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tornevel.HomeFragmentTest.rowOf;
import static tornevel.HomeFragmentTest.withText;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;
import tornevel.PushConfigManager;
import tornevel.UserApi;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Test public void aNewFanShowsOnTheMeTabAndIsMarkedInTheFansWhichClearTheDot() throws Exception {
        // noble_fan follows viewer_one, who last looked at the fans before Budi's follow and before this one.
        AppRun.startSignedIn("5550202", "+1", "secret2");
        // Signed in as user 2002, this follows 2001, the account the rest of the test signs in as.
        new UserApi().followUser(2001, "viewer_one", "profile");
        // The wait checks the stub server's follow record, so the later sign-in already sees the
        // new fan.
        assertTrue(AppRun.idleUntil(() -> StubServer.getApi().following(2002, 2001), 5000));

        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        main.findViewById(R.id.main_bottom_tab_me).performClick();
        TextView dot = main.findViewById(R.id.tv_me_fans_new);
        assertTrue(AppRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 10000));
        // The badge text carries a leading space before the count.
        assertEquals(" +1", dot.getText().toString());

        main.findViewById(R.id.btn_fans).performClick();
        Activity fans = AppRun.startNext();
        RecyclerView list = fans.findViewById(R.id.un);
        assertTrue(AppRun.layoutUntil(list, () -> withText(list, "Budi") != null && withText(list, "noble_fan") != null, 5000));
        // The marker row is visible only on noble_fan, the fan newer than the last look; Budi's
        // older follow keeps it hidden.
        assertEquals(View.VISIBLE, rowOf(withText(list, "noble_fan")).findViewById(R.id.ru).getVisibility());
        assertEquals(View.GONE, rowOf(withText(list, "Budi")).findViewById(R.id.ru).getVisibility());
        // Opening the fans list clears the badge back on the Me tab.
        assertTrue(AppRun.idleUntil(() -> dot.getVisibility() == View.GONE, 5000));

        // The gear opens the fan-message setting: switched off, it is saved and kept.
        fans.findViewById(R.id.ry).performClick();
        Activity setting = AppRun.startNext();
        ToggleButton toggle = setting.findViewById(R.id.ug);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(AppRun.idleUntil(() -> PushConfigManager.Holder.getInstance().isCloseNewFriendMsg(), 5000));
        // The stub server stores the switched-off setting as 1 under close_new_friend_msg for user
        // 2001.
        assertEquals(1, StubServer.getApi().pushConfigOf(2001).get("close_new_friend_msg").getAsInt());
    }
}
