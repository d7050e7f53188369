/*
 * ButterKnife binder for FansActivity: bind finds the required R.id.yd and R.id.un views and casts
 * them into swipeRefreshLayout and recyclerView, failing with the quoted field name when a view is
 * missing. unbind nulls both fields.
 */
package com.ixvivel.android.modules.me;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class FansActivity$$ViewBinder<T extends FansActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.un, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.un, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
