/*
 * Binds the two views of ExploreFragment_V2 by resource id. bind finds each required view in
 * source, casts it to the field's type and stores it in the target, and unbind sets both fields
 * back to null so the fragment no longer holds them.
 */
package com.ixvivel.android.modules.livehall;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreFragment_V2$$ViewBinder<T extends ExploreFragment_V2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.un, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.un, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
