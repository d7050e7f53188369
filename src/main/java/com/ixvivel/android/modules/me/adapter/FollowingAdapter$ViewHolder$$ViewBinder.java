/*
 * Copies the nine views of one following-list row into the fields of a
 * FollowingAdapter.ViewHolder, and unbind clears them again. bind looks each view up in source by
 * the same resource id that the matching @Bind annotation in the holder uses, casts it to the
 * field's type and assigns it. The quoted field name goes into the error ButterKnife raises when a
 * required view is missing or has the wrong type. unbind sets the same nine fields back to null.
 */
package com.ixvivel.android.modules.me.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.swipemenu.FrontLayout;
import com.ixvivel.android.common.view.swipemenu.SwipeLayout;
import com.ixvivel.sdk.R;

public class FollowingAdapter$ViewHolder$$ViewBinder<T extends FollowingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView and castView both take the id and the field description, so each id
        // must exist in the row layout that FollowingAdapter.onCreateViewHolder inflates, or
        // binding this row throws.
        target.swipeLayout = (SwipeLayout) finder.castView((View) finder.findRequiredView(source, R.id.yh, "field 'swipeLayout'"), R.id.yh, "field 'swipeLayout'");
        target.frontLayout = (FrontLayout) finder.castView((View) finder.findRequiredView(source, R.id.hj, "field 'frontLayout'"), R.id.hj, "field 'frontLayout'");
        target.deleteBt = (Button) finder.castView((View) finder.findRequiredView(source, R.id.bi, "field 'deleteBt'"), R.id.bi, "field 'deleteBt'");
        target.userHeadImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'"), R.id.a4s, "field 'userHeadImg'");
        target.nameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_text, "field 'nameText'"), R.id.user_name_text, "field 'nameText'");
        target.liveStateImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.og, "field 'liveStateImg'"), R.id.og, "field 'liveStateImg'");
        target.userLevelImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a51, "field 'userLevelImg'"), R.id.a51, "field 'userLevelImg'");
        target.iv_pay_room_status = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mx, "field 'iv_pay_room_status'"), R.id.mx, "field 'iv_pay_room_status'");
        target.medalsView = (MedalsView) finder.castView((View) finder.findRequiredView(source, R.id.a6g, "field 'medalsView'"), R.id.a6g, "field 'medalsView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field bound above drops the holder's references to the row's views.
        target.swipeLayout = null;
        target.frontLayout = null;
        target.deleteBt = null;
        target.userHeadImg = null;
        target.nameText = null;
        target.liveStateImg = null;
        target.userLevelImg = null;
        target.iv_pay_room_status = null;
        target.medalsView = null;
    }
}
