package com.ixvivel.android.modules.livehall;

import android.view.View;
import android.widget.TextView;

import com.ixvivel.sdk.R;

import tornevel.BaseViewHandler;

/**
 * Supplies the empty-state and error-state views for bindPresenter. Either view may be null or
 * lack the child id, so every lookup is checked.
 */
final class FollowingFragment$4 extends BaseViewHandler {
    final FollowingFragment this$0;

    FollowingFragment$4(FollowingFragment followingFragment) {
        this.this$0 = followingFragment;
    }

    @Override
    public final void setupRetryView(View emptyView) {
        if (emptyView != null) {
            View loadingView = emptyView.findViewById(R.id.kh);
            if (loadingView != null) {
                loadingView.setOnClickListener(new FollowingFragment$4$1(this));
            }
        }
    }

    @Override
    public final void setupEmptyView(View errorView) {
        if (errorView != null) {
            TextView titleView = (TextView) errorView.findViewById(R.id.fa);
            if (titleView != null) {
                // The error title is set to R.string.n5 each time the error view is bound.
                titleView.setText(this.this$0.getResources().getString(R.string.n5));
            }
        }
    }
}
