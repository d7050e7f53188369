/*
 * Connects LDIntroDialog's web view, progress bar, toolbar title and back button fields to views
 * in its layout by resource id, and clears all four in unbind. findRequiredView fails with the
 * field name when an id is missing, and castView checks each view's type. backImage is a plain
 * View and needs no cast.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.jsbridge.WVJBWebView;
import com.ixvivel.sdk.R;

public class LDIntroDialog$$ViewBinder<T extends LDIntroDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.webview = (WVJBWebView) finder.castView((View) finder.findRequiredView(source, R.id.a6c, "field 'webview'"), R.id.a6c, "field 'webview'");
        target.titleProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.a0l, "field 'titleProgressBar'"), R.id.a0l, "field 'titleProgressBar'");
        target.h5ToolbarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.jo, "field 'h5ToolbarTitle'"), R.id.jo, "field 'h5ToolbarTitle'");
        target.backImage = (View) finder.findRequiredView(source, R.id.jk, "field 'backImage'");
    }

    @Override
    public void unbind(T target) {
        target.webview = null;
        target.titleProgressBar = null;
        target.h5ToolbarTitle = null;
        target.backImage = null;
    }
}
