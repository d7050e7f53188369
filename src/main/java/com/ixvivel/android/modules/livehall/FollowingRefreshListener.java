/*
 * Relays each refresh swipe to the fragment's presenter. listPresenter is read at every call, so
 * it must be assigned before the first swipe.
 */
package com.ixvivel.android.modules.livehall;

import tornevel.RefreshLoadMoreHelper;

/**
 * Pull-to-refresh handler. A swipe forwards to listPresenter.refresh.
 */
final class FollowingRefreshListener implements RefreshLoadMoreHelper.RefreshListener {
    final FollowingFragment fragment;

    FollowingRefreshListener(FollowingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.listPresenter.refresh();
    }
}
