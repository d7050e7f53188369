/*
 * Fills DebugSwitchDelegate's logo image and debug button fields from views found by id in the
 * given source. Binding fails with the quoted field name if either view is absent. unbind nulls
 * both fields.
 */
package com.ixvivel.android.modules.setting.about;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class DebugSwitchDelegate$$ViewBinder<T extends DebugSwitchDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The view with this id must be a LongPressImageView for the cast to succeed.
    target.logoImageView = (LongPressImageView) finder.castView((View) finder.findRequiredView(source, R.id.pg, "field 'logoImageView'"), R.id.pg, "field 'logoImageView'");
    target.debugSettingsBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.ei, "field 'debugSettingsBtn'"), R.id.ei, "field 'debugSettingsBtn'");
  }

  @Override
  public void unbind(T target) {
    target.logoImageView = null;
    target.debugSettingsBtn = null;
  }
}
