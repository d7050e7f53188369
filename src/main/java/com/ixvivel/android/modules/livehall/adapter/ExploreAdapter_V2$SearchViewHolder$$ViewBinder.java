/*
 * Links the search button of the top search row to ExploreAdapter_V2.SearchViewHolder when bind
 * runs, and clears that field when unbind runs.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.DrawableCenterTextView;
import com.ixvivel.sdk.R;

public class ExploreAdapter_V2$SearchViewHolder$$ViewBinder<T extends ExploreAdapter_V2.SearchViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The holder's constructor attaches a click listener to this view right after binding, so
        // the id must be present.
        t.searchBtn = (DrawableCenterTextView) finder.castView((View) finder.findRequiredView(obj, R.id.search_btn, "field 'searchBtn'"), R.id.search_btn, "field 'searchBtn'");
    }

    @Override
    public void unbind(T t) {
        t.searchBtn = null;
    }
}
