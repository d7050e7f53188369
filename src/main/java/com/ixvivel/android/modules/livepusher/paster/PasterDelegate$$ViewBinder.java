/*
 * Fills the PasterDelegate's eight view fields from its layout and sends clicks on six views to
 * the delegate's single onClick, which then branches on the view id. Every click listener is a
 * DebouncingOnClickListener, which drops repeat clicks that arrive in quick succession, so a
 * double tap on done does not save twice. Lookups are required finds, so a missing id fails at
 * bind time with the description string naming the field or method.
 */
package com.ixvivel.android.modules.livepusher.paster;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class PasterDelegate$$ViewBinder<T extends PasterDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T delegate, Object source) {
        delegate.pasterView = (PasterView) finder.castView((View) finder.findRequiredView(source, R.id.t7, "field 'pasterView'"), R.id.t7, "field 'pasterView'");
        delegate.textPasterRecycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.zx, "field 'textPasterRecycler'"), R.id.zx, "field 'textPasterRecycler'");
        delegate.editBarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.f2, "field 'editBarLayout'"), R.id.f2, "field 'editBarLayout'");
        // For views that are both a field and a click target, the view is looked up once and the
        // same instance is cast into the field and given the listener.
        View bottomInputView = (View) finder.findRequiredView(source, R.id.b8, "field 'bottomInputLayout' and method 'onClick'");
        delegate.bottomInputLayout = (RelativeLayout) finder.castView(bottomInputView, R.id.b8, "field 'bottomInputLayout'");
        bottomInputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                delegate.onClick(p0);
            }
        });
        delegate.inputEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.lu, "field 'inputEdit'"), R.id.lu, "field 'inputEdit'");
        View textBtnView = (View) finder.findRequiredView(source, R.id.zw, "field 'textBtn' and method 'onClick'");
        delegate.textBtn = (ImageView) finder.castView(textBtnView, R.id.zw, "field 'textBtn'");
        textBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                delegate.onClick(p0);
            }
        });
        // cancel_btn is the one target with a named id; onClick handles it the same way as the
        // others.
        View cancelBtnView = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        delegate.cancelBtn = (TextView) finder.castView(cancelBtnView, R.id.cancel_btn, "field 'cancelBtn'");
        cancelBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                delegate.onClick(p0);
            }
        });
        View doneBtnView = (View) finder.findRequiredView(source, R.id.ey, "field 'doneBtn' and method 'onClick'");
        delegate.doneBtn = (TextView) finder.castView(doneBtnView, R.id.ey, "field 'doneBtn'");
        doneBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                delegate.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.lt, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The lt and ls views have no field. They are found only to attach the listener,
                // and their clicks open paster edit mode and clear the input text.
                delegate.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ls, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                delegate.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T delegate) {
        // unbind nulls the eight fields only. The click listeners stay attached to their views and
        // still hold the delegate.
        delegate.pasterView = null;
        delegate.textPasterRecycler = null;
        delegate.editBarLayout = null;
        delegate.bottomInputLayout = null;
        delegate.inputEdit = null;
        delegate.textBtn = null;
        delegate.cancelBtn = null;
        delegate.doneBtn = null;
    }
}
