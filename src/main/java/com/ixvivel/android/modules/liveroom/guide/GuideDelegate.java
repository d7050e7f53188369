/*
 * Shows one-time guide overlays in the live room by inflating `ViewStub`s on demand, and records
 * each guide as seen in an `SpHelper` preference so it is not shown again. Events passed to
 * `onEvent` drive it: one code starts the chat and clean timers and may show the HD-switch or
 * swipe guide at once, while others pause or disable guides, count chat messages, hide guides, or
 * mark a guide seen without showing it. The delayed `Runnable`s on a `SafeHandler` and the public
 * `showLeaveGuide` apply the same gate. Nothing new appears while another guide or the gift panel
 * is visible, before start, while paused, when disabled, or when `isSecondaryRoomFlagSet` is true.
 */
package com.ixvivel.android.modules.liveroom.guide;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegate;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import tornevel.LiveRoomState;
import tornevel.LiveRoomStateBridge;
import tornevel.NetworkUtils;
import tornevel.SafeHandler;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpHelper;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.StringUtils;
import tornevel.DisplayUtils;
import tornevel.ToastUtils;

/**
 * 直播间内的引导模块。
 */

public class GuideDelegate extends LiveRoomStateBridge {
    /**
     * One preference key per guide. Each key is set to true once its guide has been displayed, or
     * when an event says the guide is no longer needed, and every show path checks it first.
     */
    private static final String SHOW_LIVEROOM_GUIDE_LEAVE = "SHOW_LIVEROOM_GUIDE_LEAVE";
    private static final String SHOW_LIVEROOM_GUIDE_CLEAN = "SHOW_LIVEROOM_GUIDE_CLEAN";
    private static final String SHOW_LIVEROOM_GUIDE_CHAT = "SHOW_LIVEROOM_GUIDE_CHAT";
    private static final String SHOW_LIVEROOM_GUIDE_GIFT = "SHOW_LIVEROOM_GUIDE_GIFT";
    private static final String SHOW_LIVEROOM_GUIDE_SWIPE = "SHOW_LIVEROOM_GUIDE_SWIPE";
    private static final String SHOW_LIVEROOM_GUIDE_HD_SWITCH = "SHOW_LIVEROOM_GUIDE_HD_SWITCH";

    /**
     * Both delays are in milliseconds and count from the first event that sets `started`, not from
     * construction: 20 * 1000 = 20000 ms for chat and 180 * 1000 = 180000 ms for clean.
     */
    private static final int TIME_CHAT_GUIDE_DELAY = 20 * 1000;//入房后多久之后提示聊天
    private static final int TIME_CLEAN_GUIDE_DELAY = 180 * 1000;//入房之后多久之后显示清理引导

    /**
     * Each stub is inflated only when its guide is first needed, and the result is stored in the
     * matching view field and reused. A `ViewStub` can be inflated only once, which is why every
     * inflate is behind a null check.
     */
    @Bind(R.id.jd)
    ViewStub guideStubChat;
    @Bind(R.id.je)
    ViewStub guideStubClean;
    @Bind(R.id.ji)
    ViewStub guideStubLeave;
    @Bind(R.id.jg)
    ViewStub guideStubGift;
    @Bind(R.id.jh)
    ViewStub guideStubHdSwitch;
    @Bind(R.id.jj)
    ViewStub guideStubSwitch;

    /**
     * Each stays null until its stub is inflated; readers check for null, and `isAnyGuideShowing`
     * treats null as not showing.
     */
    View cleanGuideView;
    View chatGuideView;
    View giftGuideView;
    View swipeGuideView;

    private View leaveGuideView;
    View hdSwitchGuideView;

    private SafeHandler handler = new SafeHandler();
    /**
     * `started` goes from false to true once and is never reset, so the two timers are posted at
     * most once per instance. `paused` and `guideEnabled` are overwritten by events, and either
     * one blocks every guide while it is against showing.
     */
    private boolean started = false;
    private boolean paused = false;
    private boolean guideEnabled = true;
    /**
     * Limits the HD-mode toast to one per instance. It is also set when the HD-switch guide itself
     * is displayed, so that guide and the toast do not both appear in one visit.
     */
    private boolean hdToastShown = false;

    private static int attachCount = 0;
    private GiftSendDelegate giftSendDelegate;
    /**
     * Incremented per chat-message event; the gift guide stays blocked until this reaches 5.
     */
    private int chatMessageCount = 0;

    public GuideDelegate(BaseActivity activity, GiftSendDelegate giftSendDelegate) {
        super(activity);
        this.giftSendDelegate = giftSendDelegate;
    }

    @Override
    public final void bindView(View v) {
        super.bindView(v);
        // `attachCount` is static, so it counts binds across every instance in the process, not
        // per room.
        attachCount++;
    }

