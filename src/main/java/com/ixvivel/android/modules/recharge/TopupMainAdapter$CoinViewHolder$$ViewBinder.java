/*
 * Binds the six views of a coin row to the CoinViewHolder's fields. Each view is found by its view
 * id in the source and cast to the field's widget type, one after another in a fixed order. unbind
 * sets all six fields back to null so the holder no longer holds the views.
 */
package com.ixvivel.android.modules.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class TopupMainAdapter$CoinViewHolder$$ViewBinder<T extends TopupMainAdapter.CoinViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, and castView fails
    // when the view is not of the target type, so a layout lacking any of these views breaks
    // binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.d3, "field 'coinText'");
    target.coinText = (TextView) finder.castView(view, R.id.d3, "field 'coinText'");
    view = finder.findRequiredView(source, R.id.tn, "field 'priceText'");
    target.priceText = (TextView) finder.castView(view, R.id.tn, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.wh, "field 'saleTitleText'");
    target.saleTitleText = (TextView) finder.castView(view, R.id.wh, "field 'saleTitleText'");
    view = finder.findRequiredView(source, R.id.wf, "field 'saleTimeImage'");
    target.saleTimeImage = (ImageView) finder.castView(view, R.id.wf, "field 'saleTimeImage'");
    view = finder.findRequiredView(source, R.id.wg, "field 'saleTimeText'");
    target.saleTimeText = (TextView) finder.castView(view, R.id.wg, "field 'saleTimeText'");
    view = finder.findRequiredView(source, R.id.we, "field 'saleLayout'");
    target.saleLayout = (LinearLayout) finder.castView(view, R.id.we, "field 'saleLayout'");
  }

  @Override
  public void unbind(T target) {
    target.coinText = null;
    target.priceText = null;
    target.saleTitleText = null;
    target.saleTimeImage = null;
    target.saleTimeText = null;
    target.saleLayout = null;
  }
}
