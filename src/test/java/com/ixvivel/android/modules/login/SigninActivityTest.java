/*
 * Tests phone sign-in and provides helpers that the other login tests call. fromLoginDialog starts
 * the app signed out, waits for the main screen, opens its login dialog, taps the given button and
 * returns the activity that tap starts. signIn fills the number and password and taps login.
 */
package com.ixvivel.android.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.login.helper.LatestLoginUsersHelper;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    /** From the launcher to the main screen; then its login dialog's button with this id. */
    public static Activity fromLoginDialog(int button) throws Exception {
        // Null number, region and password start the app without signing anyone in.
        AppRun.startSignedIn(null, null, null);
        Activity[] main = {null};
        // Each poll takes the next started activity into the one-element array, since a lambda
        // cannot assign a local, and stops at the main screen, passing over earlier screens.
        assertTrue(AppRun.idleUntil(() -> (main[0] = AppRun.startNext()) instanceof SdkMainActivity, 10000));
        ((BaseActivity) main[0]).showLoginDialog("");
        // The latest dialog is the one showLoginDialog has just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return AppRun.startNext();
    }

    static void signIn(SigninActivity signin, String mobile, String password) {
        signin.phonenumberEdittext.setText(mobile);
        signin.passwordEdittext.setText(password);
        signin.loginBtn.performClick();
    }

    @Test public void phoneSignInSetsTheSessionAndRemembersTheNumber() throws Exception {
        SigninActivity signin = (SigninActivity) fromLoginDialog(R.id.bs);
        // The region comes filled from the stand-in's country (United States).
        assertEquals("1", signin.regionEdittext.getText().toString());
        signIn(signin, "5550201", "secret1");

        assertTrue(AppRun.idleUntil(signin::isFinishing, 10000));
        assertEquals(2001, UserSession.getUserId());
        assertFalse(UserSession.getAccessToken().isEmpty());
        // The number is kept as the first recent login under region 1.
        assertEquals("5550201", LatestLoginUsersHelper.getLoginInfoList(signin, "1").get(0).phoneNumber);
    }

    @Test public void wrongPasswordIsRefusedAndItsMessageShown() throws Exception {
        SigninActivity signin = (SigninActivity) fromLoginDialog(R.id.bs);
        signin.regionEdittext.setText("1");
        // This number signs in with secret2 in other tests, so secret1 is refused.
        signIn(signin, "5550202", "secret1");

        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("wrong mobile number or password"), 10000));
        assertFalse(signin.isFinishing());
        // User 2002 must not hold the session, whatever an earlier test left signed in.
        assertTrue(UserSession.getUserId() != 2002);
    }
}
