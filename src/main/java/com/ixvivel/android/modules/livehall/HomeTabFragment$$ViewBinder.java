/*
 * Binds HomeTabFragment's single pager field by resource id and clears it on unbind. It attaches
 * no click listeners, since the bottom tabs are wired by hand in onViewCreated.
 */
package com.ixvivel.android.modules.livehall;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class HomeTabFragment$$ViewBinder<T extends com.ixvivel.android.modules.livehall.HomeTabFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.jz, "field 'homeViewpager'");
        target.homeViewpager = finder.castView(view, R.id.jz, "field 'homeViewpager'");
    }

    @Override
    public void unbind(T target) {
        target.homeViewpager = null;
    }
}
