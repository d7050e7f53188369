/*
 * Drives the main activity under Robolectric. The Me tab first shows the login panel with the user
 * header gone. A sign-in made through UserApi then fills the header with the account's name, ID
 * and follow counts. Last, the Top Up entry of the function grid opens TopupMainActivity.
 */
package tornevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test public void meTabShowsTheLoginPanelThenTheSignedInHeaderAndItsGridOpensTopUp() throws Exception {
        Activity main = AppRun.startMain(null, null, null);
        main.findViewById(R.id.main_bottom_tab_me).performClick();
        // The condition never holds, so this call only lets 300 ms of queued work run before the
        // panels are checked.
        AppRun.idleUntil(() -> false, 300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_user_layout).getVisibility());

        // The password is hashed with md5 twice before it is passed to login. The header is
        // expected to update from the sign-in alone, with no further tap.
        new UserApi().login("5550201", Md5Utils.md5(Md5Utils.md5("secret1")), "+1", "");
        TextView name = main.findViewById(R.id.tv_me_v2_user_name);
        // Waits up to 5000 ms for the signed-in name to appear; a false result means the wait ran
        // out and fails the test.
        assertTrue(AppRun.idleUntil(() -> "viewer_one".contentEquals(name.getText()), 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_user_layout).getVisibility());
        assertEquals("ID: 2001", ((TextView) main.findViewById(R.id.tv_me_v2_user_id)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_me_following_count)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_me_fans_count)).getText().toString());

        // clickText returns false when no view in the grid shows that text, which fails the test
        // here.
        assertTrue(AppRun.clickText(main.findViewById(R.id.me_v2_func_list), "Top Up"));
        assertEquals(TopupMainActivity.class, AppRun.startNext().getClass());
    }
}
