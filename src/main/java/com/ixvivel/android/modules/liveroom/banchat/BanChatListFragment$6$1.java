package com.ixvivel.android.modules.liveroom.banchat;

import android.view.View;

/**
 * Retry restarts the presenter first, then reloads the list for the current mode.
 */
final class BanChatListFragment$6$1 implements View.OnClickListener {
    final BanChatListFragment$6 viewHandler;

    BanChatListFragment$6$1(BanChatListFragment$6 handler) {
        this.viewHandler = handler;
    }

    @Override
    public final void onClick(View v) {
        this.viewHandler.fragment.startPresenter();
        this.viewHandler.fragment.lazyLoad();
    }
}
