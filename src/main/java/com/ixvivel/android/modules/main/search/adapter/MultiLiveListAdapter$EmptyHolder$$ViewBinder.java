/*
 * Fills an EmptyHolder's mEmptyTextview from the view with id R.id.fa, cast to the field's type,
 * when the holder binds, and sets it back to null on unbind so the holder stops referring to that
 * view.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MultiLiveListAdapter$EmptyHolder$$ViewBinder<T extends MultiLiveListAdapter.EmptyHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fa, "field 'mEmptyTextview'");
    target.mEmptyTextview = finder.castView(view, R.id.fa, "field 'mEmptyTextview'");
  }

  @Override
  public void unbind(T target) {
    target.mEmptyTextview = null;
  }
}
