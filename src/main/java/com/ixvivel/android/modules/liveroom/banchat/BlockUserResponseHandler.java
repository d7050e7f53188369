/*
 * Handles the reply to a block request made from the member list. On rst 0 it marks the entity
 * banned, removes its row, shows a toast with the user name, and logs a block event. The page tag
 * of that event is golive when the session user is the host and liveroom otherwise. Any other rst
 * shows a fixed error dialog, and the whole reply is ignored once the fragment is detached.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.AppLogReporter;
import tornevel.ResponseHandler;
import tornevel.ToastUtils;
import tornevel.UserSession;

import org.json.JSONObject;

final class BlockUserResponseHandler extends ResponseHandler {
    final BanChatListFragment fragment;
    final BanChatEntity entity;

    BlockUserResponseHandler(BanChatListFragment fragment, BanChatEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onResult(JSONObject response) {
        if (this.fragment.isAdded()) {
            if (response.optInt("rst") == 0) {
                // The flag is set on the shared entity object before removeEntity drops it from
                // both of the fragment's lists.
                this.entity.forbidden = 1;
                this.fragment.removeEntity(this.entity);
                String info = ((BaseActivity) this.fragment.getActivity()).getString(R.string.h6, this.entity.userName);
                ToastUtils.showToast((BaseActivity) this.fragment.getActivity(), info, 0);
                // For example, with host id 42 and session user 42 the event is tagged golive; any
                // other session user gets liveroom. Each branch returns after logging once.
                if (UserSession.getUserId() == this.fragment.hostUserId) {
                    AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), String.valueOf(this.fragment.hostUserId), "golive", "blocklist", "block", null, String.valueOf(this.entity.userId));
                    return;
                }
                AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), String.valueOf(this.fragment.hostUserId), "liveroom", "blocklist", "block", null, String.valueOf(this.entity.userId));
                return;
            }
            this.fragment.showMessageDialog(this.fragment.getString(R.string.hm));
        }
    }
}
