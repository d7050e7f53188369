/*
 * Binds the user card dialog's layout views to its fields and routes their taps to the dialog's
 * single onClick handler, then drops those field references on unbind. bind looks up each view by
 * resource id through the Finder, casts it to the field's declared type, and for clickable views
 * attaches a debouncing listener that forwards to target.onClick. Five views (tp, a64, a6, gh, h5)
 * get only a listener and no field. unbind nulls exactly the fields bind assigned, so bind must
 * run before any of those fields is read, and the fields are null again after unbind.
 */
package com.ixvivel.android.modules.liveroom.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.android.common.view.FixScaleImageView;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.sdk.R;

/**
 * Generic over the target type, so any subclass of UserCardDialog can use the same binder. The
 * fields are written directly, which only works because they are package-visible and this class
 * sits in the same package.
 */
public class UserCardDialog$$ViewBinder<T extends UserCardDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup. findRequiredView throws with the quoted
        // description when the id is missing from the inflated layout, so a renamed or removed id
        // fails here at bind time rather than later as a null field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.a65, "field 'vipEffectImg'");
        // castView fails with the same description if the found view is not a FixScaleImageView,
        // so the layout and the field type must agree.
        target.vipEffectImg = (FixScaleImageView) finder.castView(view, R.id.a65, "field 'vipEffectImg'");
        // The description names both the field and the method because this one view serves as
        // both. A missing id reports both uses.
        view = (View) finder.findRequiredView(source, R.id.k4, "field 'hostImage' and method 'onClick'");
        target.hostImage = (VipAvatarView) finder.castView(view, R.id.k4, "field 'hostImage'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
        // run once more, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every clickable view shares this one handler. The dialog tells the views apart
                // by clicked.getId(), so each id here must also appear in the onClick switch.
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ka, "field 'hostOfficialVIcon'");
        target.hostOfficialVIcon = (ImageView) finder.castView(view, R.id.ka, "field 'hostOfficialVIcon'");
        view = (View) finder.findRequiredView(source, R.id.a6g, "field 'medalsView'");
        target.medalsView = (MedalsView) finder.castView(view, R.id.a6g, "field 'medalsView'");
        view = (View) finder.findRequiredView(source, R.id.k9, "field 'hostName'");
        target.hostName = (TextView) finder.castView(view, R.id.k9, "field 'hostName'");
        view = (View) finder.findRequiredView(source, R.id.k7, "field 'hostLevelImg'");
        target.hostLevelImg = (ImageView) finder.castView(view, R.id.k7, "field 'hostLevelImg'");
        view = (View) finder.findRequiredView(source, R.id.k5, "field 'hostIntroduce'");
        target.hostIntroduce = (TextView) finder.castView(view, R.id.k5, "field 'hostIntroduce'");
        view = (View) finder.findRequiredView(source, R.id.kd, "field 'hostUseridText'");
        target.hostUseridText = (TextView) finder.castView(view, R.id.kd, "field 'hostUseridText'");
        view = (View) finder.findRequiredView(source, R.id.gf, "field 'fansCountText'");
        target.fansCountText = (TextView) finder.castView(view, R.id.gf, "field 'fansCountText'");
        view = (View) finder.findRequiredView(source, R.id.h3, "field 'followCountText'");
        target.followCountText = (TextView) finder.castView(view, R.id.h3, "field 'followCountText'");
        view = (View) finder.findRequiredView(source, R.id.uh, "field 'receiveCoinText'");
        target.receiveCoinText = (TextView) finder.castView(view, R.id.uh, "field 'receiveCoinText'");
        view = (View) finder.findRequiredView(source, R.id.h9, "field 'followUnfollowBtn' and method 'onClick'");
        target.followUnfollowBtn = (TextView) finder.castView(view, R.id.h9, "field 'followUnfollowBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ab, "field 'banBtnDivider'");
        // Fields declared as plain View need no cast, so the found view is assigned as is.
        target.banBtnDivider = view;
        view = (View) finder.findRequiredView(source, R.id.aa, "field 'banBtn' and method 'onClick'");
        target.banBtn = (TextView) finder.castView(view, R.id.aa, "field 'banBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.p9, "field 'loadingLayout'");
        target.loadingLayout = view;
        view = (View) finder.findRequiredView(source, R.id.ao, "field 'bioLayout'");
        target.bioLayout = view;
        view = (View) finder.findRequiredView(source, R.id.a0u, "field 'topFanFirst' and method 'onClick'");
        target.topFanFirst = (ImageView) finder.castView(view, R.id.a0u, "field 'topFanFirst'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.a0y, "field 'topFanSecond' and method 'onClick'");
        target.topFanSecond = (ImageView) finder.castView(view, R.id.a0y, "field 'topFanSecond'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.a0z, "field 'topFanThird' and method 'onClick'");
        target.topFanThird = (ImageView) finder.castView(view, R.id.a0z, "field 'topFanThird'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The three medal views beside the top-fan avatars are bound as plain Views. The dialog
        // only toggles their visibility.
        view = (View) finder.findRequiredView(source, R.id.a0v, "field 'topFanMedalFirst'");
        target.topFanMedalFirst = view;
        view = (View) finder.findRequiredView(source, R.id.a0w, "field 'topFanMedalSecond'");
        target.topFanMedalSecond = view;
        view = (View) finder.findRequiredView(source, R.id.a0x, "field 'topFanMedalThird'");
        target.topFanMedalThird = view;
        view = (View) finder.findRequiredView(source, R.id.ux, "field 'reportTv' and method 'onClick'");
        target.reportTv = (TextView) finder.castView(view, R.id.ux, "field 'reportTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.q, "field 'addAdminTv' and method 'onClick'");
        target.addAdminTv = (TextView) finder.castView(view, R.id.q, "field 'addAdminTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ej, "field 'deleteAdminTv' and method 'onClick'");
        target.deleteAdminTv = (TextView) finder.castView(view, R.id.ej, "field 'deleteAdminTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // getVipLayout is both stored and made clickable. Its visibility is later driven by the
        // profile's noble_id.
        view = (View) finder.findRequiredView(source, R.id.hp, "field 'getVipLayout' and method 'onClick'");
        target.getVipLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.em, "field 'dialogLayout'");
        target.dialogLayout = view;
        view = (View) finder.findRequiredView(source, R.id.k2, "field 'hostBgCircleImg'");
        target.hostBgCircleImg = (ImageView) finder.castView(view, R.id.k2, "field 'hostBgCircleImg'");
        view = (View) finder.findRequiredView(source, R.id.br, "field 'btnLayoutDivider'");
        target.btnLayoutDivider = view;
        view = (View) finder.findRequiredView(source, R.id.bq, "field 'btnLayout'");
        target.btnLayout = view;
        // Listener-only binding: the view must exist but is not kept in a field, so unbind has
        // nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.tp, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.a64, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.a6, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gh, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.h5, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        target.vipEffectImg = null;
        target.hostImage = null;
        target.hostOfficialVIcon = null;
        target.medalsView = null;
        target.hostName = null;
        target.hostLevelImg = null;
        target.hostIntroduce = null;
        target.hostUseridText = null;
        target.fansCountText = null;
        target.followCountText = null;
        target.receiveCoinText = null;
        target.followUnfollowBtn = null;
        target.banBtnDivider = null;
        target.banBtn = null;
        target.loadingLayout = null;
        target.bioLayout = null;
        target.topFanFirst = null;
        target.topFanSecond = null;
        target.topFanThird = null;
        target.topFanMedalFirst = null;
        target.topFanMedalSecond = null;
        target.topFanMedalThird = null;
        target.reportTv = null;
        target.addAdminTv = null;
        target.deleteAdminTv = null;
        target.getVipLayout = null;
        target.dialogLayout = null;
        target.hostBgCircleImg = null;
        target.btnLayoutDivider = null;
        target.btnLayout = null;
    }
}
