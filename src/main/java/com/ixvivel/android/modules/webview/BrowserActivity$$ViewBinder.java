/*
 * Connects BrowserActivity's view fields to the views of its layout: bind looks up each id with
 * findRequiredView, which fails when the view is missing, and uses castView wherever the field is
 * typed narrower than View, while unbind sets the same fields back to null so the activity no
 * longer holds those views.
 */
package com.ixvivel.android.modules.webview;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class BrowserActivity$$ViewBinder<T extends com.ixvivel.android.modules.webview.BrowserActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each description string names the target field and appears in the failure message if that
     * view is missing or has the wrong type; fields typed as plain View are assigned directly
     * without castView.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vv, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.vv, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.a6c, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.a6c, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.tr, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.tr, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.a0d, "field 'titleBarLayout'");
        target.titleBarLayout = view;
        view = finder.findRequiredView(source, R.id.a0e, "field 'titleBarLayoutBackground'");
        target.titleBarLayoutBackground = view;
        view = finder.findRequiredView(source, R.id.a0f, "field 'titleBarLayoutDivider'");
        target.titleBarLayoutDivider = view;
        view = finder.findRequiredView(source, R.id.a0l, "field 'titleProgressBar'");
        target.titleProgressBar = finder.castView(view, R.id.a0l, "field 'titleProgressBar'");
        view = finder.findRequiredView(source, R.id.jo, "field 'h5ToolbarTitle'");
        target.h5ToolbarTitle = finder.castView(view, R.id.jo, "field 'h5ToolbarTitle'");
        view = finder.findRequiredView(source, R.id.jm, "field 'h5ToolbarRefreshImg'");
        target.h5ToolbarRefreshImg = view;
        view = finder.findRequiredView(source, R.id.jn, "field 'h5ToolbarShareImg'");
        target.h5ToolbarShareImg = view;
        view = finder.findRequiredView(source, R.id.jk, "field 'h5ToolbarBackImg'");
        target.h5ToolbarBackImg = finder.castView(view, R.id.jk, "field 'h5ToolbarBackImg'");
    }

    /**
     * Every field assigned in bind is cleared here, so any new binding needs a matching line in
     * both methods.
     */
    @Override public void unbind(T target) {
        target.rootView = null;
        target.mWebView = null;
        target.mProgressBar = null;
        target.titleBarLayout = null;
        target.titleBarLayoutBackground = null;
        target.titleBarLayoutDivider = null;
        target.titleProgressBar = null;
        target.h5ToolbarTitle = null;
        target.h5ToolbarRefreshImg = null;
        target.h5ToolbarShareImg = null;
        target.h5ToolbarBackImg = null;
    }
}
