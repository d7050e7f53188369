/*
 * Handles the reply to a remove-admin request. On rst 0 it removes the admin's row and logs a
 * del_admin event that is always tagged golive, with no success toast. Any other rst shows a toast
 * built from a fixed resource string, and nothing happens once the fragment is detached.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.AppLogReporter;
import tornevel.ResponseHandler;
import tornevel.ToastUtils;

import org.json.JSONObject;

final class RemoveAdminResponseHandler extends ResponseHandler {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    RemoveAdminResponseHandler(BanChatListFragment fragment, BanChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onResult(JSONObject response) {
        if (this.fragment.isAdded()) {
            if (response.optInt("rst") == 0) {
                // The row is removed only after the server confirms, so a failure leaves the admin
                // listed.
                this.fragment.removeEntity(this.entity);
                AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), String.valueOf(this.fragment.hostUserId), "golive", "blocklist", "del_admin", null, String.valueOf(this.entity.userId));
            } else {
                ToastUtils.makeToastFromResource((BaseActivity) this.fragment.getActivity(), R.string.hn, 1);
            }
        }
    }
}
