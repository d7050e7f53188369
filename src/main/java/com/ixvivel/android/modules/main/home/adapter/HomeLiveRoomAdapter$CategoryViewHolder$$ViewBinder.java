/*
 * Binds the category holder's single RecyclerView field from its layout by resource id, and sets
 * it back to null on unbind so the holder no longer refers to the released view.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class HomeLiveRoomAdapter$CategoryViewHolder$$ViewBinder<T extends HomeLiveRoomAdapter.CategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.w5, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.w5, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
