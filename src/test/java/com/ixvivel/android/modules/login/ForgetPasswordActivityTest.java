/*
 * Runs the password reset from the sign-in screen. A number is entered and the stub server logs a
 * captcha for it. A broadcast SMS carrying that code fills the code field, then a new password is
 * set and used to sign in. open() starts capturing the server's printed output before the request,
 * so captcha() can find the code later.
 */
package com.ixvivel.android.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * Fills region 1 and the number, then taps the right button, which asks for a reset captcha; a
     * known number moves the screen to step 2.
     */
    static ForgetPasswordActivity open(String mobile) throws Exception {
        SignupActivity_V2Test.readStubLog();
        SigninActivity signin = (SigninActivity) SigninActivityTest.fromLoginDialog(R.id.bs);
        signin.forgetPasswordText.performClick();
        ForgetPasswordActivity reset = (ForgetPasswordActivity) AppRun.startNext();
        reset.regionEdittext.setText("1");
        reset.phonenumberEdittext.setText(mobile);
        reset.mRightButton.performClick();
        return reset;
    }

    /** An SMS-DELIVER PDU (3GPP, UCS-2 text) as a phone hands it to SMS_RECEIVED receivers. */
    static byte[] smsPdu(String text) {
        // The body is the text in UTF-16BE, preceded by its byte length; write(int) keeps only the
        // low eight bits, so the text must stay under 128 characters.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0, 0x04, 4, (byte) 0x81, 0x55, 0x05, 0, 0x08, 0x62, 0x21, 0x71, 0x20, 0, 0, 0};
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test public void resetByCaptchaFromTheSmsThenSignInWithTheNewPassword() throws Exception {
        ForgetPasswordActivity reset = open("5550202");
        // The captcha line is printed only when the server handles the request, so the looper is
        // run until it shows up.
        assertTrue(AppRun.idleUntil(() -> SignupActivity_V2Test.captcha("1", "5550202", "reset_pass") != null, 10000));
        assertEquals(2, reset.step);

        // The SMS arrives: the receiver in the manifest fills the captcha field (event 12289).
        String code = SignupActivity_V2Test.captcha("1", "5550202", "reset_pass");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("Captcha is " + code + ". [NonoLive]")}).putExtra("format", "3gpp");
        // The PDU goes in the pdus extra, with format 3gpp, the layout in which SMS_RECEIVED
        // receivers read a message.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        assertTrue(AppRun.idleUntil(() -> code.equals(reset.codeEdittext.getText().toString()), 5000));

        reset.mRightButton.performClick();
        assertTrue(AppRun.idleUntil(() -> reset.step == 3, 10000));
        reset.newPasswordEdittext.setText("fresh123");
        reset.mRightButton.performClick();
        // The screen finishes once the new password is accepted.
        assertTrue(AppRun.idleUntil(reset::isFinishing, 10000));

        UserSession.clearUser();
        // Signing in with the new password and getting user 2002 shows that the reset reached the
        // server.
        AppRun.startSignedIn("5550202", "1", "fresh123");
        assertEquals(2002, UserSession.getUserId());
    }

    @Test public void anUnknownNumberIsRefused() throws Exception {
        ForgetPasswordActivity reset = open("5550999");

        assertTrue(AppRun.idleUntil(() -> ShadowToast.showedToast("user not found"), 10000));
        // A refused number keeps the screen on step 1.
        assertEquals(1, reset.step);
    }
}
