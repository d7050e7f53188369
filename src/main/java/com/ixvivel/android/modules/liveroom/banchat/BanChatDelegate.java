/*
 * Controls the live room's ban-chat button and the dialog it opens, reacting to events passed to
 * onEvent. bindView hides the button and wires its click to open a fresh BanChatDialog_V2 for the
 * current user id and to log the click. Events then show or hide the button, depending on whether
 * an add-admin or remove-admin command names the logged-in user or the room mode allows it.
 * Dialogs this class opened are dismissed on unbind and on some events.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.sdk.R;

import tornevel.LiveRoomStateBridge;
import tornevel.AppLogReporter;
import tornevel.ToastUtils;
import tornevel.UserSession;

import org.json.JSONObject;

public class BanChatDelegate extends LiveRoomStateBridge {

    @Bind(R.id.ac)
    ImageView banChatBtn;
    /**
     * Replaced on every click, so only the latest instance is dismissed later.
     */
    BanChatDialog_V2 banDialog;

    /**
     * Kept so unbindView can close the notice shown on admin removal.
     */
    private CommonDialog confirmDialog;

    public BanChatDelegate(BaseActivity context) {
        super(context);
    }

    @Override
    public final void unbindView() {
        // Closes both dialogs before handing over to the base unbind.
        dismissBanDialog();
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        super.unbindView();
    }

    @Override
    public final void bindView(View rootView) {
        super.bindView(rootView);

        banChatBtn.setVisibility(View.GONE);
        banChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog carrying the current user id under HOST_USER_ID.
                // The tag TAG_MANAGER means the dialog leaves out its admin tab, which it adds
                // only for TAG_HOST.
                banDialog = new BanChatDialog_V2();
                Bundle bundle = new Bundle();
                bundle.putInt("HOST_USER_ID", getCurrentUserId());
                banDialog.setArguments(bundle);
                if (!banDialog.isAdded()) {
                    banDialog.show(getActivity().getSupportFragmentManager(), "TAG_MANAGER");
                } else {
                    banDialog.dismissAllowingStateLoss();
                }

                AppLogReporter.reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()), "liveroom", "ban", null, null, null);
            }
        });
    }

    @Override
    public final void onEvent(EventWrapper event) {
        if (event == null) {
            return;
        }

        switch (event.getEventCode()) {
            case 49153: {
                // The payload is cast to a JSONObject. A missing adminId reads as 0, and cmd is
                // matched ignoring case.
                JSONObject data = (JSONObject) event.getData();
                String cmd = data.optString("cmd");
                if ("onAddAdmin".equalsIgnoreCase(cmd)) {
                    int userId = data.optInt("adminId");
                    if (UserSession.isLoggedIn() && userId == UserSession.getUserId()) {
                        banChatBtn.setVisibility(View.VISIBLE);
                        setRoomModeExtra(true);
                        showToast();
                    }
                } else if ("onDelAdmin".equalsIgnoreCase(cmd)) {
                    int userId = data.optInt("adminId");
                    if (UserSession.isLoggedIn() && userId == UserSession.getUserId()) {
                        banChatBtn.setVisibility(View.GONE);
                        setRoomModeExtra(false);
                        dismissBanDialog();
                        // The notice is kept in confirmDialog so unbindView can dismiss it if it
                        // is still open.
                        CommonDialog commonDialog = CommonDialog.create(getActivity())
                                .setMessage(getActivity().getString(R.string.ig))
                                .setConfirmText(getActivity().getString(R.string.cd));
                        commonDialog.show();
                        confirmDialog = commonDialog;
                    }
                }
                break;
            }

            case 49154: {
                //显示禁言按钮
                if (isRoomModeOne() || isRoomModeTwo()) {
                    if (banChatBtn != null) {
                        banChatBtn.setVisibility(View.VISIBLE);
                        if (isRoomModeTwo()) {
                            showToast();
                        }
                    }
                } else if (UserSession.isLoggedIn()) {
                    int userId = getCurrentUserId();
                    if (userId == UserSession.getUserId()) {
                        if (banChatBtn != null) {
                            banChatBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }

            // Both of these codes close an open ban dialog.
            case 8207:
            case 8223:
                dismissBanDialog();
                break;

            default:
                break;
        }
    }

    private void dismissBanDialog() {
        // Only dismisses a dialog that is actually showing. Allowing state loss lets this run
        // after the activity has saved its state.
        if (banDialog != null && banDialog.getDialog() != null && banDialog.getDialog().isShowing()) {
            banDialog.dismissAllowingStateLoss();
        }
    }

    private void showToast() {
        // The toast text comes from a fixed resource id.
        ToastUtils.makeToastFromResource(getActivity(), 2131689810, 1);
    }

    /**
     * 隐藏禁言按钮
     */
    public final void hideBanButton() {
        // banChatBtn is null before binding and after the view binder's unbind clears it.
        if (banChatBtn == null)
            return;

        banChatBtn.setVisibility(View.GONE);
    }
}
