/*
 * Reloads the list on each pull through lazyLoad. Unlike the retry button, it does not switch to
 * the loading state first.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import tornevel.RefreshLoadMoreHelper;

/**
 * Pull-to-refresh reloads the list for the current mode.
 */
final class BanChatRefreshListener implements RefreshLoadMoreHelper.RefreshListener {
    final BanChatListFragment fragment;

    BanChatRefreshListener(BanChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.lazyLoad();
    }
}
