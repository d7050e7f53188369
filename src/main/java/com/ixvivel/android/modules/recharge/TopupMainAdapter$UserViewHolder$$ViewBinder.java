/*
 * Binds the user row's avatar, name, ID and coin views to UserViewHolder, resolving each by view
 * id and casting it to the field's type. unbind nulls all four fields.
 */
package com.ixvivel.android.modules.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.PreciousIDTextView;
import com.ixvivel.sdk.R;

public class TopupMainAdapter$UserViewHolder$$ViewBinder<T extends TopupMainAdapter.UserViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jt, "field 'headImage'");
    target.headImage = (ImageView) finder.castView(view, R.id.jt, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.user_name_text, "field 'userNameText'");
    target.userNameText = (TextView) finder.castView(view, R.id.user_name_text, "field 'userNameText'");
    // The ID view is cast to PreciousIDTextView rather than a plain TextView because the adapter
    // calls setEnlarged on it, so a layout with an ordinary TextView at this id would fail the
    // cast.
    view = finder.findRequiredView(source, R.id.a4u, "field 'userIdText'");
    target.userIdText = (PreciousIDTextView) finder.castView(view, R.id.a4u, "field 'userIdText'");
    view = finder.findRequiredView(source, R.id.a4o, "field 'userCoinsText'");
    target.userCoinsText = (TextView) finder.castView(view, R.id.a4o, "field 'userCoinsText'");
  }

  @Override
  public void unbind(T target) {
    target.headImage = null;
    target.userNameText = null;
    target.userIdText = null;
    target.userCoinsText = null;
  }
}
