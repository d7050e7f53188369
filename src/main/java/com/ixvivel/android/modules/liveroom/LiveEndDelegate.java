/*
 * Runs the end-of-broadcast and stream-error screens of a live room. bindView wires the follow,
 * re-enter, next-room and avatar buttons. onEvent keeps the viewer count, live duration, time
 * region and follow state current. showError and the hide methods switch between the error layout
 * and the end layout. A follow click only sends a follow or unfollow request: isFollowed, and with
 * it the button, changes only when a follow, unfollow or user event reaches onEvent. Any
 * confirmation dialog is held in dialog, so it can be dismissed before another opens and on
 * unbind.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.FButton;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.LiveDataEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import tornevel.LaunchTimer;
import tornevel.LiveRoomStateBridge;
import tornevel.NumberFormatter;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.TimeUtils;
import tornevel.UserApi;
import tornevel.UserSession;

public class LiveEndDelegate extends LiveRoomStateBridge {

    /**
     * The open unfollow confirmation, or null. dismissDialog closes it and forgets it.
     */
    private CommonDialog dialog;
    /**
     * The last follow state passed to updateFollowButton. It decides whether a click unfollows
     * after confirmation or follows at once.
     */
    private boolean isFollowed;

    @Bind(R.id.oc)
    public RelativeLayout liveEndLayout;
    @Bind(R.id.op)
    public RecyclingImageView liveEndBgImageView;
    @Bind(R.id.live_end_text)
    TextView liveEndText;
    @Bind(R.id.a4s)
    public ImageView userHeadImg;
    @Bind(R.id.user_name_text)
    public TextView userNameText;
    @Bind(R.id.user_des_text)
    public TextView userDesText;
    @Bind(R.id.a63)
    LinearLayout viewsLayout;
    @Bind(R.id.hc)
    TextView fourAmToFourAmText;
    @Bind(R.id.a60)
    TextView viewersCountText;
    @Bind(R.id.ol)
    TextView liveTimeText;
    @Bind(R.id.follow_button)
    FButton followButton;
    @Bind(R.id.ka)
    public View hostOfficialIcon;
    @Bind(R.id.kd)
    public TextView hostUserIdText;

    @Bind(R.id.od)
    RelativeLayout liveErrorLayout;
    @Bind(R.id.fy)
    RecyclingImageView errorBlurImg;
    @Bind(R.id.g2)
    TextView errorText;
    @Bind(R.id.uf)
    View reEnterBtn;
    @Bind(R.id.g1)
    View errorNextBtn;
    @Bind(R.id.g0)
    TextView errorCodeText;

    public LiveEndDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void bindView(View rootView) {
        super.bindView(rootView);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login dialog. Logged-in users follow at once, but
                // unfollowing needs confirmation.
                if (UserSession.isLoggedIn()) {
                    UserEntity userEntity;
                    if (isFollowed) {
                        userEntity = getCurrentUser();
                        if (userEntity != null) {
                            // Closes any earlier confirmation first, so at most one is open and
                            // dialog always refers to it.
                            dismissDialog();
                            String name = StringUtils.collapseWhitespace(userEntity.loginname);
                            String message = String.format(getActivity().getResString(R.string.nh), name);
                            CommonDialog confirmDialog = CommonDialog.create(getActivity())
                                    .setCancelText(getActivity().getString(R.string.ab))
                                    .setConfirmText(getActivity().getString(R.string.ag))
                                    .setMessage(message);
                            confirmDialog.confirmListener = new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The host is read again when the user confirms rather than
                                    // captured, so the request targets whoever is current at that
                                    // moment.
                                    UserEntity currentUser = getCurrentUser();
                                    if (currentUser != null) {
                                        new UserApi().unfollowUser(currentUser.user_id, "end");
                                        String roomId = String.valueOf(getCurrentUserId());
                                        AppLogReporter.reportClickEvent(getActivity(), roomId, "liveroom", "unfollow", "endlive", null,
                                                roomId);
                                    }
                                }
                            };
                            confirmDialog.show();
                            dialog = confirmDialog;
                            return;
                        }
                        return;
                    }
                    userEntity = getCurrentUser();
                    if (userEntity != null) {
                        // isFollowed is not changed here; the button updates through onEvent.
                        new UserApi().followUser(userEntity.user_id, userEntity.loginname, "end");
                        String roomId = String.valueOf(getCurrentUserId());
                        AppLogReporter.reportClickEvent(getActivity(), roomId, "liveroom", "follow", "endlive", null,
                                roomId);
                        return;
                    }
                    return;
                }
                getActivity().showLoginDialog("");
            }
        });
        reEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Secondary-room layers are hidden before the reload. The cast that follows throws
                // if the activity is not a LiveRoomActivity.
                if (getSecondaryRoomState() != null) {
                    getSecondaryRoomState().hideAllLayers();
                }
                LiveRoomActivity liveRoomActivity = (LiveRoomActivity) getActivity();
                if (liveRoomActivity != null && liveRoomActivity.roomInfo != null) {
                    liveRoomActivity.loadRoom(liveRoomActivity.roomInfo.getCurrentUserId());
                }
            }
        });
        errorNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless manualEnterNextRoom allows it.
                if (manualEnterNextRoom()) {
                    if (getSecondaryRoomState() != null) {
                        getSecondaryRoomState().hideAllLayers();
                    }
                    LiveRoomActivity liveRoomActivity = (LiveRoomActivity) getActivity();
                    if (liveRoomActivity != null) {
                        LaunchTimer.startSlideSwitch();
                        // The end layout is hidden only when both switchRoomDelegate and roomInfo
                        // exist. The room is loaded whenever roomInfo exists.
                        if (!(liveRoomActivity.switchRoomDelegate == null || liveRoomActivity.roomInfo == null)) {
                            hideLiveEndLayout();
                        }
                        if (liveRoomActivity.roomInfo != null) {
                            liveRoomActivity.loadRoom(liveRoomActivity.roomInfo.getCurrentUserId());
                        }
                    }
                }
            }
        });
        userHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.start(getActivity(), getCurrentUserId());
            }
        });
    }

    public final void hideLiveEndLayout() {
        // Acts only on a visible layout. Dropping the background drawable first releases its image
        // while the layout is hidden.
        if (liveEndLayout != null && liveEndLayout.getVisibility() == View.VISIBLE) {
            liveEndBgImageView.setImageDrawable(null);
            liveEndLayout.setVisibility(View.GONE);
        }
    }

    public final void showError(int errorState, int errorCode) {
        // Returns quietly when the views are not bound.
        if (liveErrorLayout == null) {
            return;
        }
        // Hides the end screen, so only the error screen is visible.
        hideLiveEndLayout();
        UserEntity currentUser = getCurrentUser();
        if (currentUser != null) {
            // Shows the host's picture blurred behind the error, or the placeholder drawable when
            // there is no current user.
            SdkManager.getService().loadBlurImage(getActivity(), ServerUrls.toImageUrl(currentUser.pic), errorBlurImg, R.drawable.di);
        } else {
            errorBlurImg.setImageResource(R.drawable.di);
        }
        // State 1 shows a message without a code. States 2 and 3 show another message plus the
        // code formatted into R.string.i5. Any other state keeps the text and code visibility from
        // the previous call.
        if (errorState == 1) {
            errorText.setText(R.string.i7);
            errorCodeText.setVisibility(View.GONE);
        } else if (errorState == 2 || errorState == 3) {
            errorText.setText(R.string.i6);
            String errorCodeLabel = getActivity().getString(R.string.i5, errorCode);
            errorCodeText.setText(errorCodeLabel);
            errorCodeText.setVisibility(View.VISIBLE);
        }
        // The next-room button appears only when getHostCount() is above 2.
        errorNextBtn.setVisibility(getHostCount() > 2 ? View.VISIBLE : View.GONE);
        liveErrorLayout.setVisibility(View.VISIBLE);
        // Event 8207 makes BubbleDelegate clear its bubbles.
        postEvent(8207);
        String roomId = String.valueOf(getCurrentUserId());
        AppLogReporter.reportClickEvent(getActivity(), roomId, "liveroom",
                "livestreaming", "error", null, String.valueOf(errorState));
    }

    public final void hideErrorLayout() {
        // Mirrors hideLiveEndLayout for the error screen, releasing the blurred image before
        // hiding.
        if (liveErrorLayout != null && liveErrorLayout.getVisibility() == View.VISIBLE) {
            errorBlurImg.setImageDrawable(null);
            liveErrorLayout.setVisibility(View.GONE);
        }
    }

    public final boolean isLiveEndShowing() {
        // True while either screen is visible. An unbound layout counts as hidden.
        return (liveEndLayout != null && (liveEndLayout.getVisibility() == View.VISIBLE)) ||
                (liveErrorLayout != null && liveErrorLayout.getVisibility() == View.VISIBLE);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public final void unbindView() {
        // The dialog is closed while the delegate is still bound, before the views are released.
        dismissDialog();
        super.unbindView();
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        UserEntity userEntity;
        switch (wrapper.getEventCode()) {
            case 45223:
                LiveDataEntity liveDataEntity = (LiveDataEntity) wrapper.getData();
                // Stats are applied only for the current room, and only while
                // isSecondaryRoomFlagSet() is true.
                if (liveDataEntity != null && liveDataEntity.roomId == getCurrentUserId() && isSecondaryRoomFlagSet()) {
                    viewersCountText.setText(NumberFormatter.formatCount(liveDataEntity.viewers));
                    int liveTimes = liveDataEntity.live_times;
                    String liveTime;
                    // Formats the duration from seconds. 125 gives minutes 2 and seconds 5 as
                    // mm:ss. 3725 gives minutes 62, hence hours 1, minutes 2 and seconds 3725 -
                    // 3600 - 120 = 5 as hh:mm:ss. 100 hours or more (360000 s) shows 99:59:59, and
                    // zero or negative shows 00:00.
                    if (liveTimes <= 0) {
                        liveTime = "00:00";
                    } else {
                        int minutes = liveTimes / 60;
                        if (minutes < 60) {
                            int seconds = liveTimes % 60;
                            liveTime = TimeUtils.twoDigits(minutes) + ":" + TimeUtils.twoDigits(seconds);
                        } else {
                            int hours = minutes / 60;
                            if (hours > 99) {
                                liveTime = "99:59:59";
                            } else {
                                int minutesOfHour = minutes % 60;
                                liveTime = TimeUtils.twoDigits(hours) + ":" + TimeUtils.twoDigits(minutesOfHour) + ":"
                                        + TimeUtils.twoDigits(liveTimes - hours * 3600 - minutesOfHour * 60);
                            }
                        }
                    }
                    liveTimeText.setText(liveTime);
                    String time = liveDataEntity.time_region;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fourAmToFourAmText.getLayoutParams();
                    if (StringUtils.isNotEmpty(time)) {
                        // -2 is WRAP_CONTENT, so a time region shows at its natural height.
                        // Without one, the view collapses to height 0 and its text is emptied.
                        layoutParams.height = -2;
                    } else {
                        layoutParams.height = 0;
                        time = "";
                    }
                    fourAmToFourAmText.setText(time);
                    fourAmToFourAmText.setLayoutParams(layoutParams);
                    return;
                }
                return;
            case 45075:
                FollowEntity followEntity = (FollowEntity) wrapper.getData();
                // Follow and unfollow events change the button only when they target the current
                // host.
                if (followEntity != null && followEntity._targetUserId == getCurrentUserId()) {
                    updateFollowButton(true);
                    return;
                }
                return;
            case 45077:
                FollowEntity unfollowEntity = (FollowEntity) wrapper.getData();
                if (unfollowEntity != null && unfollowEntity._targetUserId == getCurrentUserId()) {
                    updateFollowButton(false);
                    return;
                }
                return;
            case 45316:
                userEntity = (UserEntity) wrapper.getData();
                // A null user counts as not followed.
                updateFollowButton(userEntity != null && userEntity.isFollowed());
                return;
            default:
                return;
        }
    }

    private void updateFollowButton(boolean isFollowed) {
        // The stored flag decides what the next click on the follow button does.
        this.isFollowed = isFollowed;
        if (isFollowed) {
            followButton.setBaseColor(getActivity().getResources().getColor(R.color.az));
            SpanBuilder spanBuilder = SpanUtils.buildCheckLabel(getActivity());
            followButton.setText(spanBuilder);
            return;
        }
        followButton.setBaseColor(getActivity().getResources().getColor(R.color.b2));
        followButton.setText(R.string.ck);
    }

    public final void resetLiveEndViews() {
        // Hides both screens, the error screen first.
        hideErrorLayout();
        hideLiveEndLayout();
    }
}
