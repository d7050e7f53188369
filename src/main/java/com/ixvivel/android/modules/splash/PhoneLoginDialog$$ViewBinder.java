/*
 * Wires the three clickable views of PhoneLoginDialog to its onClick method. Each is wrapped in
 * ButterKnife's DebouncingOnClickListener, so a rapid second tap is ignored. findRequiredView
 * fails if the layout lacks any of these ids.
 */
package com.ixvivel.android.modules.splash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class PhoneLoginDialog$$ViewBinder<T extends PhoneLoginDialog>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.uv, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nothing to clear here, because bind only sets listeners and stores no views on the target.
   */
  @Override public void unbind(T target) {
  }
}
