/*
 * Drives the in-app browser under Robolectric: every test first starts the app signed in, then
 * opens a BrowserActivity on a page under the H5 server address and checks what the page can see
 * or trigger. The call helper plays the page's side of the JS bridge. It hands a handler message
 * to the registered interface's onMessageSend and reads back the JavaScript the activity evaluates
 * in reply. The tests cover toolbar flags carried in the URL query, the bridge handlers and their
 * host check, gotoPage navigation, and the WebViewClient's scheme handling and failure page.
 * Started activities are read from the application shadow, which the navigation tests clear before
 * acting.
 */
package com.ixvivel.android.modules.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.utils.NnCodecUtil;
import com.ixvivel.android.modules.login.SignupActivity_V2;
import com.ixvivel.android.modules.setting.FeedbackActivity;
import com.ixvivel.android.modules.setting.SettingActivity;

import java.lang.reflect.Method;
import java.net.InetAddress;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tornevel.AnalyticsParams;
import tornevel.GuestSession;
import tornevel.Md5Utils;
import tornevel.ServerUrls;

/** The in-app browser: its URL flags, the JS bridge's answers, its WebViewClient's interceptions. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /** The app started from its launcher until the dispatcher and the guest init have answered. */
    static void startApp() throws Exception {
        AppRun.startSignedIn(null, null, null);
    }

    /**
     * Builds the activity from the intent it defines for itself and runs it through setup(), so
     * the page load and toolbar setup have already happened when the instance comes back.
     */
    static BrowserActivity open(String url) {
        return Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.buildIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data, callback) does; the reply it gets, or null. */
    static JSONObject call(BrowserActivity browser, String handler, JSONObject data) throws Exception {
        // Remembering the last script lets a handler that sends nothing be told apart from an
        // earlier reply that is still on record.
        String before = shadowOf(browser.mWebView).getLastEvaluatedJavascript();
        // The object the activity registered under the name the page's bridge script calls into,
        // taken from the WebView shadow since there is no real page.
        Object bridge = shadowOf(browser.mWebView).getJavascriptInterface("WVJBInterface");
        // Looked up on the runtime class and made accessible, so the reflective call works
        // whatever that class's own visibility is.
        Method send = bridge.getClass().getMethod("onMessageSend", String.class);
        send.setAccessible(true);
        // A null data leaves the key out, since org.json's put with a null value removes the
        // mapping; the fixed callbackId is checked against the reply's responseId below.
        send.invoke(bridge, new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_1").toString());
        // Handlers may post their work to the main thread; idling the looper lets the reply script
        // be evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(browser.mWebView).getLastEvaluatedJavascript();
        // No new script means the handler sent no reply, which the tests read as a refused or
        // reply-less call.
        if (js == null || js.equals(before)) {
            return null;
        }
        // The reply script passes one quoted JSON string argument, so the text between the first
        // '(' and the last ')' is that string literal.
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        // JSONTokener unquotes the literal into JSON text, which is then parsed as the response
        // object.
        JSONObject response = new JSONObject((String) new JSONTokener(quoted).nextValue());
        assertEquals("cb_1", response.getString("responseId"));
        return response.getJSONObject("responseData");
    }

    @Test public void urlFlagsShapeTheToolbarAndThePageLoads() throws Exception {
        startApp();
        // The colour is URL-encoded: %23 decodes to '#', so __bgColor carries #336699.
        String url = ServerUrls.getH5SvrUrl() + "/views/help.html?__title=Help&__refresh=1&__share=1&__loading=0&__bgColor=%23336699";
        BrowserActivity browser = open(url);

        // The page is loaded with its flag parameters still in the URL.
        assertEquals(url, shadowOf(browser.mWebView).getLastLoadedUrl());
        assertEquals("Help", browser.h5ToolbarTitle.getText().toString());
        assertEquals(View.VISIBLE, browser.titleBarLayout.getVisibility());
        assertEquals(View.VISIBLE, browser.h5ToolbarRefreshImg.getVisibility());
        assertEquals(View.VISIBLE, browser.h5ToolbarShareImg.getVisibility());
        assertEquals(View.VISIBLE, browser.mProgressBar.getVisibility());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) browser.titleBarLayoutBackground.getBackground()).getColor());

        // __header=0 hides the bar; no __refresh/__share hides the buttons; a bad colour falls back.
        BrowserActivity bare = open(ServerUrls.getH5SvrUrl() + "/views/help.html?__header=0&__bgColor=nocolor");
        assertEquals(View.GONE, bare.titleBarLayout.getVisibility());
        assertEquals(View.GONE, bare.h5ToolbarRefreshImg.getVisibility());
        assertEquals(View.GONE, bare.h5ToolbarShareImg.getVisibility());
        assertEquals(View.VISIBLE, bare.titleProgressBar.getVisibility());
        // An unparseable colour such as nocolor falls back to #f2f2f2.
        assertEquals(Color.parseColor("#f2f2f2"), ((ColorDrawable) bare.titleBarLayoutBackground.getBackground()).getColor());

        // Refresh without share keeps to the bar's right end, clear of the back button.
        BrowserActivity refreshOnly = open(ServerUrls.getH5SvrUrl() + "/views/help.html?__refresh=1");
        // Idling lets a layout pass run, so the button's right edge is a real position and can be
        // compared with the bar's width.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refreshOnly.titleBarLayout.getWidth(), refreshOnly.h5ToolbarRefreshImg.getRight());
    }

    @Test public void theBridgeAnswersThePage() throws Exception {
        startApp();
        BrowserActivity browser = open(ServerUrls.getH5SvrUrl() + "/views/help.html");

        JSONObject user = call(browser, "user.current", null);
        assertEquals(0, user.getInt("code"));
        assertEquals(GuestSession.GuestSessionHolder.getInstance().getGuestId(), user.getJSONObject("body").getString("guest_id"));
        assertEquals("android", user.getJSONObject("body").getString("platform"));

        // The sign: md5 of the protocol key and the non-empty values in key order.
        JSONObject sign = call(browser, "getSign", new JSONObject().put("b", "2").put("c", "").put("a", "1"));
        assertEquals(0, sign.getInt("code"));
        assertEquals(Md5Utils.md5(NnCodecUtil.getProtocolKey(2) + "1" + "2"), sign.getJSONObject("body").getString("sign"));

        // The reply's nonopara is compared with the analytics query string built for this
        // activity.
        JSONObject para = call(browser, "getNonopara", null);
        // rtm is the time of the call, to the second: compared without it.
        assertEquals(AnalyticsParams.getQueryString(browser).replaceAll("rtm=[^`]*", ""),
                para.getJSONObject("body").getString("nonopara").replaceAll("rtm=[^`]*", ""));

        JSONObject copied = call(browser, "copy_to_clipboard", new JSONObject().put("content", "code-42"));
        assertEquals(0, copied.getInt("code"));
        ClipboardManager clip = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Without a content field the handler answers code 1 and does not report success.
        assertEquals(1, call(browser, "copy_to_clipboard", new JSONObject()).getInt("code"));

        // setHeader sends no reply at all, yet it sets the title and visible 0 hides the whole
        // bar.
        assertNull(call(browser, "setHeader", new JSONObject().put("title", "From page").put("visible", 0)));
        assertEquals("From page", browser.h5ToolbarTitle.getText().toString());
        assertEquals(View.GONE, browser.titleBarLayout.getVisibility());
        call(browser, "setButton", new JSONObject().put("name", "share").put("visible", 1));
        assertEquals(View.VISIBLE, browser.h5ToolbarShareImg.getVisibility());
        call(browser, "loadUI", new JSONObject().put("name", "toast").put("txt", "hello page"));
        assertEquals("hello page", ShadowToast.getTextOfLatestToast());

        call(browser, "close", null);
        assertTrue(browser.isFinishing());
    }

    @Test public void aPageFromAnotherHostGetsNoSignNorUser() throws Exception {
        startApp();
        // Only the host name changes: localhost becomes the loopback address and any other host
        // becomes localhost, so port and path stay the same.
        String h5 = ServerUrls.getH5SvrUrl(), host = Uri.parse(h5).getHost();
        String other = "localhost".equals(host) ? InetAddress.getLoopbackAddress().getHostAddress() : "localhost";
        BrowserActivity browser = open(h5.replace("//" + host, "//" + other) + "/views/help.html");

        // Host-gated handlers give no reply at all rather than an error code.
        assertNull(call(browser, "getSign", new JSONObject().put("a", "1")));
        assertNull(call(browser, "user.current", null));
        assertNull(call(browser, "getNonopara", null));
        // The bridge itself still answers that page.
        assertEquals(0, call(browser, "copy_to_clipboard", new JSONObject().put("content", "x")).getInt("code"));
    }

    @Test public void gotoPageOpensTheNamedScreens() throws Exception {
        startApp();
        BrowserActivity browser = open(ServerUrls.getH5SvrUrl() + "/views/help.html");
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes each getNextStartedActivity below return the screen opened by the
        // matching gotoPage call.
        shadowOf(app).clearNextStartedActivities();

        String[][] pages = {{"settings", SettingActivity.class.getName()}, {"feedback", FeedbackActivity.class.getName()},
                {"register", SignupActivity_V2.class.getName()}};
        for (String[] page : pages) {
            call(browser, "gotoPage", new JSONObject().put("pagename", page[0]));
            assertEquals(page[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // A guest asking for a page that needs a session gets the login dialog, no screen.
        call(browser, "gotoPage", new JSONObject().put("pagename", "fans"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void itsWebViewClientInterceptsSchemesAndShowsTheFailPage() throws Exception {
        startApp();
        String url = ServerUrls.getH5SvrUrl() + "/views/help.html";
        BrowserActivity browser = open(url);
        WebViewClient client = shadowOf(browser.mWebView).getWebViewClient();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // A mailto link is taken over by the client (true) and handed to the system as an
        // ACTION_VIEW intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(browser.mWebView, "mailto:help@example.org"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.org", mail.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(browser.mWebView, "tel:5550100"));
        assertEquals("tel:5550100", shadowOf(app).getNextStartedActivity().getDataString());
        // A plain page URL returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(browser.mWebView, url + "?next=1"));

        // A load error shows the app's own failure page with the page it came from.
        client.onReceivedError(browser.mWebView, -2, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals("file:///android_asset/webview_load_fail.html?ref=" + java.net.URLEncoder.encode(url, "UTF-8"),
                shadowOf(browser.mWebView).getLastLoadedUrl());
        // After a failure the refresh button is shown, though the page's URL did not ask for it.
        assertEquals(View.VISIBLE, browser.h5ToolbarRefreshImg.getVisibility());
    }
}
