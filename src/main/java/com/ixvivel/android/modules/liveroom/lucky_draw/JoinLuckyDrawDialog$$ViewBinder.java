/*
 * Connects JoinLuckyDrawDialog's view fields to the views in its inflated layout, and later lets
 * them go. bind looks up each view by resource id in the given source, casts it to the field's
 * declared type and stores it on the target. unbind sets the same fields back to null. bind must
 * run before the dialog touches any of these fields, and both methods cover the same fifteen
 * fields.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class JoinLuckyDrawDialog$$ViewBinder<T extends JoinLuckyDrawDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is absent, so a layout
        // that lacks any of these views stops binding instead of leaving a null field. Plain View
        // fields like this one need no castView step.
        target.rootView = (View) finder.findRequiredView(source, R.id.vr, "field 'rootView'");
        // castView checks the found view against the field type and reuses the same description in
        // its error, so a layout that puts a different widget under this id is reported by field
        // name.
        target.tvCopyPwd = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2a, "field 'tvCopyPwd'"), R.id.a2a, "field 'tvCopyPwd'");
        target.imgClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.l5, "field 'imgClose'"), R.id.l5, "field 'imgClose'");
        target.imgIntro = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.la, "field 'imgIntro'"), R.id.la, "field 'imgIntro'");
        target.tvLuckyDrawItem = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2t, "field 'tvLuckyDrawItem'"), R.id.a2t, "field 'tvLuckyDrawItem'");
        target.tvLuckyDrawPassword = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2u, "field 'tvLuckyDrawPassword'"), R.id.a2u, "field 'tvLuckyDrawPassword'");
        target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a46, "field 'tvTime'"), R.id.a46, "field 'tvTime'");
        target.llCountdown = (View) finder.findRequiredView(source, R.id.ou, "field 'llCountdown'");
        target.llCommand = (View) finder.findRequiredView(source, R.id.os, "field 'llCommand'");
        target.rlJoinState = (View) finder.findRequiredView(source, R.id.v8, "field 'rlJoinState'");
        target.tvJoinState = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2r, "field 'tvJoinState'"), R.id.a2r, "field 'tvJoinState'");
        target.tvCountDownTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2c, "field 'tvCountDownTip'"), R.id.a2c, "field 'tvCountDownTip'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.tr, "field 'progressBar'"), R.id.tr, "field 'progressBar'");
        target.tvCountDown = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2b, "field 'tvCountDown'"), R.id.a2b, "field 'tvCountDown'");
        target.imgJoined = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.lb, "field 'imgJoined'"), R.id.lb, "field 'imgJoined'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the target's references to the view tree; any code that reads
        // these fields after unbind sees null.
        target.rootView = null;
        target.tvCopyPwd = null;
        target.imgClose = null;
        target.imgIntro = null;
        target.tvLuckyDrawItem = null;
        target.tvLuckyDrawPassword = null;
        target.tvTime = null;
        target.llCountdown = null;
        target.llCommand = null;
        target.rlJoinState = null;
        target.tvJoinState = null;
        target.tvCountDownTip = null;
        target.progressBar = null;
        target.tvCountDown = null;
        target.imgJoined = null;
    }
}
