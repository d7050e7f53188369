/*
 * Connects the gift rank screen's views to the activity's fields and its back view to
 * onBackClicked, looking each view up by id in the given source. bind must run before the fields
 * are used; unbind clears the five view fields but leaves the back view's click listener in place.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class LiveGiftRankActivity$$ViewBinder<T extends LiveGiftRankActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when an id is absent from the
        // inflated layout, so every id here must exist in it.
        view = finder.findRequiredView(source, R.id.a0i, "field 'titleImage'");
        target.titleImage = finder.castView(view, R.id.a0i, "field 'titleImage'");
        view = finder.findRequiredView(source, R.id.yk, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.yk, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.a61, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.a61, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.a2p, "field 'tvHostName'");
        target.tvHostName = finder.castView(view, R.id.a2p, "field 'tvHostName'");
        view = finder.findRequiredView(source, R.id.a4_, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.a4_, "field 'tvTitle'");
        // The back view is required too, and its debouncing listener keeps rapid repeated taps
        // from each calling onBackClicked.
        view = finder.findRequiredView(source, R.id.a9, "method 'onBackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleImage = null;
        target.tabLayout = null;
        target.viewpager = null;
        target.tvHostName = null;
        target.tvTitle = null;
    }
}
