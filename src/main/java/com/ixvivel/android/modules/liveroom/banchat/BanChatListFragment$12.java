package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm action for mode 3: removes the chosen admin through removeAdmin.
 */
final class BanChatListFragment$12 implements CommonDialog.ConfirmListener {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    BanChatListFragment$12(BanChatListFragment banChatListFragment, BanChatEntity banChatEntity) {
        this.fragment = banChatListFragment;
        this.entity = banChatEntity;
    }

    @Override
    public final void onConfirm() {
        this.fragment.removeAdmin(this.entity);
    }
}
