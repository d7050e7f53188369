/*
 * Captures the fragment and one entity when built, so the confirm callback acts on that exact
 * entity even if the list changes before the user taps.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm action for mode 2: unbans the chosen user through unblockUser.
 */
final class UnblockUserConfirmListener implements CommonDialog.ConfirmListener {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    UnblockUserConfirmListener(BanChatListFragment fragment, BanChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onConfirm() {
        this.fragment.unblockUser(this.entity);
    }
}
