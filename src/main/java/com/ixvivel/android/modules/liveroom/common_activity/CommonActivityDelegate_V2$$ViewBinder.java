/*
 * Wires the views of a CommonActivityDelegate_V2 to its annotated fields, sends clicks on three of
 * those views to its onClick, and later clears the fields. bind looks up each view by resource id
 * in source through the finder, casts it to the field's type, and stores it on the target. The
 * description strings name the field, and the method where one applies, so a missing or wrongly
 * typed view can be reported. unbind nulls the same six fields that bind sets.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.android.common.view.BannerGalleryForActivity;
import com.ixvivel.android.common.view.CircleIndicatorForActivity;
import com.ixvivel.android.common.view.RoundAngleFrameLayout;
import com.ixvivel.sdk.R;

public class CommonActivityDelegate_V2$$ViewBinder<T extends CommonActivityDelegate_V2> implements ButterKnife.ViewBinder<T> {
    public CommonActivityDelegate_V2$$ViewBinder() {
    }

    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mActivityGallery = (BannerGalleryForActivity) finder.castView((View)finder.findRequiredView(source, R.id.d7, "field 'mActivityGallery'"), R.id.d7, "field 'mActivityGallery'");
        target.mIndicator = (CircleIndicatorForActivity) finder.castView((View)finder.findRequiredView(source, R.id.d6, "field 'mIndicator'"), R.id.d6, "field 'mIndicator'");
        // The view found here is both stored in a field and given a click listener, so its
        // description names both the field and the method.
        View view = (View)finder.findRequiredView(source, R.id.pk, "field 'mCloseLayout' and method 'onClick'");
        target.mCloseLayout = (FrameLayout) finder.castView(view, R.id.pk, "field 'mCloseLayout'");
        // DebouncingOnClickListener blocks rapid repeat clicks and passes each accepted click to
        // doClick, which forwards it to the target's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // view is reused for the next view, which is also both stored and made clickable.
        view = (View)finder.findRequiredView(source, R.id.bj, "field 'mCloseBtn' and method 'onClick'");
        target.mCloseBtn = (ImageButton) finder.castView(view, R.id.bj, "field 'mCloseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.bk, "field 'mEntranceDefaultBtn' and method 'onClick'");
        target.mEntranceDefaultBtn = (ImageButton) finder.castView(view, R.id.bk, "field 'mEntranceDefaultBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCommonActivityContent = (RoundAngleFrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.pl, "field 'mCommonActivityContent'"), R.id.pl, "field 'mCommonActivityContent'");
    }

    public void unbind(T target) {
        // After unbind the target holds no reference to the bound views, so none of its view
        // fields may be used until bind runs again.
        target.mActivityGallery = null;
        target.mIndicator = null;
        target.mCloseLayout = null;
        target.mCloseBtn = null;
        target.mEntranceDefaultBtn = null;
        target.mCommonActivityContent = null;
    }
}
