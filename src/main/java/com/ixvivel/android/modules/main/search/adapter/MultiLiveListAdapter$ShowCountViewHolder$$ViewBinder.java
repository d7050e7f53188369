/*
 * Binds mTvCount on a ShowCountViewHolder to the view with id R.id.a25 and sets it back to null on
 * unbind. A layout without that id fails to bind.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MultiLiveListAdapter$ShowCountViewHolder$$ViewBinder<T extends MultiLiveListAdapter.ShowCountViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a25, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.a25, "field 'mTvCount'");
  }

  @Override
  public void unbind(T target) {
    target.mTvCount = null;
  }
}
