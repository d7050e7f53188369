/*
 * Connects the ten view fields of a live-hall row holder to views found by id in the row layout,
 * and clears them again. bind resolves each required view and casts most of them to their field
 * types, and unbind nulls the same fields. The holder's fields are usable only between these two
 * calls.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.livehall.view.AnimationImageView;
import com.ixvivel.sdk.R;

public class LiveHallListAdapter$ContentViewHolder$$ViewBinder<T extends LiveHallListAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A missing id or a view of the wrong type fails here, and the error names the field
        // through the description string.
        target.userHeadImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_head_img, "field 'userHeadImg'"), R.id.user_head_img, "field 'userHeadImg'");
        target.iv_pay_room_status = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_pay_room_status, "field 'iv_pay_room_status'"), R.id.iv_pay_room_status, "field 'iv_pay_room_status'");
        target.userImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_image, "field 'userImageView'"), R.id.user_image, "field 'userImageView'");
        target.userMaskImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_mask_image, "field 'userMaskImageView'"), R.id.user_mask_image, "field 'userMaskImageView'");
        target.nickNameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_nickname_text, "field 'nickNameText'"), R.id.user_nickname_text, "field 'nickNameText'");
        target.userDesText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_des_text, "field 'userDesText'"), R.id.user_des_text, "field 'userDesText'");
        // fansNumLayout is typed as plain View, so it is assigned without the castView step the
        // other fields use.
        target.fansNumLayout = (View) finder.findRequiredView(source, R.id.fans_num_layout, "field 'fansNumLayout'");
        // The live icon must be an AnimationImageView in the layout, because the adapter starts
        // and stops its animation.
        target.liveIconImg = (AnimationImageView) finder.castView((View) finder.findRequiredView(source, R.id.live_icon_iv, "field 'liveIconImg'"), R.id.live_icon_iv, "field 'liveIconImg'");
        target.fansNumText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fans_num_text, "field 'fansNumText'"), R.id.fans_num_text, "field 'fansNumText'");
        // The medals view must be a MedalsView, which receives the medal bitmaps and their size
        // when a row is bound.
        target.medalsView = (MedalsView) finder.castView((View) finder.findRequiredView(source, R.id.medals_view, "field 'medalsView'"), R.id.medals_view, "field 'medalsView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling all ten fields releases the holder's hold on the row's views, so they must not
        // be used until the next bind.
        target.userHeadImg = null;
        target.iv_pay_room_status = null;
        target.userImageView = null;
        target.userMaskImageView = null;
        target.nickNameText = null;
        target.userDesText = null;
        target.fansNumLayout = null;
        target.liveIconImg = null;
        target.fansNumText = null;
        target.medalsView = null;
    }
}
