/*
 * Drives the live-room button that toggles the noble effect. A click that passes an 800 ms
 * debounce hides the button for users without a noble level. Otherwise it turns the effect back on
 * when the shared ListState is dirty, or turns it off, showing NobleHideConfirmDialog first the
 * first time. Each toggle updates the config through VipConfigProtocol; on success it sends a room
 * message, flips ListState.dirty and calls updateCloseButton, which sets the button's visibility
 * and icon from the noble level, the entries and that flag.
 */
package com.ixvivel.android.modules.liveroom.noble_hide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import org.json.JSONObject;

import tornevel.ApiError;
import tornevel.ListState;
import tornevel.LiveRoomStateBridge;
import tornevel.MessageBuilder;
import tornevel.PreferenceStoreHolder;
import tornevel.RequestManager;
import tornevel.ResponseHandler;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserSession;
import tornevel.VipConfigProtocol;

public class NobleHideDelegate extends LiveRoomStateBridge {

    /**
     * Time of the last accepted click: a click at 1000 ms sets it, one at 1500 ms is dropped
     * because 500 < 800, and one at 1900 ms is accepted.
     */
    private long lastClickTime = 0L;
    /**
     * Set by event 53249 and consumed by the next 45131 that carries data, so each 53249 leads to
     * at most one config fetch.
     */
    private boolean pendingNobleCheck = false;
    /**
     * Kept so unbindView can dismiss a dialog that is still on screen.
     */
    private Dialog confirmDialog;

    @Bind(R.id.sa)
    ImageView nobleCloseBtn;

    public NobleHideDelegate(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        nobleCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime < 800L) return;
                lastClickTime = now;
                if (UserSession.getNobleLevel() <= 0) {
                    nobleCloseBtn.setVisibility(View.GONE);
                } else if (ListState.Holder.getInstance().dirty) {
                    new VipConfigProtocol().updateNobleConfig(0, new VipConfigProtocol.NobleUpdateCallback() {
                        public void onSuccess() {
                            int userId = getCurrentUserId();
                            int nobleLevel = UserSession.getNobleLevel();
                            int avatarDecorationId = UserSession.getAvatarDecorationId();
                            RequestManager.SingletonHolder.getInstance().dispatchWhenReady(userId, MessageBuilder.nobleOpenMessage(userId, nobleLevel, avatarDecorationId), new ResponseHandler() {
                                public void onResult(JSONObject response) {
                                    // Only a nonzero rst with a non-empty desc is shown to the
                                    // user; the response does not affect the local state set
                                    // below.
                                    if (response.optInt("rst") != 0) {
                                        String desc = response.optString("desc");
                                        if (StringUtils.isNotEmpty(desc)) {
                                            ToastUtils.showToast(NobleHideDelegate.this.getActivity(), desc, 0);
                                        }
                                    }
                                }
                            });
                            // Runs right after the message is handed off, without waiting for its
                            // response.
                            ListState.Holder.getInstance().dirty = false;
                            updateCloseButton();
                        }

                        public void onError(ApiError error) {
                            NobleHideDelegate delegate = NobleHideDelegate.this;
                            delegate.showResult(error, delegate.getActivity().getString(R.string.av));
                        }
                    });
                } else {
                    // The flag is stored right after show, so the dialog appears only once even if
                    // it is closed without confirming; later clicks go straight to
                    // applyNobleClose.
                    boolean hasShown = ((Boolean) PreferenceStoreHolder.getInstance().get(NobleHideDelegate.this.getActivity(), "ROOM_HAS_SHOW_NOBLE_CLOSE_CONFIRM", Boolean.FALSE)).booleanValue();
                    if (!hasShown) {
                        NobleHideConfirmDialog dialog = new NobleHideConfirmDialog(NobleHideDelegate.this.getActivity());
                        dialog.confirmListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                applyNobleClose();
                            }
                        };
                        dialog.show();
                        confirmDialog = dialog;
                        PreferenceStoreHolder.getInstance().put(NobleHideDelegate.this.getActivity(), "ROOM_HAS_SHOW_NOBLE_CLOSE_CONFIRM", Boolean.TRUE);
                    } else {
                        applyNobleClose();
                    }
                }
                // Reached on every click that passes the debounce, whichever branch ran, including
                // the one that only hid the button.
                String streamerUserId = "" + NobleHideDelegate.this.getCurrentUserId();
                String nobleLevelStr = "" + UserSession.getNobleId();
                AppLogReporter.reportClickEvent(NobleHideDelegate.this.getActivity(), streamerUserId, "liveroom", "nobleeffect", null, null, nobleLevelStr);
            }
        });
        updateCloseButton();
    }

    @Override
    public final void unbindView() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.unbindView();
    }

    /**
     * The button is visible only for a noble user with entries, and its icon follows dirty; the
     * method returns early when the button isn't bound.
     */
    final void updateCloseButton() {
        if (nobleCloseBtn == null) return;
        boolean isNoble = UserSession.getNobleLevel() > 0;
        boolean hasEntries = ListState.Holder.getInstance().hasEntries();
        nobleCloseBtn.setVisibility(!isNoble || !hasEntries ? View.GONE : View.VISIBLE);
        if (isNoble) {
            boolean dirty = ListState.Holder.getInstance().dirty;
            nobleCloseBtn.setImageResource(dirty ? R.drawable.sr : R.drawable.ss);
        }
        // A noble with no entries calls fetchNobleConfig on each update, and the button stays hidden
        // meanwhile.
        if (isNoble && !hasEntries) {
            new VipConfigProtocol().fetchNobleConfig();
        }
    }

    /**
     * Mirror of the open path: value 1, a close message, and dirty set to true so that the next
     * click turns the effect back on.
     */
    final void applyNobleClose() {
        new VipConfigProtocol().updateNobleConfig(1, new VipConfigProtocol.NobleUpdateCallback() {
            public void onSuccess() {
                int userId = getCurrentUserId();
                int nobleLevel = UserSession.getNobleLevel();
                int avatarDecorationId = UserSession.getAvatarDecorationId();
                RequestManager.SingletonHolder.getInstance().dispatchWhenReady(userId, MessageBuilder.nobleCloseMessage(userId, nobleLevel, avatarDecorationId), new ResponseHandler() {
                    public void onResult(JSONObject response) {
                        if (response.optInt("rst") != 0) {
                            String desc = response.optString("desc");
                            if (StringUtils.isNotEmpty(desc)) {
                                ToastUtils.showToast(NobleHideDelegate.this.getActivity(), desc, 0);
                            }
                        }
                    }
                });
                ListState.Holder.getInstance().dirty = true;
                updateCloseButton();
            }

            public void onError(ApiError error) {
                NobleHideDelegate delegate = NobleHideDelegate.this;
                delegate.showResult(error, delegate.getActivity().getString(R.string.av));
            }
        });
    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        // Events are ignored while the activity isn't active or when the event is null.
        if (!isActivityActive() || eventWrapper == null) return;
        int eventCode = eventWrapper.getEventCode();
        // These two codes only refresh the button.
        if (eventCode == 45314 || eventCode == 45097) {
            updateCloseButton();
        } else if (eventCode == 53249) {
            pendingNobleCheck = true;
        } else if (eventCode == 45131 && (LoginUserEntity) eventWrapper.getData() != null && pendingNobleCheck && isActivityActive()) {
            pendingNobleCheck = false;
            new VipConfigProtocol().fetchNobleConfig();
        }
    }
}
