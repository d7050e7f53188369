/*
 * Links the views of one user grid cell to ExploreAdapter_V2.ContentViewHolder: the paid-room
 * badge, the avatar, the nickname and the live-state icon. bind looks each view up by resource id
 * in obj and casts it to the field's type. unbind clears all four fields so the holder releases
 * the views.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreAdapter_V2$ContentViewHolder$$ViewBinder<T extends ExploreAdapter_V2.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // Each id must exist in the cell layout. Otherwise findRequiredView fails, and the error
        // names the field in the quoted text.
        t.iv_pay_room_status = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.mx, "field 'iv_pay_room_status'"), R.id.mx, "field 'iv_pay_room_status'");
        t.userImageView = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.a4p, "field 'userImageView'"), R.id.a4p, "field 'userImageView'");
        t.nickNameText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.a59, "field 'nickNameText'"), R.id.a59, "field 'nickNameText'");
        t.liveStateImg = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.live_state_img, "field 'liveStateImg'"), R.id.live_state_img, "field 'liveStateImg'");
    }

    @Override
    public void unbind(T t) {
        t.iv_pay_room_status = null;
        t.userImageView = null;
        t.nickNameText = null;
        t.liveStateImg = null;
    }
}
