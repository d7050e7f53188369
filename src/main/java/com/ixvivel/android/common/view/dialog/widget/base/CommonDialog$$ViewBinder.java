/*
 * Connects CommonDialog's six view fields to views found by resource id in the given source,
 * casting each one to the field's declared type. unbind clears the same fields so the dialog no
 * longer holds those views. ButterKnife.bind on a CommonDialog reaches this class and must run
 * before any field is used.
 */
package com.ixvivel.android.common.view.dialog.widget.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class CommonDialog$$ViewBinder<T extends CommonDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // inflated layout.
        target.title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.a0a, "field 'title'"), R.id.a0a, "field 'title'");
        target.message = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.dc, "field 'message'"), R.id.dc, "field 'message'");
        target.tvCancel = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.cancel_btn, "field 'tvCancel'"), R.id.cancel_btn, "field 'tvCancel'");
        target.tvConfirm = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.ok_btn, "field 'tvConfirm'"), R.id.ok_btn, "field 'tvConfirm'");
        target.ivTipPic = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.n_, "field 'ivTipPic'"), R.id.n_, "field 'ivTipPic'");
        target.btnGroup = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.bm, "field 'btnGroup'"), R.id.bm, "field 'btnGroup'");
    }

    /**
     * After this call, every bound field is null, so any later setter call on the dialog would
     * dereference null.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.message = null;
        target.tvCancel = null;
        target.tvConfirm = null;
        target.ivTipPic = null;
        target.btnGroup = null;
    }
}
