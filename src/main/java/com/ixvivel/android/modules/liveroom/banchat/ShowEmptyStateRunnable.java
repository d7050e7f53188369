/*
 * Posted by removeEntity with a 300 ms delay so that the empty state appears after the last row is
 * removed.
 */
package com.ixvivel.android.modules.liveroom.banchat;

final class ShowEmptyStateRunnable implements Runnable {
    final BanChatListFragment fragment;

    ShowEmptyStateRunnable(BanChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.showEmptyState();
    }
}
