/*
 * Connects AddAdminViewProvider.ViewHolder to its views. bind looks up each required view by id
 * and casts it into the holder's field, and unbind clears both fields.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class AddAdminViewProvider$ViewHolder$$ViewBinder<T extends AddAdminViewProvider.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the given field description, when the id is missing from the
    // row.
    view = finder.findRequiredView(source, R.id.g4, "field 'managerEt'");
    target.managerEt = finder.castView(view, R.id.g4, "field 'managerEt'");
    view = finder.findRequiredView(source, R.id.a1y, "field 'addTv'");
    target.addTv = finder.castView(view, R.id.a1y, "field 'addTv'");
  }

  @Override
  public void unbind(T target) {
    target.managerEt = null;
    target.addTv = null;
  }
}
