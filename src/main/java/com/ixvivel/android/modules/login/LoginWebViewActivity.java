/*
 * Shows a web login page in a WebView and turns a redirect to a custom login scheme into a
 * signed-in user. onCreate builds the page URL from the guest id and the channel extra set by
 * launch, adjusts the user agent and loads the page, or closes at once when no URL can be built.
 * LoginWebViewClient checks each navigation, and when one carries the login prefix it decodes the
 * rest and passes the JSON to handleLoginJson, which stores the user and closes with a toast. Load
 * errors, the back key and the back arrow all close the screen.
 */
package com.ixvivel.android.modules.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import tornevel.GuestSession;
import tornevel.Logger;
import tornevel.PayloadDecoder;
import tornevel.ProtocolBase;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserSession;

import org.json.JSONObject;

public class LoginWebViewActivity extends BaseActivity {
    private static final String TAG = "LoginWebViewActivity";
    WebView webView;
    MySwipeRefreshLayout refreshLayout;
    /**
     * Made visible when a page starts, hidden when it finishes, and filled in by the chrome
     * client, with each use checked for null.
     */
    private ProgressBar progressBar;
    /**
     * Static, so it outlives this instance. onCreate clears it before building the URL for the
     * current launch. Pull-to-refresh also reloads it.
     */
    static String loginUrl;

    @Override
    public final int getLayoutResId() {
        return R.layout.dz;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView leftIv = (ImageView) findViewById(R.id.jk);
        TextView titleTv = (TextView) findViewById(R.id.jo);
        webView = (WebView) findViewById(R.id.a6c);
        progressBar = (ProgressBar) findViewById(R.id.tr);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.yd);

