/*
 * Binds the two views that TopupMainActivity marks with @Bind. bind looks up each required view by
 * its id in source, casts it and stores it straight into the target's field. unbind sets both
 * fields back to null, so the activity stops holding those views.
 */
package com.ixvivel.android.modules.recharge;

import android.view.View;

import com.ixvivel.sdk.R;

public class TopupMainActivity$$ViewBinder<T extends com.ixvivel.android.modules.recharge.TopupMainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a16, "field 'topUpRecyclerView'");
    target.topUpRecyclerView = finder.castView(view, R.id.a16, "field 'topUpRecyclerView'");
    view = finder.findRequiredView(source, R.id.a17, "field 'topUpRetryStub'");
    target.topUpRetryStub = finder.castView(view, R.id.a17, "field 'topUpRetryStub'");
  }

  @Override public void unbind(T target) {
    target.topUpRecyclerView = null;
    target.topUpRetryStub = null;
  }
}
