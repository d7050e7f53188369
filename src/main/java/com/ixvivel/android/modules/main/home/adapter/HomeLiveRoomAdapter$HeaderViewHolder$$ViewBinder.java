/*
 * Looks up the header holder's channel-name TextView by resource id, stores it in the holder's
 * field during bind, and sets that field back to null during unbind.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class HomeLiveRoomAdapter$HeaderViewHolder$$ViewBinder<T extends HomeLiveRoomAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a2l, "field 'mChannelName'");
    target.mChannelName = finder.castView(view, R.id.a2l, "field 'mChannelName'");
  }

  @Override
  public void unbind(T target) {
    target.mChannelName = null;
  }
}
