package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm action for mode 1: bans the chosen member through blockUser.
 */
final class BanChatListFragment$10 implements CommonDialog.ConfirmListener {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    BanChatListFragment$10(BanChatListFragment banChatListFragment, BanChatEntity banChatEntity) {
        this.fragment = banChatListFragment;
        this.entity = banChatEntity;
    }

    @Override
    public final void onConfirm() {
        this.fragment.blockUser(this.entity);
    }
}
