/*
 * Binds SplashActivity's progress bar, background image and logo fields by id. It fails if a view
 * is missing or of the wrong type, and unbind nulls the fields again so the views can be released.
 */
package com.ixvivel.android.modules.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.p_, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.p_, "field 'loadingProgress'");
    view = finder.findRequiredView(source, R.id.xo, "field 'splashBgImage'");
    target.splashBgImage = finder.castView(view, R.id.xo, "field 'splashBgImage'");
    view = finder.findRequiredView(source, R.id.ph, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.ph, "field 'logoImage'");
  }

  @Override public void unbind(T target) {
    target.loadingProgress = null;
    target.splashBgImage = null;
    target.logoImage = null;
  }
}
