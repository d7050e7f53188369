/*
 * Connects a TreasureBoxRankActivity to its layout and its back button. bind looks up each
 * required view by id in the source, casts it to the field's declared type and stores it on the
 * target, then gives the back view a click listener that calls onViewClicked. unbind nulls the
 * eleven view fields again so the activity no longer refers to those views; it leaves the click
 * listener on the back view in place.
 */
package com.ixvivel.android.modules.liveroom.treasure_box;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class TreasureBoxRankActivity$$ViewBinder<T extends TreasureBoxRankActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from the source, and the quoted field name
        // is used in that error, so every id here must exist in the activity's layout.
        target.titleImage = finder.castView(finder.findRequiredView(source, R.id.a0i, "field 'titleImage'"), R.id.a0i, "field 'titleImage'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.a49, "field 'tvTitle'"), R.id.a49, "field 'tvTitle'");
        target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
        target.hostHeadImage = finder.castView(finder.findRequiredView(source, R.id.k3, "field 'hostHeadImage'"), R.id.k3, "field 'hostHeadImage'");
        target.hostNameText = finder.castView(finder.findRequiredView(source, R.id.k_, "field 'hostNameText'"), R.id.k_, "field 'hostNameText'");
        target.hostTreasureBoxImg = finder.castView(finder.findRequiredView(source, R.id.kc, "field 'hostTreasureBoxImg'"), R.id.kc, "field 'hostTreasureBoxImg'");
        target.treasureBoxCountText = finder.castView(finder.findRequiredView(source, R.id.a1k, "field 'treasureBoxCountText'"), R.id.a1k, "field 'treasureBoxCountText'");
        target.treasureBoxImg = finder.castView(finder.findRequiredView(source, R.id.a1m, "field 'treasureBoxImg'"), R.id.a1m, "field 'treasureBoxImg'");
        target.treasureBoxProgress = finder.castView(finder.findRequiredView(source, R.id.a1q, "field 'treasureBoxProgress'"), R.id.a1q, "field 'treasureBoxProgress'");
        target.treasureBoxProgressText = finder.castView(finder.findRequiredView(source, R.id.a1t, "field 'treasureBoxProgressText'"), R.id.a1t, "field 'treasureBoxProgressText'");
        // The back view is kept only in this local variable, so unbind has no field to clear for
        // it.
        View backView = finder.findRequiredView(source, R.id.a9, "method 'onViewClicked'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so several quick taps lead to
        // a single onViewClicked and finish call.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Clears exactly the fields that bind assigned; a view field added to bind needs a matching
     * null assignment here.
     */
    @Override public void unbind(T target) {
        target.titleImage = null;
        target.tvTitle = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.hostHeadImage = null;
        target.hostNameText = null;
        target.hostTreasureBoxImg = null;
        target.treasureBoxCountText = null;
        target.treasureBoxImg = null;
        target.treasureBoxProgress = null;
        target.treasureBoxProgressText = null;
    }
}
