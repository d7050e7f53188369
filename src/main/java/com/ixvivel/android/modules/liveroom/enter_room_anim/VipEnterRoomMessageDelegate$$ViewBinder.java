/*
 * ButterKnife view binder for VipEnterRoomMessageDelegate: bind looks up each required view in the
 * source by resource id, casts it to the field's type and assigns it to the target, and unbind
 * clears the same eight fields.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.sdk.R;

public class VipEnterRoomMessageDelegate$$ViewBinder<T extends VipEnterRoomMessageDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is not present in the source, and the quoted field
        // text names the field in that error. castView checks the view against the field type, so
        // a layout missing any of these ids cannot be bound.
        target.animRoot = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.w, "field 'animRoot'"), R.id.w, "field 'animRoot'");
        target.imgMount = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.lf, "field 'imgMount'"), R.id.lf, "field 'imgMount'");
        target.imgLine = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.lc, "field 'imgLine'"), R.id.lc, "field 'imgLine'");
        target.imgMountBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.lg, "field 'imgMountBg'"), R.id.lg, "field 'imgMountBg'");
        target.tvMsgVipEnterRoom = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a35, "field 'tvMsgVipEnterRoom'"), R.id.a35, "field 'tvMsgVipEnterRoom'");
        target.senderInfoContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.ws, "field 'senderInfoContainer'"), R.id.ws, "field 'senderInfoContainer'");
        target.avatarSender = (VipAvatarView) finder.castView((View) finder.findRequiredView(source, R.id.a8, "field 'avatarSender'"), R.id.a8, "field 'avatarSender'");
        target.tvSenderName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a43, "field 'tvSenderName'"), R.id.a43, "field 'tvSenderName'");
    }

    @Override
    public void unbind(T target) {
        // Each field is set back to null so the delegate no longer holds the layout's views. The
        // delegate's own null checks on these fields then skip any view work that runs after
        // unbind.
        target.animRoot = null;
        target.imgMount = null;
        target.imgLine = null;
        target.imgMountBg = null;
        target.tvMsgVipEnterRoom = null;
        target.senderInfoContainer = null;
        target.avatarSender = null;
        target.tvSenderName = null;
    }
}
