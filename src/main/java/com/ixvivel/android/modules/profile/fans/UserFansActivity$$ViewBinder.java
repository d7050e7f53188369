/*
 * Binds the fans activity's list and swipe-refresh layout by resource id when the activity is
 * bound, and nulls both fields again on unbind.
 */
package com.ixvivel.android.modules.profile.fans;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class UserFansActivity$$ViewBinder<T extends UserFansActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent, so the activity's layout must contain both
    // views.
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.w4, "field 'recyclerView'"), R.id.w4, "field 'recyclerView'");
    target.mSwipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.yd, "field 'mSwipeRefreshLayout'"), R.id.yd, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
