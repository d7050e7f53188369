/*
 * Looks up the banner row's container by view id and stores it in the holder's containerLayout
 * field; unbind clears that field so the holder stops referencing the view.
 */
package com.ixvivel.android.modules.recharge;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class TopupMainAdapter$BannerViewHolder$$ViewBinder<T extends TopupMainAdapter.BannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with a message naming containerLayout if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.dk, "field 'containerLayout'");
    target.containerLayout = (RelativeLayout) finder.castView(view, R.id.dk, "field 'containerLayout'");
  }

  @Override
  public void unbind(T target) {
    target.containerLayout = null;
  }
}
