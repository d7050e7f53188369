/*
 * Binds three views of SdkMainActivity by resource id and clears them again. bind looks up each
 * view in the source, casts it to the field's type and stores it on the target. unbind sets the
 * same three fields back to null. Each description string is the text ButterKnife puts in its
 * error if a required view is missing or has the wrong type.
 */
package com.ixvivel.android.modules.sdk_main;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.sdk.R;

public class SdkMainActivity$$ViewBinder<T extends SdkMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent instead of returning null, so after bind all
   * three fields are set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cl, "field 'checkInSuccessAnimViewStub_v2'");
    target.checkInSuccessAnimViewStub_v2 = (ViewStub) finder.castView(view, R.id.cl, "field 'checkInSuccessAnimViewStub_v2'");
    view = finder.findRequiredView(source, R.id.jz, "field 'homeViewpager'");
    target.homeViewpager = (CustomViewPager) finder.castView(view, R.id.jz, "field 'homeViewpager'");
    view = finder.findRequiredView(source, R.id.n8, "field 'iv_start_push'");
    target.iv_start_push = (ImageView) finder.castView(view, R.id.n8, "field 'iv_start_push'");
  }

  /**
   * Called after bind for the same target; it only drops the references and does not touch the
   * views.
   */
  @Override public void unbind(T target) {
    target.checkInSuccessAnimViewStub_v2 = null;
    target.homeViewpager = null;
    target.iv_start_push = null;
  }
}
