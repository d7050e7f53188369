/*
 * Handles the server reply to an add-admin request sent from the fragment's confirm dialog. When
 * rst is 0, it builds an unbanned entity from the reply fields, appends it to the fragment's list,
 * redraws the list, logs an add_admin event and shows a toast. Any other rst opens a message
 * dialog that uses the reply's desc text. A fixed string is used when desc is empty, and a
 * different fixed string replaces it for codes -500 and -404.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;

import tornevel.AppLogReporter;
import tornevel.ResponseHandler;
import tornevel.StringUtils;
import tornevel.ToastUtils;

import org.json.JSONObject;

final class AddAdminResponseHandler extends ResponseHandler {
    final BanChatListFragment fragment;

    AddAdminResponseHandler(BanChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(JSONObject result) {
        // Replies that arrive after the fragment is detached are dropped, because getString would
        // throw and getActivity would return null at that point.
        if (this.fragment.isAdded()) {
            int rst = result.optInt("rst");
            if (rst == 0) {
                String userName = result.optString("userName");
                int adminId = result.optInt("adminId");
                int level = result.optInt("level");
                String userImg = result.optString("userImg");

                // An adminId that is already listed is skipped silently, so a repeated success
                // reply adds no duplicate row and shows no toast or log.
                if (!this.fragment.containsUser(adminId)) {
                    BanChatEntity newAdmin = new BanChatEntity();
                    newAdmin.userName = userName;
                    newAdmin.userId = adminId;
                    // The new admin is stored as not banned, matching how admin mode shows every
                    // entity unfiltered.
                    newAdmin.forbidden = 0;
                    newAdmin.level = level;
                    newAdmin.userImg = userImg;
                    this.fragment.showContentState();
                    this.fragment.banChatEntities.add(newAdmin);
                    this.fragment.refreshItems();
                    AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), String.valueOf(this.fragment.hostUserId), "golive", "blocklist", "add_admin", null, String.valueOf(newAdmin.userId));
                    ToastUtils.showToast((BaseActivity) this.fragment.getActivity(), this.fragment.getString(R.string.h3), 1);
                }
            } else {
                String desc = result.optString("desc");
                if (StringUtils.isEmpty(desc)) {
                    desc = this.fragment.getString(R.string.h0);
                }
                // These two codes override the desc even when the server sent one.
                if (-500 == rst || -404 == rst) {
                    desc = this.fragment.getString(R.string.hl);
                }
                this.fragment.showMessageDialog(desc);
            }
        }
    }
}
