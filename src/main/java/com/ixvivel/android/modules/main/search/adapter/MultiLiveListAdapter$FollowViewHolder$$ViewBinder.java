/*
 * Connects a FollowViewHolder to its layout. bind finds the views with ids R.id.w7 and R.id.ps
 * under the source, casts each to the type of the field it fills, and unbind clears both fields. A
 * layout without either id cannot bind.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MultiLiveListAdapter$FollowViewHolder$$ViewBinder<T extends MultiLiveListAdapter.FollowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.w7, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.w7, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ps, "field 'mFollowLayout'");
    target.mFollowLayout = finder.castView(view, R.id.ps, "field 'mFollowLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mFollowLayout = null;
  }
}
