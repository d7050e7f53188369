/*
 * ButterKnife view binder for CommonPkActivityDelegate. bind finds sixteen views in the given
 * source by resource id and casts each into the matching field of the target. unbind sets those
 * same fields back to null. Each id and field name here must stay in step with the @Bind
 * annotations on the delegate, and the fields must remain non-private because they are assigned
 * directly.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

/**
 * The type bound lets bind and unbind write the delegate's package-private view fields without
 * reflection.
 */
public class CommonPkActivityDelegate$$ViewBinder<T extends CommonPkActivityDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local holds each looked-up view until castView narrows it to the field's
        // declared type. The trailing string names the field, so a lookup or cast failure says
        // which one broke.
        View view;
        // findRequiredView throws instead of returning null. A layout that lacks any of these ids
        // therefore fails here at bind time, not later in the delegate.
        view = finder.findRequiredView(source, R.id.a12, "field 'topImage'");
        target.topImage = finder.castView(view, R.id.a12, "field 'topImage'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.z6, "field 'teamOneHeadImage'");
        target.teamOneHeadImage = finder.castView(view, R.id.z6, "field 'teamOneHeadImage'");
        view = finder.findRequiredView(source, R.id.za, "field 'teamOneResultImage'");
        target.teamOneResultImage = finder.castView(view, R.id.za, "field 'teamOneResultImage'");
        view = finder.findRequiredView(source, R.id.z8, "field 'teamOneNameText'");
        target.teamOneNameText = finder.castView(view, R.id.z8, "field 'teamOneNameText'");
        view = finder.findRequiredView(source, R.id.z2, "field 'teamOneBuffText'");
        target.teamOneBuffText = finder.castView(view, R.id.z2, "field 'teamOneBuffText'");
        view = finder.findRequiredView(source, R.id.z_, "field 'teamOneProgressText'");
        target.teamOneProgressText = finder.castView(view, R.id.z_, "field 'teamOneProgressText'");
        view = finder.findRequiredView(source, R.id.z9, "field 'teamOneProgressPercentText'");
        target.teamOneProgressPercentText = finder.castView(view, R.id.z9, "field 'teamOneProgressPercentText'");
        // This cast targets the custom VsProgressBar, so the view under this id must be that class
        // or a subclass of it.
        view = finder.findRequiredView(source, R.id.a6_, "field 'vsProgressBar'");
        target.vsProgressBar = finder.castView(view, R.id.a6_, "field 'vsProgressBar'");
        view = finder.findRequiredView(source, R.id.zg, "field 'teamTwoHeadImage'");
        target.teamTwoHeadImage = finder.castView(view, R.id.zg, "field 'teamTwoHeadImage'");
        view = finder.findRequiredView(source, R.id.zl, "field 'teamTwoResultImage'");
        target.teamTwoResultImage = finder.castView(view, R.id.zl, "field 'teamTwoResultImage'");
        view = finder.findRequiredView(source, R.id.zi, "field 'teamTwoNameText'");
        target.teamTwoNameText = finder.castView(view, R.id.zi, "field 'teamTwoNameText'");
        view = finder.findRequiredView(source, R.id.zc, "field 'teamTwoBuffText'");
        target.teamTwoBuffText = finder.castView(view, R.id.zc, "field 'teamTwoBuffText'");
        view = finder.findRequiredView(source, R.id.zk, "field 'teamTwoProgressText'");
        target.teamTwoProgressText = finder.castView(view, R.id.zk, "field 'teamTwoProgressText'");
        view = finder.findRequiredView(source, R.id.zj, "field 'teamTwoProgressPercentText'");
        target.teamTwoProgressPercentText = finder.castView(view, R.id.zj, "field 'teamTwoProgressPercentText'");
        view = finder.findRequiredView(source, R.id.dy, "field 'countdownText'");
        target.countdownText = finder.castView(view, R.id.dy, "field 'countdownText'");
    }

    /**
     * unbind clears the fields in the same order bind filled them. Afterwards, delegate code that
     * runs late, such as a timer tick or a buff helper, must null-check these fields before using
     * them.
     */
    @Override
    public void unbind(T target) {
        target.topImage = null;
        target.titleText = null;
        target.teamOneHeadImage = null;
        target.teamOneResultImage = null;
        target.teamOneNameText = null;
        target.teamOneBuffText = null;
        target.teamOneProgressText = null;
        target.teamOneProgressPercentText = null;
        target.vsProgressBar = null;
        target.teamTwoHeadImage = null;
        target.teamTwoResultImage = null;
        target.teamTwoNameText = null;
        target.teamTwoBuffText = null;
        target.teamTwoProgressText = null;
        target.teamTwoProgressPercentText = null;
        target.countdownText = null;
    }
}
