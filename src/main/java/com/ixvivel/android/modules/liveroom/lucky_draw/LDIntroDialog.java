/*
 * Shows the lucky draw rules page in a bottom dialog with a toolbar title, a back button that
 * dismisses it, a loading progress bar and a web view. onCreateView configures the web view, loads
 * the rules address from ServerUrls and keeps later navigation inside the same view. It also hides
 * the progress bar when loading reaches 100. onStart then sizes the window, using the fullWidth
 * flag that the opening dialog sets before show.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.jsbridge.WVJBWebView;
import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;
import tornevel.SafeDialogFragment;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;

public class LDIntroDialog extends SafeDialogFragment {

    @Bind(R.id.jo)
    public TextView h5ToolbarTitle;
    @Bind(R.id.jk)
    View backImage;
    @Bind(R.id.a6c)
    WVJBWebView webview;
    @Bind(R.id.a0l)
    public ProgressBar titleProgressBar;

    /**
     * Set by JoinLuckyDrawDialog before the dialog is shown, and read only in updateWindowSize.
     */
    boolean fullWidth = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.e0, null);
        ButterKnife.bind(this, rootView);
        this.getActivity();
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window animation style is set before the dialog is shown, so it applies to its
        // entrance and exit.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.a2;
        h5ToolbarTitle.setText(getString(R.string.mo));
        titleProgressBar.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Zoom is allowed, and the wide viewport with overview mode fits wide pages to the screen.
        // Text zoom 100 keeps page text at its own size whatever the system font scale.
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // Mixed content mode only exists from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // File access and caching are set after the other settings, and only when a context is
        // available.
        setWebSettings(webSettings);

        webview.loadUrl(ServerUrls.getLuckyDrawRuleUrl());
        webview.setWebViewClient(new IntroWebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The progress bar is hidden only at 100, and the null check covers a callback
                // that arrives after the views are gone.
                if (newProgress == 100 && titleProgressBar != null) {
                    titleProgressBar.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    /**
     * Enables file access and the app cache in the context's cache directory.
     */
    @SuppressLint("NewApi")
    private static void setWebSettings(WebSettings webSettings) {
        // The context comes from SdkManager rather than the fragment; with no context nothing is
        // changed.
        Context context = SdkManager.getContext();
        if (context == null) {
            return;
        }

        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        // File access, the app cache at this path and cache mode -1 are turned on only when the
        // cache directory path is non-empty.
        if (StringUtils.isNotEmpty(cacheDirPath)) {
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setCacheMode(-1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindowSize();
    }

    /**
     * Same sizing as the lucky draw dialog: transparent background, full height and bottom
     * gravity, with the width taken from the screen height when fullWidth is set and from the
     * screen width otherwise. Returns without change when the dialog or window is missing.
     */
    public final void updateWindowSize() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        if (fullWidth) {
            params.width = DisplayUtils.getScreenHeight(getActivity());
        } else {
            params.width = DisplayUtils.getScreenWidth(getActivity());
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Every link the page follows is loaded into this same web view; returning true tells the web
     * view that the host handled the URL.
     */
    final class IntroWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
}
