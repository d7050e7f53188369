/*
 * Copies AboutActivity's version text, privacy text and check-update row from views found by id
 * into the target fields. A missing view makes binding fail with the quoted name. unbind sets all
 * three back to null.
 */
package com.ixvivel.android.modules.setting.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.sdk.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.versionText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a5j, "field 'versionText'"), R.id.a5j, "field 'versionText'");
    target.privacyText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.to, "field 'privacyText'"), R.id.to, "field 'privacyText'");
    // The check-update row is cast to MeItemLayout, so the view with this id must be that type or
    // castView fails.
    target.checkUpdateLayout = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.cm, "field 'checkUpdateLayout'"), R.id.cm, "field 'checkUpdateLayout'");
  }

  @Override
  public void unbind(T target) {
    target.versionText = null;
    target.privacyText = null;
    target.checkUpdateLayout = null;
  }
}
