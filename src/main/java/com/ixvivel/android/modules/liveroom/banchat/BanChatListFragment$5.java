package com.ixvivel.android.modules.liveroom.banchat;

import tornevel.RefreshLoadMoreHelper;

/**
 * Pull-to-refresh reloads the list for the current mode.
 */
final class BanChatListFragment$5 implements RefreshLoadMoreHelper.RefreshListener {
    final BanChatListFragment fragment;

    BanChatListFragment$5(BanChatListFragment banChatListFragment) {
        this.fragment = banChatListFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.lazyLoad();
    }
}
