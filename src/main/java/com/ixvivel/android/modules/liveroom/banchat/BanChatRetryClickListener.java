package com.ixvivel.android.modules.liveroom.banchat;

import android.view.View;

/**
 * Retry shows the loading state first, then reloads the list for the current mode.
 */
final class BanChatRetryClickListener implements View.OnClickListener {
    final BanChatViewHandler viewHandler;

    BanChatRetryClickListener(BanChatViewHandler handler) {
        this.viewHandler = handler;
    }

    @Override
    public final void onClick(View v) {
        this.viewHandler.fragment.showLoadingState();
        this.viewHandler.fragment.lazyLoad();
    }
}
