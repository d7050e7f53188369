/*
 * Wires SettingActivity's seven menu rows. Each row is looked up by id, stored in its field and
 * given a click listener that forwards to the activity's single onClick. The same local variable
 * is reused for every row, so each field assignment and listener must stay right after its own
 * lookup. unbind clears all seven fields but leaves the listeners on the views.
 */
package com.ixvivel.android.modules.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.sdk.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id. Changing a
    // view id must therefore be matched in the layout, in this binder and in the activity's @Bind
    // and @OnClick lists.
    view = (View) finder.findRequiredView(source, R.id.oe, "field 'liveHistoryItem' and method 'onClick'");
    target.liveHistoryItem = (MeItemLayout) finder.castView(view, R.id.oe, "field 'liveHistoryItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DebouncingOnClickListener drops a click that follows another too closely. Otherwise it
        // passes the view to onClick, which picks the action from view.getId().
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.oi, "field 'liveNotificationItem' and method 'onClick'");
    target.liveNotificationItem = (MeItemLayout) finder.castView(view, R.id.oi, "field 'liveNotificationItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gl, "field 'feedbackItem' and method 'onClick'");
    target.feedbackItem = (MeItemLayout) finder.castView(view, R.id.gl, "field 'feedbackItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dd, "field 'connectedAccountItem' and method 'onClick'");
    target.connectedAccountItem = (MeItemLayout) finder.castView(view, R.id.dd, "field 'connectedAccountItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ua, "field 'rateItem' and method 'onClick'");
    target.rateItem = (MeItemLayout) finder.castView(view, R.id.ua, "field 'rateItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.j, "field 'aboutItem' and method 'onClick'");
    target.aboutItem = (MeItemLayout) finder.castView(view, R.id.j, "field 'aboutItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout row is bound like the others even though the activity may hide it afterwards.
    view = (View) finder.findRequiredView(source, R.id.logout_item, "field 'logoutItem' and method 'onClick'");
    target.logoutItem = (MeItemLayout) finder.castView(view, R.id.logout_item, "field 'logoutItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind. The row views keep their listeners, which still point at the
    // target.
    target.liveHistoryItem = null;
    target.liveNotificationItem = null;
    target.feedbackItem = null;
    target.connectedAccountItem = null;
    target.rateItem = null;
    target.aboutItem = null;
    target.logoutItem = null;
  }
}
