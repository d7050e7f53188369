/*
 * Wires TotalRankActivity's tab strip, pager and title to their views, and hooks the back view to
 * onBackClicked through a debouncing click listener. findRequiredView makes binding fail when any
 * of these views is missing from the source.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class TotalRankActivity$$ViewBinder<T extends TotalRankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yk, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.yk, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.a61, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.a61, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.a4_, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.a4_, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.a9, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  /**
   * Only the three fields are cleared; the back view's click listener stays set.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewpager = null;
    target.tvTitle = null;
  }
}
