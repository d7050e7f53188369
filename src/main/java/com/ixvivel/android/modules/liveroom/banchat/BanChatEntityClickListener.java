/*
 * Forwards row clicks from BanChatViewProvider to the fragment's onEntityClick, which opens the
 * confirm dialog for the current list mode.
 */
package com.ixvivel.android.modules.liveroom.banchat;

final class BanChatEntityClickListener implements BanChatViewProvider.OnEntityClickListener {
    final BanChatListFragment fragment;

    BanChatEntityClickListener(BanChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEntityClick(BanChatEntity entity) {
        this.fragment.onEntityClick(entity);
    }
}
