package com.ixvivel.android.modules.livehall;

import tornevel.RefreshLoadMoreHelper;

/**
 * Load-more handler. It forwards to presenter3.onEmpty.
 */
final class FollowingFragment$2 implements RefreshLoadMoreHelper.LoadMoreListener {
    final FollowingFragment this$0;

    FollowingFragment$2(FollowingFragment followingFragment) {
        this.this$0 = followingFragment;
    }

    @Override
    public final void onLoadMore() {
        this.this$0.presenter3.onEmpty();
    }
}
