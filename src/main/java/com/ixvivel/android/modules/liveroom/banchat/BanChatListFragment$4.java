package com.ixvivel.android.modules.liveroom.banchat;

/**
 * Runs 300 ms after the last user row is removed and switches to the empty state.
 */
final class BanChatListFragment$4 implements Runnable {
    final BanChatListFragment fragment;

    BanChatListFragment$4(BanChatListFragment banChatListFragment) {
        this.fragment = banChatListFragment;
    }

    @Override
    public final void run() {
        this.fragment.destroyPresenter();
    }
}
