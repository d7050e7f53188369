/*
 * Attaches the thirteen views of the two-team contest panel to the fields of a VsActivityDelegate,
 * and releases them again. bind looks up each view by its resource id in source through the
 * ButterKnife finder, casts it to the field's type and stores it. unbind sets the same thirteen
 * fields back to null, so bind must run before any code reads them, and none may be read after
 * unbind.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.VsProgressBar;
import com.ixvivel.sdk.R;

/**
 * The type bound on T lets the binder write the package-private view fields of VsActivityDelegate,
 * or of any subclass, directly.
 */
public class VsActivityDelegate$$ViewBinder<T extends VsActivityDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, and castView reports a type mismatch the same way. A layout missing any of these
        // ids therefore stops binding at that field.
        target.vsProgressBar = ((VsProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.a6_, "field 'vsProgressBar'"), R.id.a6_, "field 'vsProgressBar'"));
        target.vsTitleText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.a6a, "field 'vsTitleText'"), R.id.a6a, "field 'vsTitleText'"));
        target.vsCountdownText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.a68, "field 'vsCountdownText'"), R.id.a68, "field 'vsCountdownText'"));
        target.teamOneHeadImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.z6, "field 'teamOneHeadImage'"), R.id.z6, "field 'teamOneHeadImage'"));
        target.teamOneNameText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.z8, "field 'teamOneNameText'"), R.id.z8, "field 'teamOneNameText'"));
        target.teamOneGiftImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.z4, "field 'teamOneGiftImage'"), R.id.z4, "field 'teamOneGiftImage'"));
        target.teamOneProgressText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.z_, "field 'teamOneProgressText'"), R.id.z_, "field 'teamOneProgressText'"));
        target.teamOneResultImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.za, "field 'teamOneResultImage'"), R.id.za, "field 'teamOneResultImage'"));
        target.teamTwoHeadImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.zg, "field 'teamTwoHeadImage'"), R.id.zg, "field 'teamTwoHeadImage'"));
        target.teamTwoNameText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.zi, "field 'teamTwoNameText'"), R.id.zi, "field 'teamTwoNameText'"));
        target.teamTwoGiftImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ze, "field 'teamTwoGiftImage'"), R.id.ze, "field 'teamTwoGiftImage'"));
        target.teamTwoProgressText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.zk, "field 'teamTwoProgressText'"), R.id.zk, "field 'teamTwoProgressText'"));
        target.teamTwoResultImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.zl, "field 'teamTwoResultImage'"), R.id.zl, "field 'teamTwoResultImage'"));
    }

    @Override
    public void unbind(T target) {
        // Clearing every field that bind set drops the references to the inflated views; the
        // countdown tick's null checks on vsCountdownText depend on this.
        target.vsProgressBar = null;
        target.vsTitleText = null;
        target.vsCountdownText = null;
        target.teamOneHeadImage = null;
        target.teamOneNameText = null;
        target.teamOneGiftImage = null;
        target.teamOneProgressText = null;
        target.teamOneResultImage = null;
        target.teamTwoHeadImage = null;
        target.teamTwoNameText = null;
        target.teamTwoGiftImage = null;
        target.teamTwoProgressText = null;
        target.teamTwoResultImage = null;
    }
}
