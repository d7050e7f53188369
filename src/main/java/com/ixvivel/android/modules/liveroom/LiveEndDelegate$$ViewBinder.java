/*
 * Connects each LiveEndDelegate view field to its view in the given source. bind looks up every id
 * and assigns it, and unbind sets every field back to null. The delegate's listeners and show and
 * hide methods depend on bind having run. After unbind, every access to these fields finds null.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.FButton;
import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.sdk.R;

public class LiveEndDelegate$$ViewBinder<T extends LiveEndDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent. castView
        // fails the same way when the view is not of the field's type, so a layout mismatch shows
        // up here rather than later as a null field.
        target.liveEndLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.oc, "field 'liveEndLayout'"), R.id.oc, "field 'liveEndLayout'");
        target.liveEndBgImageView = (RecyclingImageView) finder.castView((View) finder.findRequiredView(source, R.id.op, "field 'liveEndBgImageView'"), R.id.op, "field 'liveEndBgImageView'");
        target.liveEndText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.live_end_text, "field 'liveEndText'"), R.id.live_end_text, "field 'liveEndText'");
        target.userHeadImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'"), R.id.a4s, "field 'userHeadImg'");
        target.userNameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_text, "field 'userNameText'"), R.id.user_name_text, "field 'userNameText'");
        target.userDesText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_des_text, "field 'userDesText'"), R.id.user_des_text, "field 'userDesText'");
        target.viewsLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.a63, "field 'viewsLayout'"), R.id.a63, "field 'viewsLayout'");
        target.fourAmToFourAmText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.hc, "field 'fourAmToFourAmText'"), R.id.hc, "field 'fourAmToFourAmText'");
        target.viewersCountText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a60, "field 'viewersCountText'"), R.id.a60, "field 'viewersCountText'");
        target.liveTimeText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ol, "field 'liveTimeText'"), R.id.ol, "field 'liveTimeText'");
        target.followButton = (FButton) finder.castView((View) finder.findRequiredView(source, R.id.follow_button, "field 'followButton'"), R.id.follow_button, "field 'followButton'");
        // Fields declared as plain View need no type check, so the lookup result is assigned
        // directly. reEnterBtn and errorNextBtn are bound the same way.
        target.hostOfficialIcon = (View) finder.findRequiredView(source, R.id.ka, "field 'hostOfficialIcon'");
        target.hostUserIdText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.kd, "field 'hostUserIdText'"), R.id.kd, "field 'hostUserIdText'");
        target.liveErrorLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.od, "field 'liveErrorLayout'"), R.id.od, "field 'liveErrorLayout'");
        // The error screen's views are looked up in the same source, so the end layout and the
        // error layout must both be inside it.
        target.errorBlurImg = (RecyclingImageView) finder.castView((View) finder.findRequiredView(source, R.id.fy, "field 'errorBlurImg'"), R.id.fy, "field 'errorBlurImg'");
        target.errorText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.g2, "field 'errorText'"), R.id.g2, "field 'errorText'");
        target.reEnterBtn = (View) finder.findRequiredView(source, R.id.uf, "field 'reEnterBtn'");
        target.errorNextBtn = (View) finder.findRequiredView(source, R.id.g1, "field 'errorNextBtn'");
        // A lookup that fails anywhere above stops bind partway, leaving the later fields unset.
        target.errorCodeText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.g0, "field 'errorCodeText'"), R.id.g0, "field 'errorCodeText'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference lets the views be collected after the delegate is detached. The
        // order of the assignments does not matter.
        target.liveEndLayout = null;
        target.liveEndBgImageView = null;
        target.liveEndText = null;
        target.userHeadImg = null;
        target.userNameText = null;
        target.userDesText = null;
        target.viewsLayout = null;
        target.fourAmToFourAmText = null;
        target.viewersCountText = null;
        target.liveTimeText = null;
        target.followButton = null;
        target.hostOfficialIcon = null;
        target.hostUserIdText = null;
        target.liveErrorLayout = null;
        target.errorBlurImg = null;
        target.errorText = null;
        target.reEnterBtn = null;
        target.errorNextBtn = null;
        target.errorCodeText = null;
    }
}
