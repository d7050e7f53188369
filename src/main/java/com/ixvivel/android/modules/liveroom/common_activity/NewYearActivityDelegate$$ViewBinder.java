/*
 * Wires each annotated view field of a NewYearActivityDelegate to the view with the matching
 * resource id inside source, and clears those fields again on unbind. bind looks up every id with
 * finder.findRequiredView and casts the result to the field's type with castView. unbind sets the
 * same twelve fields back to null, so the delegate must not touch them after unbind until bind
 * runs again.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class NewYearActivityDelegate$$ViewBinder<T extends NewYearActivityDelegate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted
    // field description appears in that error message. The ids here must stay in step with the
    // @Bind annotations on the delegate.
    view = finder.findRequiredView(source, R.id.a12, "field 'topImage'");
    target.topImage = finder.castView(view, R.id.a12, "field 'topImage'");
    view = finder.findRequiredView(source, R.id.ak, "field 'bgLayout'");
    target.bgLayout = finder.castView(view, R.id.ak, "field 'bgLayout'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.u_, "field 'rankTitleText'");
    target.rankTitleText = finder.castView(view, R.id.u_, "field 'rankTitleText'");
    view = finder.findRequiredView(source, R.id.u9, "field 'rankText'");
    target.rankText = finder.castView(view, R.id.u9, "field 'rankText'");
    view = finder.findRequiredView(source, R.id.ay, "field 'blessTitleText'");
    target.blessTitleText = finder.castView(view, R.id.ay, "field 'blessTitleText'");
    view = finder.findRequiredView(source, R.id.ax, "field 'blessText'");
    target.blessText = finder.castView(view, R.id.ax, "field 'blessText'");
    view = finder.findRequiredView(source, R.id.k1, "field 'horizontalDivider'");
    // The field is typed as a plain View, so the found view is stored without a castView step.
    target.horizontalDivider = view;
    view = finder.findRequiredView(source, R.id.sk, "field 'numTitleText'");
    target.numTitleText = finder.castView(view, R.id.sk, "field 'numTitleText'");
    view = finder.findRequiredView(source, R.id.sh, "field 'numLayout'");
    target.numLayout = finder.castView(view, R.id.sh, "field 'numLayout'");
    view = finder.findRequiredView(source, R.id.si, "field 'numPrefText'");
    target.numPrefText = finder.castView(view, R.id.si, "field 'numPrefText'");
    view = finder.findRequiredView(source, R.id.sj, "field 'numText'");
    target.numText = finder.castView(view, R.id.sj, "field 'numText'");
  }

  /**
   * Nulls the same fields that bind filled, in the same order, which drops the delegate's
   * references to the inflated views.
   */
  @Override public void unbind(T target) {
    target.topImage = null;
    target.bgLayout = null;
    target.titleText = null;
    target.rankTitleText = null;
    target.rankText = null;
    target.blessTitleText = null;
    target.blessText = null;
    target.horizontalDivider = null;
    target.numTitleText = null;
    target.numLayout = null;
    target.numPrefText = null;
    target.numText = null;
  }
}
