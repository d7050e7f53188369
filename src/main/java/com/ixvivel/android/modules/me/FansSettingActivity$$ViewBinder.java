/*
 * ButterKnife binder that finds the required R.id.ug view and casts it into readPointToggle,
 * failing with the quoted field name if it is missing. unbind nulls the field.
 */
package com.ixvivel.android.modules.me;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class FansSettingActivity$$ViewBinder<T extends FansSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ug, "field 'readPointToggle'");
    target.readPointToggle = finder.castView(view, R.id.ug, "field 'readPointToggle'");
  }

  @Override public void unbind(T target) {
    target.readPointToggle = null;
  }
}
