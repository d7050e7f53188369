/*
 * Binds LoadingDelegate's five view fields from the source view through ButterKnife's Finder and
 * clears them again on unbind. findRequiredView fails, naming the quoted field, if an id is
 * missing, and castView converts each view to its field's declared type.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.sdk.R;

public class LoadingDelegate$$ViewBinder<T extends LoadingDelegate>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.p8, "field 'loadingBlurLayout'");
    target.loadingBlurLayout = finder.castView(view, R.id.p8, "field 'loadingBlurLayout'");
    view = finder.findRequiredView(source, R.id.p7, "field 'loadingImageView'");
    target.loadingImageView = finder.castView(view, R.id.p7, "field 'loadingImageView'");
    view = finder.findRequiredView(source, R.id.p6, "field 'mAnimContainerView'");
    // mAnimContainerView is declared as a plain View, so it is assigned directly without castView.
    target.mAnimContainerView = view;
    view = finder.findRequiredView(source, R.id.mj, "field 'mLoadingLeftIv'");
    target.mLoadingLeftIv = finder.castView(view, R.id.mj, "field 'mLoadingLeftIv'");
    view = finder.findRequiredView(source, R.id.mk, "field 'mLoadingRightIv'");
    target.mLoadingRightIv = finder.castView(view, R.id.mk, "field 'mLoadingRightIv'");
  }

  /**
   * After unbind, every bound field is null. LoadingDelegate's hide methods check these fields for
   * null, so they still work once this has run.
   */
  @Override public void unbind(T target) {
    target.loadingBlurLayout = null;
    target.loadingImageView = null;
    target.mAnimContainerView = null;
    target.mLoadingLeftIv = null;
    target.mLoadingRightIv = null;
  }
}
