/*
 * Connects SigninActivity's view fields to the views in its layout, and releases them again. bind
 * looks up each id in source through the Finder, requiring that the view exist, and casts it to
 * the field's type. unbind nulls the same ten fields. bind has to run after the layout is in place
 * and before any field is read; after unbind, every field is null.
 */
package com.ixvivel.android.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.FButton;
import com.ixvivel.sdk.R;

public class SigninActivity$$ViewBinder<T extends SigninActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup passes a field description so that a missing view or a wrong type can be
     * reported by field name. selectCountryLayout and latestLoginBtn are plain View fields, so
     * they skip castView.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.regionEdittext = (TextView) finder.castView(finder.findRequiredView(source, R.id.uu, "field 'regionEdittext'"), R.id.uu, "field 'regionEdittext'");
        target.phonenumberEdittext = (EditText) finder.castView(finder.findRequiredView(source, R.id.phonenumber_edittext, "field 'phonenumberEdittext'"), R.id.phonenumber_edittext, "field 'phonenumberEdittext'");
        target.passwordEdittext = (EditText) finder.castView(finder.findRequiredView(source, R.id.password_edittext, "field 'passwordEdittext'"), R.id.password_edittext, "field 'passwordEdittext'");
        target.loginBtn = (FButton) finder.castView(finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'"), R.id.login_btn, "field 'loginBtn'");
        target.forgetPasswordText = (TextView) finder.castView(finder.findRequiredView(source, R.id.hb, "field 'forgetPasswordText'"), R.id.hb, "field 'forgetPasswordText'");
        target.privacyText = (TextView) finder.castView(finder.findRequiredView(source, R.id.to, "field 'privacyText'"), R.id.to, "field 'privacyText'");
        target.selectCountryLayout = (View) finder.findRequiredView(source, R.id.select_country_layout, "field 'selectCountryLayout'");
        target.countryText = (TextView) finder.castView(finder.findRequiredView(source, R.id.ec, "field 'countryText'"), R.id.ec, "field 'countryText'");
        target.latestLoginBtn = (View) finder.findRequiredView(source, R.id.nk, "field 'latestLoginBtn'");
        target.latestLoginArrowImage = (ImageView) finder.castView(finder.findRequiredView(source, R.id.nj, "field 'latestLoginArrowImage'"), R.id.nj, "field 'latestLoginArrowImage'");
    }

    /**
     * Clears exactly the fields that bind set, so the target no longer holds references into the
     * view hierarchy.
     */
    @Override
    public void unbind(T target) {
        target.regionEdittext = null;
        target.phonenumberEdittext = null;
        target.passwordEdittext = null;
        target.loginBtn = null;
        target.forgetPasswordText = null;
        target.privacyText = null;
        target.selectCountryLayout = null;
        target.countryText = null;
        target.latestLoginBtn = null;
        target.latestLoginArrowImage = null;
    }
}
