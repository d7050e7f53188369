/*
 * Connects ForgetPasswordActivity's view fields to views in its layout, and detaches them again.
 * bind looks up each id with findRequiredView and casts it to the field's type with castView. The
 * three step layouts and the country row are plain View fields, so they are assigned without a
 * cast. unbind sets back to null every field that bind filled, so the activity stops holding those
 * views.
 */
package com.ixvivel.android.modules.login;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the target field, so a missing view or a failed cast reports
   * which field could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.uu, "field 'regionEdittext'");
    target.regionEdittext = finder.castView(view, R.id.uu, "field 'regionEdittext'");
    view = finder.findRequiredView(source, R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
    target.phonenumberEdittext = finder.castView(view, R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
    view = finder.findRequiredView(source, R.id.y5, "field 'step1Layout'");
    // step1Layout, step2Layout and step3Layout are only shown or hidden, so the found View is
    // stored directly.
    target.step1Layout = view;
    view = finder.findRequiredView(source, R.id.rd, "field 'mobileText'");
    target.mobileText = finder.castView(view, R.id.rd, "field 'mobileText'");
    view = finder.findRequiredView(source, R.id.d0, "field 'codeEdittext'");
    target.codeEdittext = finder.castView(view, R.id.d0, "field 'codeEdittext'");
    view = finder.findRequiredView(source, R.id.uy, "field 'resendText'");
    target.resendText = finder.castView(view, R.id.uy, "field 'resendText'");
    view = finder.findRequiredView(source, R.id.y6, "field 'step2Layout'");
    target.step2Layout = view;
    view = finder.findRequiredView(source, R.id.rt, "field 'newPasswordEdittext'");
    target.newPasswordEdittext = finder.castView(view, R.id.rt, "field 'newPasswordEdittext'");
    view = finder.findRequiredView(source, R.id.y7, "field 'step3Layout'");
    target.step3Layout = view;
    view = finder.findRequiredView(source, R.id.select_country_layout, "field 'selectCountryLayout'");
    target.selectCountryLayout = view;
    view = finder.findRequiredView(source, R.id.ec, "field 'countryText'");
    target.countryText = finder.castView(view, R.id.ec, "field 'countryText'");
    view = finder.findRequiredView(source, R.id.s1, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.s1, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.s2, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.s2, "field 'mTitle'");
  }

  /**
   * All thirteen fields set in bind are cleared here. A field added to bind also needs a line
   * here.
   */
  @Override public void unbind(T target) {
    target.regionEdittext = null;
    target.phonenumberEdittext = null;
    target.step1Layout = null;
    target.mobileText = null;
    target.codeEdittext = null;
    target.resendText = null;
    target.step2Layout = null;
    target.newPasswordEdittext = null;
    target.step3Layout = null;
    target.selectCountryLayout = null;
    target.countryText = null;
    target.mRightButton = null;
    target.mTitle = null;
  }
}
