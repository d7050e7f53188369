/*
 * Connects a PaidRoomDelegate to its layout: bind looks up eight views by resource id and stores
 * each in the matching field of the target. It also wires three clickable views to the target's
 * single onClick through debouncing listeners. unbind clears the same eight fields but leaves the
 * click listeners set on the views. bind must run before the target reads any of these fields.
 */
package com.ixvivel.android.modules.liveroom.paid_room;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class PaidRoomDelegate$$ViewBinder<T extends com.ixvivel.android.modules.liveroom.paid_room.PaidRoomDelegate> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted text names the field
   * or method in the error. castView then casts to the field's declared type, so a layout view of
   * another type also fails here rather than later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oj, "field 'livePaidRoomLayout'");
    target.livePaidRoomLayout = finder.castView(view, R.id.oj, "field 'livePaidRoomLayout'");
    view = finder.findRequiredView(source, R.id.a4a, "field 'tv_user_coins'");
    target.tv_user_coins = finder.castView(view, R.id.a4a, "field 'tv_user_coins'");
    view = finder.findRequiredView(source, R.id.a3e, "field 'tv_pay_title'");
    target.tv_pay_title = finder.castView(view, R.id.a3e, "field 'tv_pay_title'");
    view = finder.findRequiredView(source, R.id.a2s, "field 'tv_live_room_price'");
    target.tv_live_room_price = finder.castView(view, R.id.a2s, "field 'tv_live_room_price'");
    view = finder.findRequiredView(source, R.id.ae, "field 'photoGallery'");
    target.photoGallery = finder.castView(view, R.id.ae, "field 'photoGallery'");
    view = finder.findRequiredView(source, R.id.co, "field 'circleIndicator'");
    target.circleIndicator = finder.castView(view, R.id.co, "field 'circleIndicator'");
    view = finder.findRequiredView(source, R.id.on, "field 'live_unlock_wrap'");
    target.live_unlock_wrap = finder.castView(view, R.id.on, "field 'live_unlock_wrap'");
    view = finder.findRequiredView(source, R.id.mf, "field 'iv_host_default_photo'");
    target.iv_host_default_photo = finder.castView(view, R.id.mf, "field 'iv_host_default_photo'");
    // The three ids share one handler, and the target's onClick tells them apart by view id.
    // DebouncingOnClickListener drops a click that follows right after another, so rapid taps on
    // the pay button don't start two purchases.
    view = finder.findRequiredView(source, R.id.bx, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.t_, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.t9, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls each field so the target keeps no views after its layout goes away. Target code that may
   * run after this must check the fields for null, as setPaidRoomVisible does.
   */
  @Override
  public void unbind(T target) {
    target.livePaidRoomLayout = null;
    target.tv_user_coins = null;
    target.tv_pay_title = null;
    target.tv_live_room_price = null;
    target.photoGallery = null;
    target.circleIndicator = null;
    target.live_unlock_wrap = null;
    target.iv_host_default_photo = null;
  }
}
