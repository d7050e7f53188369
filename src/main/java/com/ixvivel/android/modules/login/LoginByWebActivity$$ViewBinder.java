/*
 * Wires LoginByWebActivity to its layout. bind sets the two text fields and attaches a click
 * listener to each of seven ids, and every listener forwards the clicked view to the activity's
 * login method. The listeners are ButterKnife DebouncingOnClickListener instances, which drop
 * clicks that repeat in quick succession. unbind clears only the two text fields.
 */
package com.ixvivel.android.modules.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class LoginByWebActivity$$ViewBinder<T extends LoginByWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the description names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.a3k, "field 'privacyText'");
    target.privacyText = finder.castView(view, R.id.a3k, "field 'privacyText'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.bn, "method 'login'");
    // All seven buttons share login, which tells them apart by the clicked view's id. This
    // listener and the six that follow differ only in the id they are attached to.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bp, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bs, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.a44, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.em, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vt, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
  }

  /**
   * Only the two fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.privacyText = null;
    target.titleText = null;
  }
}
