/*
 * Binds the live-room activity's view fields to views in its inflated layout and clears them
 * again. bind looks up each view by resource id through the finder and, where the field is
 * narrower than View, casts it to the field type. unbind sets the same twelve fields back to null.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.FixSizeLayout;
import com.ixvivel.sdk.R;

/**
 * The type parameter is bounded by the activity, so one binder serves that activity and any
 * subclass that keeps the same package-visible fields.
 */
public class LiveRoomActivity$$ViewBinder<T extends LiveRoomActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails, quoting the field description, if the id is absent from the
        // layout, so every one of these views must exist. castView then checks the found view
        // against the field type and reports a mismatch under the same description.
        target.rootView = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.vv, "field 'rootView'"), R.id.vv, "field 'rootView'");
        target.fixLayout = (FixSizeLayout) finder.castView((View) finder.findRequiredView(source, R.id.gx, "field 'fixLayout'"), R.id.gx, "field 'fixLayout'");
        target.giftLayout = (FixSizeLayout) finder.castView((View) finder.findRequiredView(source, R.id.hz, "field 'giftLayout'"), R.id.hz, "field 'giftLayout'");
        target.smallGiftViewStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.xe, "field 'smallGiftViewStub'"), R.id.xe, "field 'smallGiftViewStub'");
        // These three fields are declared as plain View, so the cast step is skipped and only the
        // presence check applies.
        target.enterRoomMessageLayout = (View) finder.findRequiredView(source, R.id.fq, "field 'enterRoomMessageLayout'");
        target.enterRoomMessageLayoutV2 = (View) finder.findRequiredView(source, R.id.fr, "field 'enterRoomMessageLayoutV2'");
        target.enterRoomMessageLayoutVip = (View) finder.findRequiredView(source, R.id.fs, "field 'enterRoomMessageLayoutVip'");
        target.competitionViewStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.da, "field 'competitionViewStub'"), R.id.da, "field 'competitionViewStub'");
        target.treasureBoxProgressStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.a1s, "field 'treasureBoxProgressStub'"), R.id.a1s, "field 'treasureBoxProgressStub'");
        target.roomCommonActivityStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.vn, "field 'roomCommonActivityStub'"), R.id.vn, "field 'roomCommonActivityStub'");
        target.roomVsActivityStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.vq, "field 'roomVsActivityStub'"), R.id.vq, "field 'roomVsActivityStub'");
        target.roomLuckydrawStub = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.vp, "field 'roomLuckydrawStub'"), R.id.vp, "field 'roomLuckydrawStub'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the references to the layout's views, so the target must
        // not touch these fields after unbind.
        target.rootView = null;
        target.fixLayout = null;
        target.giftLayout = null;
        target.smallGiftViewStub = null;
        target.enterRoomMessageLayout = null;
        target.enterRoomMessageLayoutV2 = null;
        target.enterRoomMessageLayoutVip = null;
        target.competitionViewStub = null;
        target.treasureBoxProgressStub = null;
        target.roomCommonActivityStub = null;
        target.roomVsActivityStub = null;
        target.roomLuckydrawStub = null;
    }
}
