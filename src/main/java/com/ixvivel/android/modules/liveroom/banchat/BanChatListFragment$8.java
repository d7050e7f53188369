package com.ixvivel.android.modules.liveroom.banchat;

/**
 * Forwards row taps to the fragment, which picks the action based on the mode.
 */
final class BanChatListFragment$8 implements BanChatViewProvider.OnEntityClickListener {
    final BanChatListFragment fragment;

    BanChatListFragment$8(BanChatListFragment banChatListFragment) {
        this.fragment = banChatListFragment;
    }

    @Override
    public final void onEntityClick(BanChatEntity entity) {
        this.fragment.onEntityClick(entity);
    }
}
