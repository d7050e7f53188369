/*
 * Manages the live room's loading cover: a blurred backdrop showing the current host's picture,
 * plus two icons animated in opposite directions. bindView starts decoding the icon bitmap on a
 * background AsyncTask and shows the image and animation right away, so the bitmap reaches the
 * icons later. hideLoading reverses both parts and checks every view for null, so it can run after
 * the views are unbound.
 */
package com.ixvivel.android.modules.liveroom;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import tornevel.BitmapUtils;
import tornevel.DeviceClassifier;
import tornevel.LiveRoomStateBridge;
import tornevel.SdkManager;
import tornevel.ServerUrls;

public class LoadingDelegate extends LiveRoomStateBridge {

    @Bind(R.id.p8) RelativeLayout loadingBlurLayout;
    @Bind(R.id.p7) RecyclingImageView loadingImageView;

    // container view
    @Bind(R.id.p6) View mAnimContainerView;

    // loading animation icon
    @Bind(R.id.mj) ImageView mLoadingLeftIv;
    @Bind(R.id.mk) ImageView mLoadingRightIv;

    /**
     * Both animations are loaded fresh on each startLoadingAnimation call and kept only as the
     * last ones started.
     */
    private Animation leftAnim;
    private Animation rightAnim;

    public LoadingDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override public final void bindView(View view) {
        super.bindView(view);
        new AsyncTask<Integer, Void, Bitmap>() {

            @Override
            protected final Bitmap doInBackground(Integer... params) {
                // Decoding runs on the AsyncTask worker thread so the main thread never waits on
                // the resource.
                return BitmapUtils.decodeResourceRetry(getActivity(), R.drawable.h6, 0);
            }

            @Override
            protected final void onPostExecute(Bitmap bitmap) {
                // The activity may have finished while decoding ran, so the result is dropped
                // rather than touching its views.
                if (!isActivityActive()) return;
                // A null or recycled bitmap is skipped, and the icons keep whatever image they
                // already had.
                if (bitmap != null && !bitmap.isRecycled()) {
                    mLoadingLeftIv.setImageBitmap(bitmap);
                    mLoadingRightIv.setImageBitmap(bitmap);
                }
            }
        }.execute();

        // These run without waiting for the decode, so the icons can start animating before their
        // bitmap is set.
        showLoadingImage();
        startLoadingAnimation();
    }

    public final void showLoadingImage() {
        loadingBlurLayout.setVisibility(View.VISIBLE);
        loadingImageView.setVisibility(View.VISIBLE);
        UserEntity currentHost = getCurrentUser();
        // With no current user there is no picture URL, so the drawable that also serves as the
        // load placeholder is shown directly.
        if (currentHost != null) {
            SdkManager.getService()
                    .loadImage(getActivity(), ServerUrls.toImageUrl(currentHost.pic), loadingImageView,
                            R.drawable.di);
        } else {
            loadingImageView.setImageResource(R.drawable.di);
        }
    }

    /**
     * Clearing the drawable before hiding means the view keeps no reference to the host's bitmap
     * while it is gone.
     */
    private void hideLoadingImage() {
        if (loadingImageView != null) {
            loadingImageView.setImageDrawable(null);
            loadingImageView.setVisibility(View.GONE);
        }
    }

    public final void startLoadingAnimation() {
        loadingBlurLayout.setVisibility(View.VISIBLE);
        // On low-end devices the animated icons are never started, and their container is hidden
        // instead.
        if (!DeviceClassifier.isLowEndDevice(getActivity())) {
            mAnimContainerView.setVisibility(View.VISIBLE);

            leftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.b);
            rightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.c);
            mLoadingLeftIv.startAnimation(leftAnim);
            mLoadingRightIv.startAnimation(rightAnim);
        } else {
            mAnimContainerView.setVisibility(View.GONE);
        }
    }

    private void clearLoadingAnimation() {
        // This repeats the device check from startLoadingAnimation: on low-end devices no
        // animation was started, so nothing here is touched.
        if (!DeviceClassifier.isLowEndDevice(getActivity())) {
            if (mLoadingLeftIv != null) {
                mLoadingLeftIv.clearAnimation();
            }
            if (mLoadingRightIv != null) {
                mLoadingRightIv.clearAnimation();
            }
            if (mAnimContainerView != null) {
                mAnimContainerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the host image, then stops the icon animation, then hides the blur layer that holds
     * both.
     */
    public final void hideLoading() {
        hideLoadingImage();
        clearLoadingAnimation();
        if (loadingBlurLayout != null) {
            loadingBlurLayout.setVisibility(View.GONE);
        }
    }
}
