package tornevel;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.android.common.jsbridge.WVJBWebView;

/**
 * WebViewClient of a WVJBWebView: puts the JavaScript bridge into each page once it has loaded.
 */
public class WebViewClientBase extends WebViewClient {
    private final WVJBWebView webView;

    public WebViewClientBase(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(WVJBWebView.BRIDGE_SCRIPT, null);
    }
}
