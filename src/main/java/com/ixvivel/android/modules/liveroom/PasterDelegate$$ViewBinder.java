/*
 * Binds PasterDelegate's single pasterPreview field to view R.id.t2 and casts it to PasterView,
 * then clears that field on unbind.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.android.modules.livepusher.paster.PasterView;
import com.ixvivel.sdk.R;

public class PasterDelegate$$ViewBinder<T extends PasterDelegate>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.t2, "field 'pasterPreview'");
    target.pasterPreview = finder.castView(view, R.id.t2, "field 'pasterPreview'");
  }

  @Override public void unbind(T target) {
    target.pasterPreview = null;
  }
}
