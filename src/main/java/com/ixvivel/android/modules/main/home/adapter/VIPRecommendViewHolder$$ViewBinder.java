/*
 * Looks up the RecyclerView with id w9 in the bound source and stores it in the holder's
 * rvRecommends field. unbind clears that field so the holder keeps no reference to the view.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class VIPRecommendViewHolder$$ViewBinder<T extends VIPRecommendViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.w9, "field 'rvRecommends'");
    target.rvRecommends = finder.castView(view, R.id.w9, "field 'rvRecommends'");
  }

  @Override public void unbind(T target) {
    target.rvRecommends = null;
  }
}
