/*
 * Carries calls from page script to Java handlers and sends the answers back. BRIDGE_SCRIPT
 * defines the page object, which sends each call as JSON to BridgeInterface.onMessageSend. That
 * method moves to the main thread, and dispatch looks the handler up in handlers. The
 * ResponseCallback that dispatch builds then evaluates script that resolves the page's waiting
 * callback. A handler must be registered under the name the page uses before the page calls it.
 */
package com.ixvivel.android.common.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JavaScript bridge: the page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback), the handler registered under that name
 * runs on the main thread, and what it passes to its ResponseCallback goes back to the page's
 * callback. WebViewClientBase puts the bridge object into every loaded page.
 */
public class WVJBWebView extends WebView {
    /**
     * The guard keeps the first bridge if the script is injected twice, so pending callbacks
     * survive. Callback ids count up within the page as cb_1, cb_2, and so on, and each one is
     * deleted once its response arrives. The ready event tells page code that it can start
     * calling.
     */
    public static final String BRIDGE_SCRIPT = "if(!window.WebViewJavascriptBridge){var c={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,cb){var m={handlerName:h,data:d};"
            + "if(cb){m.callbackId='cb_'+(++n);c[m.callbackId]=cb;}WVJBInterface.onMessageSend(JSON.stringify(m));},"
            + "_handleMessageFromJava:function(s){var m=JSON.parse(s),cb=c[m.responseId];"
            + "if(cb){delete c[m.responseId];cb(m.responseData);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));}";

    public ScrollListener scrollListener;
    private final Map<String, WVJBWebView.Handler> handlers = new HashMap<>();
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    public interface Handler {
        void handle(Object data, ResponseCallback callback);
    }

    public interface ResponseCallback {
        void onResult(Object data);
    }

    public interface ScrollListener {
        void onScroll();
    }

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), "WVJBInterface");
    }

    public void registerHandler(String handlerName, WVJBWebView.Handler handler) {
        // A later registration under the same name replaces the earlier handler.
        handlers.put(handlerName, handler);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    /** Runs the handler named in a message from the page; unknown names are ignored. */
    final void dispatch(String message) {
        try {
            JSONObject json = new JSONObject(message);
            WVJBWebView.Handler handler = handlers.get(json.optString("handlerName"));
            if (handler == null) {
                return;
            }
            // This is null when the page passed no callback; the handler then gets a null
            // ResponseCallback and must check for it before answering.
            final String callbackId = json.optString("callbackId", null);
            handler.handle(json.opt("data"), callbackId == null ? null : new ResponseCallback() {
                @Override
                public void onResult(Object data) {
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        // quote turns the response JSON into a script string literal, which the
                        // page side parses with JSON.parse. WebView needs this call on the main
                        // thread, where handlers already run.
                        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava("
                                + JSONObject.quote(response.toString()) + ")", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // A malformed message is logged and dropped, so the page's callback for it stays
            // waiting.
            e.printStackTrace();
        }
    }

    final class BridgeInterface {
        @JavascriptInterface
        public void onMessageSend(final String message) {
            // JavascriptInterface methods run on a WebView background thread, so the message is
            // posted to the main looper before any handler sees it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }
}
