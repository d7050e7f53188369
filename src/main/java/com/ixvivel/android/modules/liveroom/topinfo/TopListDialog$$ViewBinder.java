/*
 * Connects the top-list dialog's fields to views in its layout, connects its close button to its
 * click handler, and clears those fields again. bind() finds each view by resource id in source,
 * casts it to the field's type and stores it on the target. It must run after the dialog's content
 * view is set, because every lookup searches that content. unbind() nulls each field that bind()
 * assigned, so the dialog stops referencing those views once it is done with them.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class TopListDialog$$ViewBinder<T extends com.ixvivel.android.modules.liveroom.topinfo.TopListDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is not in the
    // layout, and castView does the same when the view has another type. A layout change therefore
    // shows up here at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.a19, "field 'topWeekImageNo2'");
    target.topWeekImageNo2 = finder.castView(view, R.id.a19, "field 'topWeekImageNo2'");
    view = finder.findRequiredView(source, R.id.a1h, "field 'topWeekUserNameNo2'");
    target.topWeekUserNameNo2 = finder.castView(view, R.id.a1h, "field 'topWeekUserNameNo2'");
    view = finder.findRequiredView(source, R.id.a1b, "field 'topWeekSpendCoinNo2'");
    target.topWeekSpendCoinNo2 = finder.castView(view, R.id.a1b, "field 'topWeekSpendCoinNo2'");
    view = finder.findRequiredView(source, R.id.a1e, "field 'topWeekUserLevelNo2'");
    target.topWeekUserLevelNo2 = finder.castView(view, R.id.a1e, "field 'topWeekUserLevelNo2'");
    view = finder.findRequiredView(source, R.id.a6e, "field 'medalsViewNo2'");
    target.medalsViewNo2 = finder.castView(view, R.id.a6e, "field 'medalsViewNo2'");
    // Each lookup is independent of the others, so binding the rank-2 block before the rank-1 and
    // rank-3 blocks has no effect on the result.
    view = finder.findRequiredView(source, R.id.a18, "field 'topWeekImageNo1'");
    target.topWeekImageNo1 = finder.castView(view, R.id.a18, "field 'topWeekImageNo1'");
    view = finder.findRequiredView(source, R.id.a1g, "field 'topWeekUserNameNo1'");
    target.topWeekUserNameNo1 = finder.castView(view, R.id.a1g, "field 'topWeekUserNameNo1'");
    view = finder.findRequiredView(source, R.id.a1a, "field 'topWeekSpendCoinNo1'");
    target.topWeekSpendCoinNo1 = finder.castView(view, R.id.a1a, "field 'topWeekSpendCoinNo1'");
    view = finder.findRequiredView(source, R.id.a1d, "field 'topWeekUserLevelNo1'");
    target.topWeekUserLevelNo1 = finder.castView(view, R.id.a1d, "field 'topWeekUserLevelNo1'");
    view = finder.findRequiredView(source, R.id.a6d, "field 'medalsViewNo1'");
    target.medalsViewNo1 = finder.castView(view, R.id.a6d, "field 'medalsViewNo1'");
    view = finder.findRequiredView(source, R.id.a1_, "field 'topWeekImageNo3'");
    target.topWeekImageNo3 = finder.castView(view, R.id.a1_, "field 'topWeekImageNo3'");
    view = finder.findRequiredView(source, R.id.a1i, "field 'topWeekUserNameNo3'");
    target.topWeekUserNameNo3 = finder.castView(view, R.id.a1i, "field 'topWeekUserNameNo3'");
    view = finder.findRequiredView(source, R.id.a1c, "field 'topWeekSpendCoinNo3'");
    target.topWeekSpendCoinNo3 = finder.castView(view, R.id.a1c, "field 'topWeekSpendCoinNo3'");
    view = finder.findRequiredView(source, R.id.a1f, "field 'topWeekUserLevelNo3'");
    target.topWeekUserLevelNo3 = finder.castView(view, R.id.a1f, "field 'topWeekUserLevelNo3'");
    view = finder.findRequiredView(source, R.id.a6f, "field 'medalsViewNo3'");
    target.medalsViewNo3 = finder.castView(view, R.id.a6f, "field 'medalsViewNo3'");
    // The list, the progress bar and the empty-state layout are bound the same way, and each is
    // required just like the podium views.
    view = finder.findRequiredView(source, R.id.a13, "field 'topNowRecycle'");
    target.topNowRecycle = finder.castView(view, R.id.a13, "field 'topNowRecycle'");
    view = finder.findRequiredView(source, R.id.p_, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.p_, "field 'loadingProgress'");
    view = finder.findRequiredView(source, R.id.f_, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.f_, "field 'emptyLayout'");
    // The close button is not stored in a field; only its listener is attached, so unbind() has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind() set, using the same rank grouping; the listener attached to
    // the close button stays on that view.
    target.topWeekImageNo2 = null;
    target.topWeekUserNameNo2 = null;
    target.topWeekSpendCoinNo2 = null;
    target.topWeekUserLevelNo2 = null;
    target.medalsViewNo2 = null;
    target.topWeekImageNo1 = null;
    target.topWeekUserNameNo1 = null;
    target.topWeekSpendCoinNo1 = null;
    target.topWeekUserLevelNo1 = null;
    target.medalsViewNo1 = null;
    target.topWeekImageNo3 = null;
    target.topWeekUserNameNo3 = null;
    target.topWeekSpendCoinNo3 = null;
    target.topWeekUserLevelNo3 = null;
    target.medalsViewNo3 = null;
    target.topNowRecycle = null;
    target.loadingProgress = null;
    target.emptyLayout = null;
  }
}
