/*
 * Copies views from an inflated layout into the delegate's bound fields and clears them again.
 * bind looks up nine views by id and casts those whose field type is narrower than View. unbind
 * sets the same nine fields back to null, so the delegate must not use them between unbind and the
 * next bind.
 */
package com.ixvivel.android.modules.liveroom.enter_room_anim;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

public class EnterRoomMessageDelegate_V2$$ViewBinder<T extends EnterRoomMessageDelegate_V2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an exception naming the quoted field when the id is absent,
        // so every one of these views must exist in the layout passed as source.
        target.enterRoomAnimLayout = (View) finder.findRequiredView(source, R.id.fi, "field 'enterRoomAnimLayout'");
        target.enterRoomUserInfoLayout = (View) finder.findRequiredView(source, R.id.fv, "field 'enterRoomUserInfoLayout'");
        // castView checks the found view against the field's declared type and names the field in
        // its error if they do not match.
        target.enterRoomText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fu, "field 'enterRoomText'"), R.id.fu, "field 'enterRoomText'");
        target.weekStarMedalsView = (MedalsView) finder.castView((View) finder.findRequiredView(source, R.id.a6h, "field 'weekStarMedalsView'"), R.id.a6h, "field 'weekStarMedalsView'");
        target.enterRoomLight = (View) finder.findRequiredView(source, R.id.fp, "field 'enterRoomLight'");
        target.enterRoomLevelImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fo, "field 'enterRoomLevelImage'"), R.id.fo, "field 'enterRoomLevelImage'");
        target.shiningStarImage1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.x0, "field 'shiningStarImage1'"), R.id.x0, "field 'shiningStarImage1'");
        target.shiningStarImage2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.x1, "field 'shiningStarImage2'"), R.id.x1, "field 'shiningStarImage2'");
        target.shiningStarImage3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.x2, "field 'shiningStarImage3'"), R.id.x2, "field 'shiningStarImage3'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the delegate's references to views of a layout that is going
        // away.
        target.enterRoomAnimLayout = null;
        target.enterRoomUserInfoLayout = null;
        target.enterRoomText = null;
        target.weekStarMedalsView = null;
        target.enterRoomLight = null;
        target.enterRoomLevelImage = null;
        target.shiningStarImage1 = null;
        target.shiningStarImage2 = null;
        target.shiningStarImage3 = null;
    }
}
