/*
 * Sets a RecommondTitleHolder's mRecommend field to the view with id R.id.a3m, cast to its field
 * type, when the holder binds, and clears it on unbind.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MultiLiveListAdapter$RecommondTitleHolder$$ViewBinder<T extends MultiLiveListAdapter.RecommondTitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a3m, "field 'mRecommend'");
    target.mRecommend = finder.castView(view, R.id.a3m, "field 'mRecommend'");
  }

  @Override
  public void unbind(T target) {
    target.mRecommend = null;
  }
}
