/*
 * Binds StartDispatcherDelegate's loading progress bar by id, failing if it is absent or not a
 * ProgressBar, and nulls it again on unbind.
 */
package com.ixvivel.android.modules.splash;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class StartDispatcherDelegate$$ViewBinder<T extends StartDispatcherDelegate>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.p_, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.p_, "field 'loadingProgress'");
  }

  @Override public void unbind(T target) {
    target.loadingProgress = null;
  }
}
