/*
 * Fills BanChatDelegate's banChatBtn with the required view, found by id and cast, and unbind sets
 * the field back to null.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class BanChatDelegate$$ViewBinder<T extends BanChatDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.banChatBtn = finder.castView((View) finder.findRequiredView(source, R.id.ac, "field 'banChatBtn'"), R.id.ac, "field 'banChatBtn'");
  }

  @Override
  public void unbind(T target) {
    target.banChatBtn = null;
  }
}
