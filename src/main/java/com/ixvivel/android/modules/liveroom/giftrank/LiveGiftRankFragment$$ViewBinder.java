/*
 * Binds the fragment's list and swipe-refresh views by id from the inflated source, failing with
 * the quoted field name if either view is missing, and clears both fields on unbind so the
 * fragment no longer holds the views.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class LiveGiftRankFragment$$ViewBinder<T extends LiveGiftRankFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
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
