/*
 * A FrameLayout that holds up to four state views (loading, retry, no network and empty) and
 * switches which of them is visible. Each show method changes visibility directly on the main
 * thread and otherwise posts the change to the view's queue, so callers on any thread can use it.
 * showView makes the chosen view VISIBLE and sets each other non-null state view to GONE.
 * hideAllViews sets all four to GONE. The empty view can be inflated and attached here, while the
 * other three are public fields assigned from outside.
 */
package com.ixvivel.android.common.loadingandretrymanager;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tornevel.Logger;

public class LoadingAndRetryLayout extends FrameLayout {
    public static final String TAG = "LoadingAndRetryLayout";
    private LayoutInflater inflater;
    public View loadingView;
    public View retryView;
    public View noNetworkView;
    public View emptyView;

    public LoadingAndRetryLayout(Context context) {
        this(context, null);
    }

    public LoadingAndRetryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingAndRetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taken from the constructing context and used by inflateView for every layout it
        // inflates.
        inflater = LayoutInflater.from(context);
    }

    /**
     * A thread with no Looper gets null from myLooper, so it counts as off the main thread and its
     * show calls are posted.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Only the four state views are touched; other children of the layout keep their visibility,
     * and unset (null) views are skipped.
     */
    public final void hideAllViews() {
        if (loadingView != null) loadingView.setVisibility(GONE);
        if (retryView != null) retryView.setVisibility(GONE);
        if (emptyView != null) emptyView.setVisibility(GONE);
        if (noNetworkView != null) noNetworkView.setVisibility(GONE);
    }

    public final void showLoading() {
        if (isMainThread()) {
            showView(loadingView);
        } else {
            post(new Runnable() {
                @Override public void run() {
                    // The field is read when the Runnable runs, not when it is posted, so a
                    // loadingView assigned in between is the one shown.
                    LoadingAndRetryLayout.this.showView(loadingView);
                }
            });
        }
    }

    public final void showRetry() {
        if (isMainThread()) {
            showView(retryView);
        } else {
            post(new Runnable() {
                @Override public void run() {
                    LoadingAndRetryLayout.this.showView(retryView);
                }
            });
        }
    }

    public final void showNoNetwork() {
        if (isMainThread()) {
            showView(noNetworkView);
        } else {
            post(new Runnable() {
                @Override public void run() {
                    LoadingAndRetryLayout.this.showView(noNetworkView);
                }
            });
        }
    }

    public final void showEmpty() {
        if (isMainThread()) {
            showView(emptyView);
        } else {
            post(new Runnable() {
                @Override public void run() {
                    LoadingAndRetryLayout.this.showView(emptyView);
                }
            });
        }
    }

    private void showView(View v) {
        // An unset state view leaves every visibility as it was, so the previous state stays on
        // screen.
        if (v == null) return;

        // Matching is by reference. If one View object sits in two fields, the first matching
        // branch in this order wins.
        if (v == loadingView) {
            loadingView.setVisibility(VISIBLE);
            if (retryView != null) retryView.setVisibility(GONE);
            if (noNetworkView != null) noNetworkView.setVisibility(GONE);
            if (emptyView != null) emptyView.setVisibility(GONE);
        } else if (v == retryView) {
            retryView.setVisibility(VISIBLE);
            if (loadingView != null) loadingView.setVisibility(GONE);
            if (noNetworkView != null) noNetworkView.setVisibility(GONE);
            if (emptyView != null) emptyView.setVisibility(GONE);
        } else if (v == noNetworkView) {
            noNetworkView.setVisibility(VISIBLE);
            if (loadingView != null) loadingView.setVisibility(GONE);
            if (retryView != null) retryView.setVisibility(GONE);
            if (emptyView != null) emptyView.setVisibility(GONE);
        } else if (v == emptyView) {
            emptyView.setVisibility(VISIBLE);
            if (loadingView != null) loadingView.setVisibility(GONE);
            if (retryView != null) retryView.setVisibility(GONE);
            if (noNetworkView != null) noNetworkView.setVisibility(GONE);
        }
    }

    public final View inflateView(int layoutId, ViewGroup parent) {
        View v;
        try {
            // With attachToRoot false, the parent only supplies layout params. The caller still
            // has to add the view.
            v = inflater.inflate(layoutId, parent, false);
        } catch (OutOfMemoryError outOfMemoryError) {
            // fall back to a blank view when inflation runs out of memory
            System.gc();
            // The caller gets a non-null view either way and cannot tell this placeholder from the
            // inflated layout.
            v = new View(getContext());
        }

        return v;
    }

    //--------------------------
    // empty view
    //--------------------------
    public final View setEmptyViewLayout(int layoutId) {
        // Inflates against this layout so the root gets FrameLayout params. setEmptyView then adds
        // it as a child.
        return setEmptyView(inflateView(layoutId, this));
    }

    public final View setEmptyView(View view) {
        if (emptyView != null) {
            // A second call replaces the first empty view. The old one is removed from the layout,
            // not kept.
            Logger.logWarn(TAG,
                    "you have already set a empty view and would be instead of this new one.");
        }
        removeView(emptyView);
        // Added as the last child, so the FrameLayout draws it above earlier children. It keeps
        // whatever visibility it was inflated with.
        addView(view);
        emptyView = view;
        return emptyView;
    }
}
