/*
 * Connects the six view fields of a following-list row holder to views found by id in the row
 * layout, and clears them again. bind must run before the holder's fields are read, and unbind
 * sets the same six fields back to null.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class FollowingAdapter$ContentViewHolder$$ViewBinder<T extends FollowingAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each field is looked up with findRequiredView and then cast with castView to its
        // declared type, both given the field description so that a missing id or a wrong view
        // type names the field that failed.
        target.iv_pay_room_status = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_pay_room_status, "field 'iv_pay_room_status'"), R.id.iv_pay_room_status, "field 'iv_pay_room_status'");
        target.userImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_image, "field 'userImageView'"), R.id.user_image, "field 'userImageView'");
        target.nickNameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_nickname_text, "field 'nickNameText'"), R.id.user_nickname_text, "field 'nickNameText'");
        target.userDesText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_des_text, "field 'userDesText'"), R.id.user_des_text, "field 'userDesText'");
        target.liveStateImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.live_state_img, "field 'liveStateImg'"), R.id.live_state_img, "field 'liveStateImg'");
        target.fansNumText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fans_num_text, "field 'fansNumText'"), R.id.fans_num_text, "field 'fansNumText'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the holder's references to the row's views, so later
        // code must not touch these fields until bind runs again.
        target.iv_pay_room_status = null;
        target.userImageView = null;
        target.nickNameText = null;
        target.userDesText = null;
        target.liveStateImg = null;
        target.fansNumText = null;
    }
}
