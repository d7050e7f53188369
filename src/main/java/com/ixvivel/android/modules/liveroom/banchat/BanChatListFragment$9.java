package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm action for mode 2: unbans the chosen user through unblockUser.
 */
final class BanChatListFragment$9 implements CommonDialog.ConfirmListener {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    BanChatListFragment$9(BanChatListFragment banChatListFragment, BanChatEntity banChatEntity) {
        this.fragment = banChatListFragment;
        this.entity = banChatEntity;
    }

    @Override
    public final void onConfirm() {
        this.fragment.unblockUser(this.entity);
    }
}
