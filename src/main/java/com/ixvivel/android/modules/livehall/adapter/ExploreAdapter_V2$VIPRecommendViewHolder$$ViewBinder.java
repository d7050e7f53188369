/*
 * Links the nested RecyclerView of the VIP recommendation row to
 * ExploreAdapter_V2.VIPRecommendViewHolder in bind, and clears that reference in unbind.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreAdapter_V2$VIPRecommendViewHolder$$ViewBinder<T extends ExploreAdapter_V2.VIPRecommendViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The holder's constructor sets a layout manager, a decoration and an adapter on this view
        // right after binding. It must therefore resolve to a RecyclerView.
        t.rvRecommends = (RecyclerView) finder.castView((View) finder.findRequiredView(obj, R.id.w9, "field 'rvRecommends'"), R.id.w9, "field 'rvRecommends'");
    }

    @Override
    public void unbind(T t) {
        t.rvRecommends = null;
    }
}
