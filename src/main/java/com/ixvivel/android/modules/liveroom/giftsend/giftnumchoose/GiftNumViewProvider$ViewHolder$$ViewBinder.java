/*
 * Binds the `tvGiftNum` and `root` fields of a gift-number `ViewHolder` to the views found by id
 * in `source`, casting the first to its field type. `unbind` sets both fields back to null.
 */
package com.ixvivel.android.modules.liveroom.giftsend.giftnumchoose;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class GiftNumViewProvider$ViewHolder$$ViewBinder<T extends GiftNumViewProvider.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string names the field in the error that the required lookup reports when
    // the id is not found in `source`.
    target.tvGiftNum = finder.castView(finder.findRequiredView(source, R.id.a2i, "field 'tvGiftNum'"), R.id.a2i, "field 'tvGiftNum'");
    target.root = finder.findRequiredView(source, R.id.vr, "field 'root'");
  }

  @Override
  public void unbind(T target) {
    target.tvGiftNum = null;
    target.root = null;
  }
}
