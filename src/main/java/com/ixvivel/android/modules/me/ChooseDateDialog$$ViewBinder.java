/*
 * Connects a ChooseDateDialog to its views: bind stores the date picker found under R.id.eh in the
 * dialog's datePicker field and sends taps on R.id.login_btn to onClick. unbind clears that field
 * again.
 */
package com.ixvivel.android.modules.me;

import android.view.View;
import android.widget.DatePicker;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class ChooseDateDialog$$ViewBinder<T extends ChooseDateDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.datePicker = (DatePicker) finder.castView((View) finder.findRequiredView(source, R.id.eh, "field 'datePicker'"), R.id.eh, "field 'datePicker'");
        ((View) finder.findRequiredView(source, R.id.login_btn, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.datePicker = null;
    }
}
