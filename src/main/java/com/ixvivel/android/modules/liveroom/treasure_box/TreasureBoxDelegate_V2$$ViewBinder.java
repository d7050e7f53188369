/*
 * Binds the views of a TreasureBoxDelegate_V2 from its layout. bind looks up each required view by
 * id, casts three of them into the target's fields, and gives the box image and R.id.a1r debounced
 * click listeners that both forward to target.onClick; unbind clears the three fields again.
 */
package com.ixvivel.android.modules.liveroom.treasure_box;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class TreasureBoxDelegate_V2$$ViewBinder<T extends TreasureBoxDelegate_V2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is what ButterKnife puts in its error when a required id is
        // missing from the source.
        view = finder.findRequiredView(source, R.id.a1q, "field 'treasureBoxProgress'");
        target.treasureBoxProgress = finder.castView(view, R.id.a1q, "field 'treasureBoxProgress'");
        view = finder.findRequiredView(source, R.id.a1t, "field 'treasureBoxProgressText'");
        target.treasureBoxProgressText = finder.castView(view, R.id.a1t, "field 'treasureBoxProgressText'");
        view = finder.findRequiredView(source, R.id.a1m, "field 'treasureBoxImg' and method 'onClick'");
        target.treasureBoxImg = finder.castView(view, R.id.a1m, "field 'treasureBoxImg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // R.id.a1r gets a click listener but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.a1r, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Only the fields are nulled; the click listeners stay set on the views.
     */
    @Override public void unbind(T target) {
        target.treasureBoxProgress = null;
        target.treasureBoxProgressText = null;
        target.treasureBoxImg = null;
    }
}
