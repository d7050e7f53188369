/*
 * Binds the entry row's single image view to EntryViewHolder.entryImage, failing if the id is
 * missing or the view is not an ImageView; unbind clears the field again.
 */
package com.ixvivel.android.modules.recharge;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class TopupMainAdapter$EntryViewHolder$$ViewBinder<T extends TopupMainAdapter.EntryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fw, "field 'entryImage'");
    target.entryImage = (ImageView) finder.castView(view, R.id.fw, "field 'entryImage'");
  }

  @Override
  public void unbind(T target) {
    target.entryImage = null;
  }
}
