/*
 * Connects RegisterConfirmDialog to its inflated views. bind looks up the message text view, which
 * must exist, and assigns it to confirmMessageText. It then sends clicks on two more required
 * views to the dialog's onClick through DebouncingOnClickListener, which ignores repeat taps in
 * quick succession. unbind clears only the text field; the click listeners stay on their views.
 */
package com.ixvivel.android.modules.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class RegisterConfirmDialog$$ViewBinder<T extends RegisterConfirmDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dc, "field 'confirmMessageText'");
    target.confirmMessageText = finder.castView(view, R.id.dc, "field 'confirmMessageText'");
    view = finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(
          v
        );
      }
    });
    view = finder.findRequiredView(source, R.id.v1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(
          v
        );
      }
    });
  }

  @Override public void unbind(T target) {
    target.confirmMessageText = null;
  }
}
