/*
 * Binds EditUserNameActivity's name box (R.id.a5b), clear button (R.id.ek) and counter (R.id.dw)
 * into its fields; findRequiredView fails if any id is missing from the layout. unbind sets all
 * three back to null so the activity stops holding the views.
 */
package com.ixvivel.android.modules.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class EditUserNameActivity$$ViewBinder<T extends EditUserNameActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.userNameEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.a5b, "field 'userNameEdit'"), R.id.a5b, "field 'userNameEdit'");
        target.deleteImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ek, "field 'deleteImg'"), R.id.ek, "field 'deleteImg'");
        target.countText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dw, "field 'countText'"), R.id.dw, "field 'countText'");
    }

    @Override
    public void unbind(T target) {
        target.userNameEdit = null;
        target.deleteImg = null;
        target.countText = null;
    }
}
