package com.ixvivel.android.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tornevel.Md5Utils;
import tornevel.PayloadDecoder;
import tornevel.UserApi;
import tornevel.UserSession;

/**
 * The provider's sign-in service is outside (not rebuilt): Robolectric's WebView loads nothing, so
 * the fixed host is never called; the test plays its answer, the login:// URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWebViewActivityTest {

    /**
     * Returns the client's result; the screen reads the answer from the URL's encoded query.
     */
    static boolean answer(LoginWebViewActivity web, String json) {
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(web.webView,
                "login://alpha.example?" + PayloadDecoder.encode(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test public void opensTheProvidersPageAndTurnsItsAnswerIntoASession() throws Exception {
        LoginWebViewActivity web = (LoginWebViewActivity) SigninActivityTest.fromLoginDialog(R.id.bp);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        // The loaded URL must carry the channel, a guest id and a signature; on a mismatch the
        // assertion message prints the URL.
        assertTrue(url, url.matches("https://mobpay\\.[a-z]+\\.example/mob_login\\?channel=google&.*__guest_id=.*&sign=.*"));

        // The user the service hands back: one the stand-in signed in.
        new UserApi().login("5550201", Md5Utils.md5(Md5Utils.md5("secret1")), "1", "");
        assertTrue(AppRun.idleUntil(UserSession::isLoggedIn, 10000));
        String user = new Gson().toJson(UserSession.getUser());
        String token = UserSession.getAccessToken();
        // With the session cleared, the checks below see only what the answer sets.
        UserSession.clearUser();

        // Code 0 with a user makes the screen adopt that user and its token, finish and toast the
        // lh string.
        answer(web, "{\"code\":0,\"msg\":\"\",\"user\":" + user + "}");
        assertEquals(2001, UserSession.getUserId());
        assertEquals(token, UserSession.getAccessToken());
        assertTrue(web.isFinishing());
        assertTrue(ShadowToast.showedToast(web.getString(R.string.lh)));
    }

    @Test public void aRefusalShowsItsMessageAndSetsNoSession() throws Exception {
        // Cleared first so that a session left by an earlier test cannot make isLoggedIn true.
        UserSession.clearUser();
        LoginWebViewActivity web = (LoginWebViewActivity) SigninActivityTest.fromLoginDialog(R.id.bn);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().contains("channel=facebook&"));

        // A nonzero code shows msg as a toast, finishes the screen and sets no session.
        answer(web, "{\"code\":3,\"msg\":\"facebook sign-in cancelled\"}");
        assertFalse(UserSession.isLoggedIn());
        assertTrue(web.isFinishing());
        assertTrue(ShadowToast.showedToast("facebook sign-in cancelled"));
    }
}
