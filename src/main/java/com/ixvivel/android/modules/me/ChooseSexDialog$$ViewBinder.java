/*
 * Wires a ChooseSexDialog's two option views, R.id.q7 and R.id.gm, so a tap on either calls
 * onClick with the tapped view. The dialog's handler tells the two apart by id. No fields are
 * bound.
 */
package com.ixvivel.android.modules.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class ChooseSexDialog$$ViewBinder<T extends ChooseSexDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.q7, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gm, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * There is nothing to clear, since bind only sets click listeners and stores no views in the
     * target.
     */
    @Override
    public void unbind(T target) {
    }
}
