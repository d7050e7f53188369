/*
 * Binds the platform dialog's coin text, free badge, price, platform list and pay button to its
 * fields by view id, and routes pay button clicks to onViewClicked. unbind nulls the five fields.
 */
package com.ixvivel.android.modules.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class TopupPlatformDialog$$ViewBinder<T extends TopupPlatformDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.d3, "field 'coinText'");
    target.coinText = (TextView) finder.castView(view, R.id.d3, "field 'coinText'");
    view = finder.findRequiredView(source, R.id.he, "field 'freeImage'");
    target.freeImage = (ImageView) finder.castView(view, R.id.he, "field 'freeImage'");
    view = finder.findRequiredView(source, R.id.tn, "field 'priceText'");
    target.priceText = (TextView) finder.castView(view, R.id.tn, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.ti, "field 'platformRecycleView'");
    target.platformRecycleView = (RecyclerView) finder.castView(view, R.id.ti, "field 'platformRecycleView'");
    // The description names both the field and the method because this one view serves both.
    view = finder.findRequiredView(source, R.id.t8, "field 'payBtn' and method 'onViewClicked'");
    target.payBtn = (TextView) finder.castView(view, R.id.t8, "field 'payBtn'");
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // reset, so a fast double tap on pay calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.coinText = null;
    target.freeImage = null;
    target.priceText = null;
    target.platformRecycleView = null;
    target.payBtn = null;
  }
}
