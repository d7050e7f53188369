/*
 * Fills the view fields of a UserInfoViewHolder from its inflated row and clears them again;
 * ButterKnife looks up this binder for that holder class. bind finds each id on the source with
 * findRequiredView and casts it with castView to the field's declared type. The six fields typed
 * as plain View skip the cast and take the found view as is. unbind sets the same nineteen fields
 * back to null.
 */
package com.ixvivel.android.modules.profile_v1;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class UserProfileAdapter_V1$UserInfoViewHolder$$ViewBinder<T extends UserProfileAdapter_V1.UserInfoViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The same local is reused for every lookup; only the field assignment that follows keeps
        // each result.
        View view;
        view = finder.findRequiredView(source, R.id.ai, "field 'bgImage'");
        target.bgImage = finder.castView(view, R.id.ai, "field 'bgImage'");
        view = finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'");
        target.userHeadImg = finder.castView(view, R.id.a4s, "field 'userHeadImg'");
        view = finder.findRequiredView(source, R.id.so, "field 'officialImg'");
        target.officialImg = finder.castView(view, R.id.so, "field 'officialImg'");
        view = finder.findRequiredView(source, R.id.user_des_text, "field 'userDesText'");
        target.userDesText = finder.castView(view, R.id.user_des_text, "field 'userDesText'");
        view = finder.findRequiredView(source, R.id.user_name_text, "field 'userNameText'");
        target.userNameText = finder.castView(view, R.id.user_name_text, "field 'userNameText'");
        view = finder.findRequiredView(source, R.id.a51, "field 'userLevelImg'");
        target.userLevelImg = finder.castView(view, R.id.a51, "field 'userLevelImg'");
        view = finder.findRequiredView(source, R.id.qt, "field 'medalsView'");
        target.medalsView = finder.castView(view, R.id.qt, "field 'medalsView'");
        view = finder.findRequiredView(source, R.id.a4u, "field 'userIdText'");
        target.userIdText = finder.castView(view, R.id.a4u, "field 'userIdText'");
        view = finder.findRequiredView(source, R.id.follow_button, "field 'followButton'");
        target.followButton = finder.castView(view, R.id.follow_button, "field 'followButton'");
        view = finder.findRequiredView(source, R.id.h7, "field 'followNumText'");
        target.followNumText = finder.castView(view, R.id.h7, "field 'followNumText'");
        view = finder.findRequiredView(source, R.id.gj, "field 'fansNumText'");
        target.fansNumText = finder.castView(view, R.id.gj, "field 'fansNumText'");
        view = finder.findRequiredView(source, R.id.gc, "field 'familyLayoutDivider'");
        // Divider and layout fields are declared as plain View, so no cast is needed and the found
        // view is stored directly.
        target.familyLayoutDivider = view;
        view = finder.findRequiredView(source, R.id.gd, "field 'familyNameText'");
        target.familyNameText = finder.castView(view, R.id.gd, "field 'familyNameText'");
        view = finder.findRequiredView(source, R.id.gb, "field 'familyLayout'");
        target.familyLayout = view;
        view = finder.findRequiredView(source, R.id.ao, "field 'bioLayout'");
        target.bioLayout = view;
        view = finder.findRequiredView(source, R.id.ap, "field 'bioLayoutDivider'");
        target.bioLayoutDivider = view;
        view = finder.findRequiredView(source, R.id.a11, "field 'topFansLayoutDivider'");
        target.topFansLayoutDivider = view;
        view = finder.findRequiredView(source, R.id.a10, "field 'topFansLayout'");
        target.topFansLayout = view;
        view = finder.findRequiredView(source, R.id.f3, "field 'editBtn'");
        target.editBtn = finder.castView(view, R.id.f3, "field 'editBtn'");
    }

    @Override
    public void unbind(T target) {
        target.bgImage = null;
        target.userHeadImg = null;
        target.officialImg = null;
        target.userDesText = null;
        target.userNameText = null;
        target.userLevelImg = null;
        target.medalsView = null;
        target.userIdText = null;
        target.followButton = null;
        target.followNumText = null;
        target.fansNumText = null;
        target.familyLayoutDivider = null;
        target.familyNameText = null;
        target.familyLayout = null;
        target.bioLayout = null;
        target.bioLayoutDivider = null;
        target.topFansLayoutDivider = null;
        target.topFansLayout = null;
        target.editBtn = null;
    }
}
