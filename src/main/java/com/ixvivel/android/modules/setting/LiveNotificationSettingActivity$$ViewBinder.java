/*
 * Wires the four view fields of the live notification settings screen, which are the master
 * toggle, the list container, the list and the refresh layout, to views found by id in the source.
 * It clears the same four fields again on unbind.
 */
package com.ixvivel.android.modules.setting;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class LiveNotificationSettingActivity$$ViewBinder<T extends com.ixvivel.android.modules.setting.LiveNotificationSettingActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.u1, "field 'pushToggle'");
    target.pushToggle = (ToggleButton) finder.castView(view, R.id.u1, "field 'pushToggle'");
    view = finder.findRequiredView(source, R.id.h6, "field 'followListLayout'");
    target.followListLayout = (RelativeLayout) finder.castView(view, R.id.h6, "field 'followListLayout'");
    view = finder.findRequiredView(source, R.id.un, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.un, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.pushToggle = null;
    target.followListLayout = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
