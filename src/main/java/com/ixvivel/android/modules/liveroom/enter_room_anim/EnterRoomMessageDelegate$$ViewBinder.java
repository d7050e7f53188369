/*
 * Binds EnterRoomMessageDelegate's entry banner container, its two text lines, its medal strip and
 * its level icon to their layout views through ButterKnife. On unbind it sets every one of those
 * fields to null.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

public class EnterRoomMessageDelegate$$ViewBinder<T extends EnterRoomMessageDelegate> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The container is used as a plain View, so it is the only lookup that skips castView.
        t.enterRoomAnimLayout = (View) finder.findRequiredView(obj, R.id.fh, "field 'enterRoomAnimLayout'");
        t.enterRoomText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.ft, "field 'enterRoomText'"), R.id.ft, "field 'enterRoomText'");
        t.enterRoomJoinedText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.fm, "field 'enterRoomJoinedText'"), R.id.fm, "field 'enterRoomJoinedText'");
        t.weekStarMedalsView = (MedalsView) finder.castView((View) finder.findRequiredView(obj, R.id.a6g, "field 'weekStarMedalsView'"), R.id.a6g, "field 'weekStarMedalsView'");
        t.enterRoomLevelImage = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.fn, "field 'enterRoomLevelImage'"), R.id.fn, "field 'enterRoomLevelImage'");
    }

    @Override
    public void unbind(T t) {
        // Clearing the references keeps the unbound delegate from holding on to the views.
        t.enterRoomAnimLayout = null;
        t.enterRoomText = null;
        t.enterRoomJoinedText = null;
        t.weekStarMedalsView = null;
        t.enterRoomLevelImage = null;
    }
}