    @Override
    public final void unbindView() {
        // Pending tasks are dropped before the base class unbinds, so that a delayed task cannot
        // inflate a stub or touch a guide view after the layout is released.
        handler.removeCallbacks(chatGuideTask);
        handler.removeCallbacks(cleanGuideTask);
        handler.removeAll();
        super.unbindView();
    }

    @Override
    public final boolean onKey(int keyCode, KeyEvent event) {
        // Back is consumed only when at least one guide is visible, and then every guide is hidden
        // at once; otherwise the key goes to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAnyGuideShowing()) {
                hideView(leaveGuideView);
                hideView(cleanGuideView);
                hideView(chatGuideView);
                hideView(giftGuideView);
                hideView(swipeGuideView);
                hideView(hdSwitchGuideView);
                return true;
            }
        }
        return super.onKey(keyCode, event);
    }

    @Override
    public final void onEvent(EventWrapper ew) {
        if (ew == null) {
            return;
        }
        int code = ew.getEventCode();
        // The timers start only on the first arrival of this code. The toast check and the
        // HD-switch or swipe guide checks run on every arrival.
        if (code == 8198) {
            if (!started) {
                started = true;
                handler.postDelayed(chatGuideTask, TIME_CHAT_GUIDE_DELAY);
                handler.postDelayed(cleanGuideTask, TIME_CLEAN_GUIDE_DELAY);
            }

            // If the HD-switch guide was seen on an earlier visit and the network is up, one toast
            // per instance is shown. Video model 11 picks one string and any other value picks the
            // other.
            boolean shownLocal = (boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_HD_SWITCH, false);
            boolean connect = NetworkUtils.isNetworkAvailable(getActivity());
            if (shownLocal && connect && !hdToastShown) {
                if (LiveRoomState.getVideoModel(getActivity()) == 11) {
                    hdToastShown = true;
                    ToastUtils.makeToastFromResource(getActivity(), R.string.by, Toast.LENGTH_SHORT);
                } else {
                    hdToastShown = true;
                    ToastUtils.makeToastFromResource(getActivity(), R.string.ko, Toast.LENGTH_SHORT);
                }
            }

            // `shown` lets the HD-switch guide take priority over the swipe guide within the same
            // event. The swipe guide can still appear on a later arrival of this code once no
            // guide is visible.
            boolean shown = false;
            if (!isAnyGuideShowing() && !isGiftSendBusy() && started && !paused && guideEnabled && !isSecondaryRoomFlagSet()) {

                // The HD-switch guide needs its flag unset, a video model other than 11, and an
                // available network.
                if (!((boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_HD_SWITCH, false)) //本地不存在。
                        && LiveRoomState.getVideoModel(getActivity()) != 11
                        && NetworkUtils.isNetworkAvailable(getActivity())
                        ) {
                    if (hdSwitchGuideView == null) {
                        hdSwitchGuideView = guideStubHdSwitch.inflate();
                    }
                    TextView tvHint = (TextView) hdSwitchGuideView.findViewById(R.id.j5);
                    if (tvHint != null) {
                        SpanBuilder sb = new SpanBuilder();
                        // The icon is sized from the text: a line height of 40 px gives (int)(40 *
                        // 1.2f) = 48 px.
                        int imageSize = (int) (tvHint.getLineHeight() * 1.2f);
                        sb.appendWithSpan("[SMILE_IMAGE_SPAN]", SpanUtils.createDrawableSpan(getActivity(), R.drawable.pc, imageSize));
                        sb.appendText(" ").appendText(getActivity().getString(R.string.fi));
                        // Both calls target the text "80%" in the built hint, and each lambda
                        // builds a new span every time it is called.
                        sb.highlightAll("80%", () -> new StyleSpan(Typeface.BOLD));
                        sb.highlightAll("80%", () -> new ForegroundColorSpan(getActivity().getResources().getColor(R.color.b2)));
                        tvHint.setText(sb);
                    }
                    hdSwitchGuideView.setOnClickListener(v -> hideView(hdSwitchGuideView));
                    hdSwitchGuideView.setVisibility(View.VISIBLE);
                    // The flag is written at display time, so leaving the room before tapping the
                    // guide still counts as seen.
                    SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_HD_SWITCH, true);
                    hdToastShown = true;//防止在本次进入房间时候同时显示，引导和提示
                    shown = true;
                }
            }
            if (!shown) {//防止两个同时出来
                if (!isAnyGuideShowing() && !isGiftSendBusy() && started && !paused && guideEnabled && !isSecondaryRoomFlagSet()) {
                    // The swipe guide checks only its own flag, with none of the network or
                    // video-model conditions of the HD-switch guide.
                    if (!((boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_SWIPE, false))) {
                        if (swipeGuideView == null) {
                            swipeGuideView = guideStubSwitch.inflate();
                        }
                        swipeGuideView.setOnClickListener(v -> hideView(swipeGuideView));
                        swipeGuideView.setVisibility(View.VISIBLE);
                        SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_SWIPE, true);
                    }
                }
            }
        } else if (code == 45316) {
            UserEntity userEntity = (UserEntity) ew.getData();
            // Acts only when the payload is non-null, its `user_id` equals `getCurrentUserId()`,
            // and `isFollowed()` is true; the leave guide is then marked seen and hidden if
            // visible.
            boolean canHidden = userEntity != null && userEntity.user_id == getCurrentUserId() && userEntity.isFollowed();
            if (canHidden) {
                SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_LEAVE, true);
                if (leaveGuideView != null && leaveGuideView.isShown()) {
                    leaveGuideView.setVisibility(View.GONE);
                }
            }
        } else if (code == 45075 || code == 8215) {
            // These two codes mark the leave guide seen and hide it, with no check on the payload.
            SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_LEAVE, true);
            if (leaveGuideView != null && leaveGuideView.isShown()) {
                leaveGuideView.setVisibility(View.GONE);
            }
        } else if (code == 8208) {
            ++chatMessageCount;
        } else if (code == 8209) {
            // These codes only set a guide's flag so it will never be shown later; a guide already
            // on screen stays visible.
            SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_CHAT, true);
        } else if (code == 8210) {
            SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_GIFT, true);
        } else if (code == 8212) {
            // The payload is unboxed as a non-null `Boolean`. This is the only place the gift task
            // is posted: on resume, any pending copy is removed and a new one is posted 1000 ms
            // later, so repeated resumes leave one pending task.
            paused = (Boolean) ew.getData();
            if (!paused) {
                handler.removeCallbacks(giftGuideTask);
                handler.postDelayed(giftGuideTask, 1000);
            }
        } else if (code == 8197) {
            boolean enable = (Boolean) ew.getData();
            // Acts only on a change. Disabling also marks the clean guide seen, so it will not
            // appear later even after guides are re-enabled.
            if (guideEnabled != enable) {
                guideEnabled = enable;
                if (!guideEnabled) {
                    SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_CLEAN, true);
                }
            }
        } else if (code == 8207) {
            hideView(leaveGuideView);
            hideView(cleanGuideView);
            hideView(chatGuideView);
            hideView(giftGuideView);
            hideView(swipeGuideView);
            hideView(hdSwitchGuideView);
        } else if (code == 8217) {
            SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_SWIPE, true);
        } else if(code==8228){
            SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_HD_SWITCH, true);
        }
    }

    /**
     * Null-safe, and changes only a view that is currently shown; a view already gone or off
     * screen is left as it is.
     */
    private static void hideView(View view) {
        if (view != null) {
            if (view.isShown()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * `isShown` also needs the view attached with every ancestor visible, so a guide inside a
     * hidden container counts as not showing.
     */
    public final boolean isAnyGuideShowing() {
        return (leaveGuideView != null && leaveGuideView.isShown())
                || (cleanGuideView != null && cleanGuideView.isShown())
                || (chatGuideView != null && chatGuideView.isShown())
                || (giftGuideView != null && giftGuideView.isShown())
                || (swipeGuideView != null && swipeGuideView.isShown())
                || (hdSwitchGuideView != null && hdSwitchGuideView.isShown());
    }

    private boolean isGiftSendBusy() {
        // With no gift delegate, the gift panel never blocks a guide.
        return giftSendDelegate != null && giftSendDelegate.isGiftPanelShowing();
    }

    /**
     * Posted once, at start. If any gate fails when it fires it simply returns and is not
     * rescheduled, so the clean guide may not appear during that visit.
     */
    private Runnable cleanGuideTask = new Runnable() {
        @Override
        public final void run() {
            // Checks `isActivityActive()` first, so no guide is shown when that returns false.
            if (!isActivityActive()) {
                return;
            }

            if (isAnyGuideShowing() || isGiftSendBusy() || !started || paused || !guideEnabled || isSecondaryRoomFlagSet()) {
                return;
            }
            boolean shown = (boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_CLEAN, false);
            if (!shown) {
                if (cleanGuideView == null) {
                    cleanGuideView = guideStubClean.inflate();
                }
                cleanGuideView.setOnClickListener(v -> hideView(cleanGuideView));
                cleanGuideView.setVisibility(View.VISIBLE);
                SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_CLEAN, true);
            }
        }
    };

    /**
     * Also posted only once. Beyond the shared gate, it needs a current user to fill in the name
     * and avatar.
     */
    private Runnable chatGuideTask = new Runnable() {
        @Override
        public final void run() {
            if (!isActivityActive()) {
                return;
            }

            if (isAnyGuideShowing() || isGiftSendBusy() || !started || paused || !guideEnabled || isSecondaryRoomFlagSet()) {
                return;
            }
            boolean shown = (boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_CHAT, false);
            if (!shown) {
                UserEntity currentUser = getCurrentUser();
                // Without a user, nothing is inflated and the flag stays unset, so the guide can
                // still appear on a later visit.
                if (currentUser == null) return;
                if (chatGuideView == null) {
                    chatGuideView = guideStubChat.inflate();
                }
                ImageView userImageView = (ImageView) chatGuideView.findViewById(R.id.j6);
                TextView tip = (TextView) chatGuideView.findViewById(R.id.j4);
                String tip1 = getActivity().getResources().getString(R.string.ff, currentUser.loginname);
                String tip2 = getActivity().getResources().getString(R.string.fg);
                SpanBuilder tips = new SpanBuilder();
                // The user's login name line is coloured, then followed by a comma, a line break
                // and the second, uncoloured line.
                tips.appendWithSpan(tip1, new ForegroundColorSpan(Color.parseColor("#3a97e8"))).appendText(",\n").appendText(tip2);
                tip.setText(tips);

                if (StringUtils.isNotEmpty(currentUser.avatar)) {
                    // The avatar is requested resized to 320 x 320 and rounded with 10 dp
                    // converted to pixels; an empty avatar leaves the image view as inflated.
                    SdkManager.getService().loadRoundedImage(getActivity(), ServerUrls.buildResizedImageUrl(currentUser.avatar, 320, 320), userImageView, DisplayUtils.dpToPx(getActivity(), 10.0f));
                }
                chatGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        hideView(chatGuideView);
                    }
                });
                chatGuideView.setVisibility(View.VISIBLE);
                SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_CHAT, true);
            }
        }
    };

    private Runnable giftGuideTask = new Runnable() {
        @Override
        public final void run() {
            if (!isActivityActive()) {
                return;
            }

            // Besides the shared gate, the gift guide needs at least 5 chat-message events: after
            // 4 it returns, and since it is not reposted it waits for the next resume event.
            if (isAnyGuideShowing() || isGiftSendBusy() || !started || paused || !guideEnabled || chatMessageCount < 5 || isSecondaryRoomFlagSet()) {
                return;
            }
            boolean shown = (boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_GIFT, false);
            if (!shown) {
                if (giftGuideView == null) {
                    giftGuideView = guideStubGift.inflate();
                }
                giftGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        hideView(giftGuideView);
                    }
                });
                giftGuideView.setVisibility(View.VISIBLE);
                SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_GIFT, true);
            }
        }
    };

    /**
     * Returns true only when this call made the leave guide visible. It returns false when the
     * gate blocks it, the guide was already seen, or there is no current user.
     */
    public final boolean showLeaveGuide() {
        if (!isAnyGuideShowing() && !isGiftSendBusy() && started && !paused && guideEnabled && !isSecondaryRoomFlagSet()) {
            boolean shown = (boolean) SpHelper.getPreference(getActivity(), SHOW_LIVEROOM_GUIDE_LEAVE, false);
            if (!shown) {
                UserEntity currentUser = getCurrentUser();
                if (currentUser == null) {
                    return false;
                }
                if (leaveGuideView == null) {
                    leaveGuideView = guideStubLeave.inflate();
                }
                ImageView userImageView = (ImageView) leaveGuideView.findViewById(R.id.j6);
                TextView tip = (TextView) leaveGuideView.findViewById(R.id.j7);
                // An exception while setting the text is printed and does not stop the guide from
                // being shown.
                try {
                    tip.getLineHeight();
                    SpanBuilder sb = new SpanBuilder();
                    sb.appendText(getActivity().getString(R.string.fj));
                    tip.setText(sb);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (StringUtils.isNotEmpty(currentUser.avatar)) {
                    // Same avatar loading as the chat guide, but rounded with 20 dp.
                    SdkManager.getService().loadRoundedImage(getActivity(), ServerUrls.buildResizedImageUrl(currentUser.avatar, 320, 320), userImageView, DisplayUtils.dpToPx(getActivity(), 20.0f));
                }
                leaveGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        hideView(leaveGuideView);
                    }
                });
                leaveGuideView.setVisibility(View.VISIBLE);
                SpHelper.putPreference(getActivity(), SHOW_LIVEROOM_GUIDE_LEAVE, true);
                return true;
            }
        }
        return false;
    }
}
