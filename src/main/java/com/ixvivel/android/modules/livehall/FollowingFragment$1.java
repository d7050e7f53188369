package com.ixvivel.android.modules.livehall;

import tornevel.RefreshLoadMoreHelper;

/**
 * Pull-to-refresh handler. A swipe forwards to presenter3.onLoadEnd.
 */
final class FollowingFragment$1 implements RefreshLoadMoreHelper.RefreshListener {
    final FollowingFragment this$0;

    FollowingFragment$1(FollowingFragment followingFragment) {
        this.this$0 = followingFragment;
    }

    @Override
    public final void onRefresh() {
        this.this$0.presenter3.onLoadEnd();
    }
}
