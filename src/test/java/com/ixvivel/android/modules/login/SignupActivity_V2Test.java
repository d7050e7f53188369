/*
 * Tests phone sign-up through its three steps: phone and password, captcha, then profile. The stub
 * server prints each captcha it makes. readStubLog copies System.out into LOG once per JVM, and
 * captcha() picks the newest matching code, so tests read the code a user would get by SMS.
 * phoneStep reaches step 2; the tests then verify, fill or skip the profile, and check the session
 * left by the finished screen.
 */
package com.ixvivel.android.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SignupActivity_V2Test {

    /** What the stand-in prints; its captcha lines stand for the SMS a user would read. */
    static final StringBuffer LOG = new StringBuffer();

    static void readStubLog() {
        // A non-empty LOG means System.out is already copied; wrapping it again would append every
        // byte twice.
        if (LOG.length() > 0) {
            return;
        }
        // The newline makes LOG non-empty at once, so the guard above holds even before anything
        // is printed.
        LOG.append('\n');
        PrintStream out = System.out;
        // Each byte goes to the previous stream and into LOG as one char, exact for ASCII lines
        // such as the captcha ones; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                out.write(b);
                LOG.append((char) b);
            }
        }, true));
    }

    /** The last captcha the stand-in made for +region mobile and category. */
    static String captcha(String region, String mobile, String category) {
        // Region and mobile are joined with no separator: region 1, mobile 5550301 and category
        // reg match "captcha for +15550301/reg: 4821" and give 4821; null when nothing matches.
        Matcher m = Pattern.compile("captcha for \\+" + region + mobile + "/" + category + ": (\\d+)").matcher(LOG);
        String code = null;
        // Looping to the last match keeps the newest code, since every new request prints another
        // line.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Step 1 of the sign-up screen (opened from the login dialog): phone, password, confirm. */
    static SignupActivity_V2 phoneStep(String mobile, String password) throws Exception {
        readStubLog();
        SignupActivity_V2 signup = (SignupActivity_V2) SigninActivityTest.fromLoginDialog(R.id.a44);
        signup.regionEdittext.setText("1");
        signup.phonenumberEdittext.setText(mobile);
        signup.passwordEdittext.setText(password);
        signup.nextBtn.performClick();
        // The ok button of the confirmation dialog sends the captcha request that moves the screen
        // to step 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(AppRun.idleUntil(() -> signup.step == 2, 10000));
        // Sign-up screens of earlier tests in this JVM still answer the app's events and may ask
        // for a new code: let those requests land before the code is read.
        AppRun.idleUntil(() -> false, 1500);
        return signup;
    }

    @Test public void signUpWithCaptchaAvatarAndProfileThenSignInWithTheNewAccount() throws Exception {
        SignupActivity_V2 signup = phoneStep("5550301", "newpass1");
        signup.codeEdittext.setText(captcha("1", "5550301", "reg"));
        signup.verifyNextBtn.performClick();
        assertTrue(AppRun.idleUntil(() -> signup.step == 3, 10000));

        // An 8 by 8 PNG in the cache dir is what onPhotoPicked uploads; headUrl fills only when
        // the upload is answered, hence the wait.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        signup.onPhotoPicked(png.getPath());
        assertTrue(AppRun.idleUntil(() -> !signup.headUrl.isEmpty(), 10000));
        signup.usernameEdittext.setText("newcomer");
        // ButterKnife's click handlers take one click per frame: the looper runs between clicks.
        signup.findViewById(R.id.wv).performClick();
        ShadowLooper.idleMainLooper();
        // The gm choice in the sex dialog is the one stored as sex 0, as checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.gm).performClick();
        ShadowLooper.idleMainLooper();
        signup.findViewById(R.id.ar).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2000, 0, 31);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Month 0 in updateDate is January, so the stored birth starts 2000-01-31.
        ShadowLooper.idleMainLooper();
        signup.doneBtn.performClick();

        assertTrue(AppRun.idleUntil(signup::isFinishing, 10000));
        assertEquals("newcomer", UserSession.getLoginName());
        assertEquals(0, UserSession.getUser().sex);
        assertTrue(UserSession.getUser().birth.startsWith("2000-01-31"));
        // The avatar and headUrl end in the same part, from headUrl's last slash onward.
        assertTrue(UserSession.getAvatar().endsWith(signup.headUrl.substring(signup.headUrl.lastIndexOf('/'))));
        int id = UserSession.getUserId();

        UserSession.clearUser();
        // Signing in with the new number and password returns the same id, so the account exists
        // on the server.
        AppRun.startSignedIn("5550301", "1", "newpass1");
        assertEquals(id, UserSession.getUserId());
    }

    @Test public void skipSignsUpUnderADefaultName() throws Exception {
        SignupActivity_V2 signup = phoneStep("5550302", "newpass2");
        signup.codeEdittext.setText(captcha("1", "5550302", "reg"));
        signup.verifyNextBtn.performClick();
        assertTrue(AppRun.idleUntil(() -> signup.step == 3, 10000));
        // Skipping at step 3 finishes without a profile; the login name becomes "user" plus the
        // id, e.g. user2005.
        signup.mRightButton.performClick();

        assertTrue(AppRun.idleUntil(signup::isFinishing, 10000));
        assertEquals("user" + UserSession.getUserId(), UserSession.getLoginName());
    }

    @Test public void aWrongCaptchaIsRefusedAndTheStepStays() throws Exception {
        SignupActivity_V2 signup = phoneStep("5550303", "newpass3");
        String code = captcha("1", "5550303", "reg");
        // Choosing 1111 when the real code happens to be 0000 keeps the entered code wrong in
        // every case.
        signup.codeEdittext.setText(code.equals("0000") ? "1111" : "0000");
        signup.verifyNextBtn.performClick();

        assertTrue(AppRun.idleUntil(() -> ShadowToast.showedToast("wrong captcha"), 10000));
        assertEquals(2, signup.step);
        assertFalse(signup.isFinishing());
    }
}
