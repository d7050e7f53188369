/*
 * Handles the reply to an unblock request made from the blocked list. On rst 0 it clears the
 * entity's banned flag, removes its row, shows a toast with the user name, and logs an unblock
 * event. The event is tagged golive when the session user is the host and liveroom otherwise. Any
 * other rst shows a fixed error dialog, and replies after detach are ignored.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.AppLogReporter;
import tornevel.ResponseHandler;
import tornevel.ToastUtils;
import tornevel.UserSession;

import org.json.JSONObject;

final class UnblockUserResponseHandler extends ResponseHandler {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    UnblockUserResponseHandler(BanChatListFragment fragment, BanChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onResult(JSONObject response) {
        if (this.fragment.isAdded()) {
            if (response.optInt("rst") == 0) {
                // The flag is cleared on the shared entity object before removeEntity drops it
                // from both lists; the member list learns of the change only on its own reload.
                this.entity.forbidden = 0;
                this.fragment.removeEntity(this.entity);
                String info = ((BaseActivity) this.fragment.getActivity()).getString(R.string.kd, this.entity.userName);
                ToastUtils.showToast((BaseActivity) this.fragment.getActivity(), info, 0);
                // For example, host 42 unblocking while signed in as 42 logs golive, and any other
                // session user logs liveroom; each branch returns after one log.
                if (UserSession.getUserId() == this.fragment.hostUserId) {
                    AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), String.valueOf(this.fragment.hostUserId), "golive", "blocklist", "unblock", null, String.valueOf(this.entity.userId));
                    return;
                }
                AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), String.valueOf(this.fragment.hostUserId), "liveroom", "blocklist", "unblock", null, String.valueOf(this.entity.userId));
                return;
            }
            this.fragment.showMessageDialog(this.fragment.getString(R.string.hq));
        }
    }
}
