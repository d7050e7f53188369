/*
 * Binds the check-in delegate's view fields to views looked up by id in source, and routes clicks
 * on the check-in button to target.checkIn through a debouncing listener. findRequiredView fails
 * if any of these views is absent. unbind clears the same six fields.
 */
package com.ixvivel.android.modules.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class CheckInInfoCardsDelegate$$ViewBinder<T extends CheckInInfoCardsDelegate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only to name the field in the error raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.dg, "field 'dayCards1'");
    target.dayCards1 = (LinearLayout) finder.castView(view, R.id.dg, "field 'dayCards1'");
    view = finder.findRequiredView(source, R.id.dh, "field 'dayCards2'");
    target.dayCards2 = (LinearLayout) finder.castView(view, R.id.dh, "field 'dayCards2'");
    view = finder.findRequiredView(source, R.id.de, "field 'containerBonus'");
    // Kept as a plain View, so no cast is needed.
    target.containerBonus = view;
    view = finder.findRequiredView(source, R.id.bl, "field 'btnCheckIn' and method 'checkIn'");
    target.btnCheckIn = (Button) finder.castView(view, R.id.bl, "field 'btnCheckIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so
        // rapid taps produce one checkIn call.
        @Override public void doClick(View p0) {
          target.checkIn();
        }
      });
    view = finder.findRequiredView(source, R.id.a23, "field 'tvBonusIntro'");
    target.tvBonusIntro = (TextView) finder.castView(view, R.id.a23, "field 'tvBonusIntro'");
    view = finder.findRequiredView(source, R.id.a24, "field 'tvBonusTime'");
    target.tvBonusTime = (TextView) finder.castView(view, R.id.a24, "field 'tvBonusTime'");
  }

  @Override public void unbind(T target) {
    target.dayCards1 = null;
    target.dayCards2 = null;
    target.containerBonus = null;
    target.btnCheckIn = null;
    target.tvBonusIntro = null;
    target.tvBonusTime = null;
  }
}