        titleTv.setText(R.string.bs);

        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.yd);
        // Reloads the same static URL and clears the spinner at once, so the progress bar, not the
        // refresh indicator, shows the loading.
        refreshLayout.onRefreshListener = new MySwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                webView.loadUrl(loginUrl);
                refreshLayout.setRefreshing(false);
            }
        };

        String guestId = GuestSession.GuestSessionHolder.getInstance().getGuestId();
        // for channel
        String channel = getIntent().getStringExtra("channel");

        // A URL is built only when both a guest id and a channel exist. Otherwise loginUrl stays
        // null.
        loginUrl = null;
        if (!TextUtils.isEmpty(guestId) && !TextUtils.isEmpty(channel)) {
            String baseUrl = "https://mobpay.alpha.example";
            if (!ServerUrls.isPrimaryDomain()) {
                baseUrl = "https://mobpay.beta.example";
            }
            if (!TextUtils.isEmpty(baseUrl)) {
                String url = baseUrl + "/mob_login";
                // The shared query string follows the channel, so channel "gp" gives the base plus
                // "/mob_login?channel=gp&" and then that query.
                String query = ProtocolBase.buildQueryString();
                loginUrl = url + "?channel=" + channel + "&" + query;
            }
        }

        WebSettings settings = webView.getSettings();
        String userAgentString = settings.getUserAgentString();
        // Drops the WebView marker, so "(Linux; Android 9; wv)" becomes "(Linux; Android 9)" and
        // the page sees an ordinary browser user agent.
        String userAgentWithoutWv = userAgentString.replace("; wv)", ")");
        settings.setUserAgentString(userAgentWithoutWv);
        settings.setJavaScriptEnabled(true);
        String currentUrl = loginUrl;

        // Raise the Chrome version in the user agent to at least 73.0.3683.90
        if (null != settings) {
            String ua = settings.getUserAgentString();
            // For a user agent with "Chrome/66.0.3359.158 Mobile", start is the index of
            // "Chrome/", end is the next space, and version is "66.0.3359.158". That compares
            // lower, so the first "Chrome/66.0.3359.158" is swapped for the new token. A newer
            // version, or no space after the token (end -1), leaves the user agent unchanged.
            int start = ua.indexOf("Chrome/");
            if (start > 0) {
                int end = ua.indexOf(" ", start);
                if (end > 0 && end > start) {
                    String oldVersion = ua.substring(start, end);
                    String version = ua.substring(start + 7, end);
                    String newVersion = "Chrome/73.0.3683.90";
                    if (StringUtils.compareVersions(version, "73.0.3683.90") < 0) {
                        ua = ua.replaceFirst(oldVersion, newVersion);
                        settings.setUserAgentString(ua);
                    }
                }
            }
        }
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new LoginWebChromeClient());
        Logger.logDebug(TAG, "currentUrl=" + currentUrl);
        // A null or empty URL, from a missing guest id or channel, closes the screen without
        // loading anything. finish does not return, so the start event below is still reported.
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        } else {
            finish();
        }
        AppLogReporter.reportClickEvent(this, null, "h5login", "start", null, null, null);
    }

    private void finishWithSignInFailed() {
        String failMsg = getString(R.string.kx);
        finishWithMessage(failMsg);
    }

    private void finishWithMessage(String msg) {
        showLongToast(msg);
        finish();
    }

    /**
     * Receives the decoded payload from the login redirect. Every path ends the activity: an empty
     * payload, a bad user, or any exception leads to the generic failure toast, a positive code
     * shows the server's message, and success stores the user and shows the success toast.
     */
    private void handleLoginJson(String json) {
        Logger.logDebug(TAG, "login json=" + json);
        if (TextUtils.isEmpty(json)) {
            finishWithSignInFailed();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when "code" is absent or not a number, so only a positive code is
            // treated as a server error, and its "msg" is shown.
            int code = jsonObject.optInt("code");
            if (code > 0) {
                String msg = jsonObject.optString("msg");
                finishWithMessage(msg);
                return;
            }

            JSONObject userObj = jsonObject.optJSONObject("user");
            // When "user" is absent, optJSONObject gives null and toString throws. The catch below
            // turns that into the sign-in-failed toast.
            String userJson = userObj.toString();
            LoginUserEntity loginUserEntity = new Gson().fromJson(userJson, LoginUserEntity.class);

            if (loginUserEntity == null) {
                finishWithSignInFailed();
                return;
            }
            UserSession.setUser(loginUserEntity);
            // notify that the web login succeeded
            postEventCode(45097);

            String msg = getString(R.string.lh);
            // finish only schedules the close, so the success report after this line still runs.
            finishWithMessage(msg);

            // 统计一下
            AppLogReporter.reportClickEvent(this, null, "h5login", "login_success", null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithSignInFailed();
        }
    }


    final class LoginWebViewClient extends WebViewClient {
        private LoginWebViewClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigation to this scheme carries the login result. The prefix is stripped, the
            // remaining text is decoded by PayloadDecoder, and the resulting JSON is handled here
            // instead of being passed to the default handling.
            String loginPrefix = "login://alpha.example?";
            if (url.startsWith(loginPrefix)) {
                url = url.replace(loginPrefix, "");
                String result = PayloadDecoder.decode(url);
                handleLoginJson(result);
                return false;
            }

            Logger.logDebug(TAG, "shouldOverrideUrlLoading url=" + url);

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            Logger.logDebug(TAG, "onPageFinished url=".concat(String.valueOf(url)));
        }

        @Override
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logger.logDebug(TAG, "onReceivedError=" + errorCode + " ,description =" + description + ",url=" + failingUrl);
            // Error code -10 closes the screen with no toast. Every other error shows its
            // description before closing.
            if (-10 == errorCode) {
                finish();
            } else {
                finishWithMessage(description);
            }
        }
    }

    final class LoginWebChromeClient extends WebChromeClient {
        private LoginWebChromeClient() {
        }

        @Override
        public final void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public final boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole screen on key down instead of stepping back through the WebView
        // history, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onCustomKeyDown(keyCode, event);
    }

    /**
     * The only place the "channel" extra is set. onCreate needs it, together with a guest id, or
     * the activity closes immediately.
     */
    public static void launch(Context context, String channel) {
        Intent intent = new Intent(context, LoginWebViewActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }
}
