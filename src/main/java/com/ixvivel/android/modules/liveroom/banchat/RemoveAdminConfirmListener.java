/*
 * On confirm, removes the admin whose entity was captured when the dialog was built, by passing it
 * to removeAdmin.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm action for mode 3: removes the chosen admin through removeAdmin.
 */
final class RemoveAdminConfirmListener implements CommonDialog.ConfirmListener {
    final BanChatListFragment fragment;
    /**
     * Fixed at construction, so confirming always acts on the row tapped to open this dialog.
     */
    final BanChatEntity entity;

    RemoveAdminConfirmListener(BanChatListFragment fragment, BanChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onConfirm() {
        this.fragment.removeAdmin(this.entity);
    }
}
