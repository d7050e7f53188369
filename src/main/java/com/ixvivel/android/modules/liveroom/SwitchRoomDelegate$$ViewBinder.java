/*
 * Binds SwitchRoomDelegate's three fields from the source view: the swipe container, the blur
 * frame, and the blurred preview image. Each view is found with findRequiredView and cast to its
 * field type, and unbind clears all three references.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.sdk.R;

public class SwitchRoomDelegate$$ViewBinder<T extends SwitchRoomDelegate>
    implements ButterKnife.ViewBinder<T> {
  /**
   * If any of the ids R.id.vo, R.id.yf or R.id.ye is missing, findRequiredView fails and names the
   * quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vo, "field 'switchRoomLayout'");
    target.switchRoomLayout = finder.castView(view, R.id.vo, "field 'switchRoomLayout'");
    view = finder.findRequiredView(source, R.id.yf, "field 'swipeBlurLayout'");
    target.swipeBlurLayout = finder.castView(view, R.id.yf, "field 'swipeBlurLayout'");
    view = finder.findRequiredView(source, R.id.ye, "field 'swipeBlurImageView'");
    target.swipeBlurImageView = finder.castView(view, R.id.ye, "field 'swipeBlurImageView'");
  }

  /**
   * Once this runs, updateRoomLayout's null check keeps it from touching the layout.
   */
  @Override public void unbind(T target) {
    target.switchRoomLayout = null;
    target.swipeBlurLayout = null;
    target.swipeBlurImageView = null;
  }
}
