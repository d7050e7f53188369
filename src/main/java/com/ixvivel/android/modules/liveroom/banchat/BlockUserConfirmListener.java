/*
 * On confirm, bans the member whose entity was captured when the dialog was built, by passing it
 * to the fragment's blockUser.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm action for mode 1: bans the chosen member through blockUser.
 */
final class BlockUserConfirmListener implements CommonDialog.ConfirmListener {
    final BanChatListFragment fragment;
    /**
     * Fixed at construction, so confirming always acts on the row tapped to open this dialog.
     */
    final BanChatEntity entity;

    BlockUserConfirmListener(BanChatListFragment fragment, BanChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onConfirm() {
        this.fragment.blockUser(this.entity);
    }
}
