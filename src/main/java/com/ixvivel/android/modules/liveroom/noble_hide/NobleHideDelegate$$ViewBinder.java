/*
 * Binds NobleHideDelegate's close button field to its view and clears it on unbind.
 */
package com.ixvivel.android.modules.liveroom.noble_hide;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class NobleHideDelegate$$ViewBinder<T extends NobleHideDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nobleCloseBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sa, "field 'nobleCloseBtn'"), R.id.sa, "field 'nobleCloseBtn'");
    }

    /**
     * Once the field is null, updateCloseButton's null check makes it return early.
     */
    @Override
    public void unbind(T target) {
        target.nobleCloseBtn = null;
    }
}
