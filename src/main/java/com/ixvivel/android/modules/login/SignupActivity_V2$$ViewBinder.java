/*
 * Binds the signup screen's views to the activity's fields and sends clicks on six views to the
 * activity's single onClick method. bind looks up each id with findRequiredView, which fails with
 * the quoted description if the layout lacks that id, and casts the view to the field's declared
 * type. Click ids get a DebouncingOnClickListener that passes the clicked view on, so onClick
 * tells the sources apart by view id. unbind runs after bind and clears the nineteen field
 * references, but it leaves the listeners on the views.
 */
package com.ixvivel.android.modules.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class SignupActivity_V2$$ViewBinder<T extends SignupActivity_V2> implements ButterKnife.ViewBinder<T> {
  /**
   * The one local view is reused for every lookup, so each setOnClickListener call must come right
   * after the find for its own id. Moving it later would attach the listener to whichever view was
   * found last.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ec, "field 'countryText'");
    target.countryText = finder.castView(view, R.id.ec, "field 'countryText'");
    // This id serves both as a field and as a click source, so one lookup feeds the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.uu, "field 'regionEdittext' and method 'onClick'");
    target.regionEdittext = finder.castView(view, R.id.uu, "field 'regionEdittext'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap cannot
    // start the same action twice.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
    target.phonenumberEdittext = finder.castView(view, R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
    view = finder.findRequiredView(source, R.id.password_edittext, "field 'passwordEdittext'");
    target.passwordEdittext = finder.castView(view, R.id.password_edittext, "field 'passwordEdittext'");
    view = finder.findRequiredView(source, R.id.y5, "field 'step1Layout'");
    target.step1Layout = finder.castView(view, R.id.y5, "field 'step1Layout'");
    view = finder.findRequiredView(source, R.id.to, "field 'privacyText'");
    target.privacyText = finder.castView(view, R.id.to, "field 'privacyText'");
    view = finder.findRequiredView(source, R.id.rd, "field 'mobileText'");
    target.mobileText = finder.castView(view, R.id.rd, "field 'mobileText'");
    view = finder.findRequiredView(source, R.id.d0, "field 'codeEdittext'");
    target.codeEdittext = finder.castView(view, R.id.d0, "field 'codeEdittext'");
    // The resend view is both a field and a click source, like the region view above.
    view = finder.findRequiredView(source, R.id.uy, "field 'resendText' and method 'onClick'");
    target.resendText = finder.castView(view, R.id.uy, "field 'resendText'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.y6, "field 'step2Layout'");
    target.step2Layout = finder.castView(view, R.id.y6, "field 'step2Layout'");
    view = finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'");
    target.userHeadImg = finder.castView(view, R.id.a4s, "field 'userHeadImg'");
    view = finder.findRequiredView(source, R.id.a5c, "field 'usernameEdittext'");
    target.usernameEdittext = finder.castView(view, R.id.a5c, "field 'usernameEdittext'");
    view = finder.findRequiredView(source, R.id.y7, "field 'step3Layout'");
    target.step3Layout = finder.castView(view, R.id.y7, "field 'step3Layout'");
    view = finder.findRequiredView(source, R.id.hm, "field 'genderText'");
    target.genderText = finder.castView(view, R.id.hm, "field 'genderText'");
    view = finder.findRequiredView(source, R.id.as, "field 'birthdayText'");
    target.birthdayText = finder.castView(view, R.id.as, "field 'birthdayText'");
    view = finder.findRequiredView(source, R.id.xa, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.xa, "field 'nextBtn'");
    view = finder.findRequiredView(source, R.id.a5i, "field 'verifyNextBtn'");
    target.verifyNextBtn = finder.castView(view, R.id.a5i, "field 'verifyNextBtn'");
    view = finder.findRequiredView(source, R.id.x_, "field 'doneBtn'");
    target.doneBtn = finder.castView(view, R.id.x_, "field 'doneBtn'");
    view = finder.findRequiredView(source, R.id.s1, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.s1, "field 'mRightButton'");
    // The views from here on are click-only: no field holds them, so unbind has nothing to clear
    // for these four ids.
    view = finder.findRequiredView(source, R.id.select_country_layout, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.a4t, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.wv, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.ar, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
  }

  /**
   * Only the nineteen fields set in bind are nulled. After this the activity must not touch them,
   * because any access would throw a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.countryText = null;
    target.regionEdittext = null;
    target.phonenumberEdittext = null;
    target.passwordEdittext = null;
    target.step1Layout = null;
    target.privacyText = null;
    target.mobileText = null;
    target.codeEdittext = null;
    target.resendText = null;
    target.step2Layout = null;
    target.userHeadImg = null;
    target.usernameEdittext = null;
    target.step3Layout = null;
    target.genderText = null;
    target.birthdayText = null;
    target.nextBtn = null;
    target.verifyNextBtn = null;
    target.doneBtn = null;
    target.mRightButton = null;
  }
}
