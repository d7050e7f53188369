/*
 * Binds the three views of a Me menu row by id into the holder's itemName, redPoint and itemImg
 * fields. findRequiredView fails if one is missing, and unbind nulls all three so the holder keeps
 * no view after release.
 */
package com.ixvivel.android.modules.main.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MeAdapter$ViewHolder$$ViewBinder<T extends MeAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a30, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.a30, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.a31, "field 'redPoint'");
    target.redPoint = finder.castView(view, R.id.a31, "field 'redPoint'");
    view = finder.findRequiredView(source, R.id.ml, "field 'itemImg'");
    target.itemImg = finder.castView(view, R.id.ml, "field 'itemImg'");
  }

  @Override public void unbind(T target) {
    target.itemName = null;
    target.redPoint = null;
    target.itemImg = null;
  }
}
