/*
 * Connects the seven annotated view fields of a PointActivityDelegate to the views with matching
 * ids under source, and releases them on unbind. Each id is found with finder.findRequiredView and
 * cast to the field type with castView, except pointLayout, which is stored as a plain View.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class PointActivityDelegate$$ViewBinder<T extends PointActivityDelegate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, with the quoted field description in the message.
    view = finder.findRequiredView(source, R.id.ai, "field 'bgImage'");
    target.bgImage = finder.castView(view, R.id.ai, "field 'bgImage'");
    view = finder.findRequiredView(source, R.id.tl, "field 'pointLayout'");
    target.pointLayout = view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.sl, "field 'numberDescText'");
    target.numberDescText = finder.castView(view, R.id.sl, "field 'numberDescText'");
    view = finder.findRequiredView(source, R.id.sm, "field 'numberText'");
    target.numberText = finder.castView(view, R.id.sm, "field 'numberText'");
    view = finder.findRequiredView(source, R.id.tk, "field 'pointDescText'");
    target.pointDescText = finder.castView(view, R.id.tk, "field 'pointDescText'");
    view = finder.findRequiredView(source, R.id.tm, "field 'pointText'");
    target.pointText = finder.castView(view, R.id.tm, "field 'pointText'");
  }

  /**
   * Clears the same seven fields that bind set.
   */
  @Override public void unbind(T target) {
    target.bgImage = null;
    target.pointLayout = null;
    target.titleText = null;
    target.numberDescText = null;
    target.numberText = null;
    target.pointDescText = null;
    target.pointText = null;
  }
}
