/*
 * Relays the helper's load-more callback to the fragment's presenter. listPresenter is read at
 * each call, so it must be set before the first load-more fires.
 */
package com.ixvivel.android.modules.livehall;

import tornevel.RefreshLoadMoreHelper;

/**
 * Load-more handler. It forwards to listPresenter.loadMore.
 */
final class FollowingLoadMoreListener implements RefreshLoadMoreHelper.LoadMoreListener {
    final FollowingFragment fragment;

    FollowingLoadMoreListener(FollowingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        this.fragment.listPresenter.loadMore();
    }
}
