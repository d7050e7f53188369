package com.ixvivel.android.modules.livehall;

import android.view.View;
import android.widget.TextView;

import com.ixvivel.sdk.R;

import tornevel.BaseViewHandler;

/**
 * Supplies the retry-state and empty-state views for attachLoadingLayout. Either view may be null or
 * lack the child id, so every lookup is checked.
 */
final class FollowingViewHandler extends BaseViewHandler {
    final FollowingFragment fragment;

    FollowingViewHandler(FollowingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setupRetryView(View retryView) {
        if (retryView != null) {
            View retryButton = retryView.findViewById(R.id.kh);
            if (retryButton != null) {
                retryButton.setOnClickListener(new FollowingRetryClickListener(this));
            }
        }
    }

    @Override
    public final void setupEmptyView(View emptyView) {
        if (emptyView != null) {
            TextView titleView = (TextView) emptyView.findViewById(R.id.fa);
            if (titleView != null) {
                // The empty-view title is set to R.string.n5 each time the empty view is bound.
                titleView.setText(this.fragment.getResources().getString(R.string.n5));
            }
        }
    }
}
