/*
 * Binds a FamilyRankFragment's list, swipe layout, two tab labels and root view to views found in
 * the given source. Each view is looked up as required by its id, cast to the field's type and
 * stored on the target. unbind clears the same five fields so the fragment keeps no view
 * references after teardown.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class FamilyRankFragment$$ViewBinder<T extends FamilyRankFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.un, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.un, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.a2d, "field 'tvDaily'");
    target.tvDaily = finder.castView(view, R.id.a2d, "field 'tvDaily'");
    view = finder.findRequiredView(source, R.id.a4d, "field 'tvWeekly'");
    target.tvWeekly = finder.castView(view, R.id.a4d, "field 'tvWeekly'");
    // root is a plain View field, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.vr, "field 'root'");
    target.root = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tvDaily = null;
    target.tvWeekly = null;
    target.root = null;
  }
}
