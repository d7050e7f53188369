/*
 * Fills the view fields of a ProfileActivity from a layout source, and clears them again. bind
 * looks up each view by its resource id through the Finder and casts it to the field's type. The
 * string it passes names the field for error reporting. unbind sets the same eight fields back to
 * null, so bind must run before the activity reads any of them.
 */
package com.ixvivel.android.modules.me;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.sdk.R;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // userHeadItem is a plain View, so the found view is stored without the castView step that
        // the typed fields below use.
        target.userHeadItem = (View) finder.findRequiredView(source, R.id.a4t, "field 'userHeadItem'");
        target.userHeadImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'"), R.id.a4s, "field 'userHeadImg'");
        target.usernameItem = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.username_item, "field 'usernameItem'"), R.id.username_item, "field 'usernameItem'");
        target.introduceItem = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.lw, "field 'introduceItem'"), R.id.lw, "field 'introduceItem'");
        target.userIdItem = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.a5a, "field 'userIdItem'"), R.id.a5a, "field 'userIdItem'");
        target.sexItem = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.wu, "field 'sexItem'"), R.id.wu, "field 'sexItem'");
        target.birthdayItem = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.aq, "field 'birthdayItem'"), R.id.aq, "field 'birthdayItem'");
        target.logoutItem = (MeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.logout_item, "field 'logoutItem'"), R.id.logout_item, "field 'logoutItem'");
    }

    @Override
    public void unbind(T target) {
        // Setting every bound field to null drops the activity's references to the view tree once
        // it is unbound.
        target.userHeadItem = null;
        target.userHeadImg = null;
        target.usernameItem = null;
        target.introduceItem = null;
        target.userIdItem = null;
        target.sexItem = null;
        target.birthdayItem = null;
        target.logoutItem = null;
    }
}
