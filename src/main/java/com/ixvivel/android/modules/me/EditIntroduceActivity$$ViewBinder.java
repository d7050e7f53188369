/*
 * Binds EditIntroduceActivity's introduction text box (R.id.introduce_edit) and length counter
 * (R.id.dw) into its fields, and fails if either id is missing from the layout. unbind nulls both
 * fields so the activity no longer holds the views.
 */
package com.ixvivel.android.modules.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class EditIntroduceActivity$$ViewBinder<T extends EditIntroduceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.introduceEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.introduce_edit, "field 'introduceEdit'"), R.id.introduce_edit, "field 'introduceEdit'");
        target.countText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dw, "field 'countText'"), R.id.dw, "field 'countText'");
    }

    @Override
    public void unbind(T target) {
        target.introduceEdit = null;
        target.countText = null;
    }
}
