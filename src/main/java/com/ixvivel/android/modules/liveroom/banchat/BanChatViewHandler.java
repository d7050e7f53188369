/*
 * Customizes the ban-chat list's loading layout. setupRetryView hooks the retry button to a
 * listener that shows loading and then calls lazyLoad. setupEmptyView picks the empty image from
 * fragment.pageType as it stands when the view is bound, so a mode change takes effect at the next
 * bind.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.BaseViewHandler;
import tornevel.BitmapUtils;

/**
 * Supplies the presenter's layout, binds its retry button, and picks the empty-state image for
 * each mode.
 */
final class BanChatViewHandler extends BaseViewHandler {
    final BanChatListFragment fragment;

    BanChatViewHandler(BanChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getLayoutResId() {
        // The layout the presenter inflates for this list; it must contain the R.id.kh, R.id.fa
        // and R.id.f9 children for the setup methods to find them.
        return R.layout.m;
    }

    @Override
    public final void setupRetryView(View parentView) {
        if (parentView != null) {
            View retryView = parentView.findViewById(R.id.kh);
            if (retryView != null) {
                // setOnClickListener replaces any earlier listener, so repeated setup leaves only
                // one retry handler.
                retryView.setOnClickListener(new BanChatRetryClickListener(this));
            }
        }
    }

    @Override
    public final void setupEmptyView(View parentView) {
        // Starts as null and stays null when no pageType branch matches, which skips the image
        // update below.
        Bitmap bitmap = null;
        if (parentView != null) {
            parentView.findViewById(R.id.fa);
            ImageView emptyImageView = (ImageView) parentView.findViewById(R.id.f9);
            if (emptyImageView != null) {
                // Mode 1 uses R.drawable.qk, 2 uses qc and 3 uses qb. For example, pageType 2
                // decodes qc; a value of 4 decodes nothing.
                if (this.fragment.pageType == 1) {
                    bitmap = BitmapUtils.decodeResourceRetry((BaseActivity) this.fragment.getActivity(), R.drawable.qk, 0);
                } else if (this.fragment.pageType == 2) {
                    bitmap = BitmapUtils.decodeResourceRetry((BaseActivity) this.fragment.getActivity(), R.drawable.qc, 0);
                } else if (this.fragment.pageType == 3) {
                    bitmap = BitmapUtils.decodeResourceRetry((BaseActivity) this.fragment.getActivity(), R.drawable.qb, 0);
                }
                // A null or recycled bitmap is not set, so the view keeps its current image; mode
                // 0 never gets one.
                if (bitmap != null && !bitmap.isRecycled()) {
                    emptyImageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
