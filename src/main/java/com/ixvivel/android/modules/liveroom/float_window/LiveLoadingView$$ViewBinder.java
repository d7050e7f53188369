/*
 * Copies five required views from the inflated source into the public fields of a LiveLoadingView,
 * and clears them again on unbind. bind looks up each view by resource id and casts it to the
 * field's type; the quoted field name is the description the finder reports if a view is missing
 * or has the wrong type.
 */
package com.ixvivel.android.modules.liveroom.float_window;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.sdk.R;

public class LiveLoadingView$$ViewBinder<T extends LiveLoadingView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.loadingBlurLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.p8, "field 'loadingBlurLayout'"), R.id.p8, "field 'loadingBlurLayout'");
        target.loadingImageView = (RecyclingImageView) finder.castView((View) finder.findRequiredView(source, R.id.p7, "field 'loadingImageView'"), R.id.p7, "field 'loadingImageView'");
        // No cast is needed here because the field is declared as a plain View.
        target.mAnimContainerView = (View) finder.findRequiredView(source, R.id.p6, "field 'mAnimContainerView'");
        target.mLoadingLeftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mj, "field 'mLoadingLeftIv'"), R.id.mj, "field 'mLoadingLeftIv'");
        target.mLoadingRightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mk, "field 'mLoadingRightIv'"), R.id.mk, "field 'mLoadingRightIv'");
    }

    /**
     * Nulls every field that bind set, so the target keeps no references to the unbound view tree.
     */
    @Override
    public void unbind(T target) {
        target.loadingBlurLayout = null;
        target.loadingImageView = null;
        target.mAnimContainerView = null;
        target.mLoadingLeftIv = null;
        target.mLoadingRightIv = null;
    }
}
