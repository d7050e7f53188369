/*
 * Binds the twelve view fields of SignupActivity to their layout ids and clears them again. bind
 * looks up each id on the source and casts it to the field's type, and unbind sets the same fields
 * back to null.
 */
package com.ixvivel.android.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails, with the quoted field description in its message, if the id is
     * absent from the inflated layout. castView then narrows the found View to the declared field
     * type, so a mismatched widget type in the layout fails here during binding rather than later.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.uu, "field 'regionEdittext'");
      target.regionEdittext = finder.castView(view, R.id.uu, "field 'regionEdittext'");
      view = finder.findRequiredView(source, R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
      target.phonenumberEdittext = finder.castView(view, R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
      view = finder.findRequiredView(source, R.id.to, "field 'privacyText'");
      target.privacyText = finder.castView(view, R.id.to, "field 'privacyText'");
      view = finder.findRequiredView(source, R.id.y5, "field 'step1Layout'");
      target.step1Layout = finder.castView(view, R.id.y5, "field 'step1Layout'");
      view = finder.findRequiredView(source, R.id.rd, "field 'mobileText'");
      target.mobileText = finder.castView(view, R.id.rd, "field 'mobileText'");
      view = finder.findRequiredView(source, R.id.d0, "field 'codeEdittext'");
      target.codeEdittext = finder.castView(view, R.id.d0, "field 'codeEdittext'");
      view = finder.findRequiredView(source, R.id.uy, "field 'resendText'");
      target.resendText = finder.castView(view, R.id.uy, "field 'resendText'");
      view = finder.findRequiredView(source, R.id.y6, "field 'step2Layout'");
      target.step2Layout = finder.castView(view, R.id.y6, "field 'step2Layout'");
      view = finder.findRequiredView(source, R.id.y7, "field 'step3Layout'");
      target.step3Layout = finder.castView(view, R.id.y7, "field 'step3Layout'");
      view = finder.findRequiredView(source, R.id.a4s, "field 'headImageView'");
      target.headImageView = finder.castView(view, R.id.a4s, "field 'headImageView'");
      view = finder.findRequiredView(source, R.id.a5c, "field 'usernameEdittext'");
      target.usernameEdittext = finder.castView(view, R.id.a5c, "field 'usernameEdittext'");
      view = finder.findRequiredView(source, R.id.password_edittext, "field 'passowrdEdittext'");
      target.passowrdEdittext = finder.castView(view, R.id.password_edittext, "field 'passowrdEdittext'");
    }

    /**
     * Nulls every field that bind set, so the activity no longer holds view references after
     * unbinding.
     */
    @Override public void unbind(T target) {
      target.regionEdittext = null;
      target.phonenumberEdittext = null;
      target.privacyText = null;
      target.step1Layout = null;
      target.mobileText = null;
      target.codeEdittext = null;
      target.resendText = null;
      target.step2Layout = null;
      target.step3Layout = null;
      target.headImageView = null;
      target.usernameEdittext = null;
      target.passowrdEdittext = null;
    }
  }
