/*
 * Drives the live room chat bar, switching between a collapsed button row and an input row that
 * has a keyboard, an emoticon panel and a danmu toggle. bindView wires the listeners, and
 * showChatInput and hideInputPanel swap the two rows, either with a shared 50 ms fade or instantly
 * on low-end devices. Sending goes through sendChatMessage, which picks the danmu or normal chat
 * path. Each path checks login, ban state and its own cooldown before a RequestManager call, whose
 * callback clears the field on success. Ban commands and other events arrive through onEvent and
 * through the EventBus posts made here.
 */
package com.ixvivel.android.modules.liveroom.chatinput;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.common.view.ResizeLayout;
import com.ixvivel.android.common.view.emoticon.EmoticonPanel;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.sdk.R;

import tornevel.SimpleAnimationListener;
import tornevel.DeviceClassifier;
import tornevel.DisplayUtils;
import tornevel.GiftResManager;
import tornevel.LiveRoomStateBridge;
import tornevel.Logger;
import tornevel.ProfanityFilter;
import tornevel.RequestManager;
import tornevel.ResponseHandler;
import tornevel.RoomBanMessage;
import tornevel.RoomBanNoticeMessage;
import tornevel.SafeHandler;
import tornevel.SpHelper;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserSession;
import tornevel.ViewAlphaAnimation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatInputDelegate extends LiveRoomStateBridge {
    /**
     * True means the next emoticon button click opens the panel, and false means it returns to the
     * keyboard.
     */
    private boolean emoticonOpen = true;
    /**
     * Time in milliseconds of the last normal chat send. Zero means nothing has been sent yet, so
     * isSendCoolingDown skips the check.
     */
    private long lastChatTime;
    private long lastDanmuTime;
    private boolean lowEndDevice;
    private final int toolbarHeight;
    /**
     * Last height that the resize listener reported while the keyboard was shown.
     */
    int keyboardHeight;

    SafeHandler handler;
    /**
     * One fade-out instance serves both rows. Its view field is retargeted before each start, and
     * onAnimationEnd hides whichever view it holds.
     */
    ViewAlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    private Dialog dialog;
    /**
     * Posted 500 ms after the input panel collapses. hideInputPanel removes any pending copy
     * first, so at most one is queued.
     */
    private Runnable hideEmoticonTask;

    @Bind(R.id.o9)
    RelativeLayout buttonLayout;
    @Bind(R.id.o_)
    LinearLayout inputLayout;
    @Bind(R.id.eg)
    ResizeLayout dashboardLayout;
    @Bind(R.id.chat_input_edit)
    EditText inputEdit;
    @Bind(R.id.f4)
    ImageView emoticonBtn;
    @Bind(R.id.send_chat_btn)
    TextView sendBtn;
    @Bind(R.id.f6)
    EmoticonPanel emoticonPanel;
    // 用于点击外部收起键盘，并阻止事件继续向下传递
    @Bind(R.id.om)
    View touchView;
    @Bind(R.id.a0s)
    View topBarLayout;
    @Bind(R.id.top_btn)
    View topBtn;
    @Bind(R.id.danmu_toggle_btn)
    ToggleButton danmuToggleBtn;
    @Bind(R.id.an)
    TextView danmuToast;

    public ChatInputDelegate(BaseActivity activity) {
        super(activity);
        this.emoticonOpen = true;
        this.lastChatTime = 0L;
        this.lastDanmuTime = 0L;
        this.lowEndDevice = false;
        this.handler = new SafeHandler();
        this.hideEmoticonTask = new Runnable() {
            @Override
            public final void run() {
                postEvent(8226);
            }
        };
        // Read once here; the value is in pixels, converted from the dimension resource.
        this.toolbarHeight = (int) activity.getResources().getDimension(R.dimen.ac);
        this.lowEndDevice = DeviceClassifier.isLowEndDevice(activity);
    }

    /**
     * Pending handler tasks, such as the delayed event and the 5 s toast hide, are cleared before
     * the superclass unbinds. This keeps them from running against the unbound views.
     */
    @Override
    public final void unbindView() {
        dismissDialog();
        handler.removeAll();
        super.unbindView();
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        // The window starts in resize mode so that the ResizeLayout reports keyboard changes
        // through onResize.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        buttonLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        inputLayout.setOnClickListener(null);
        emoticonPanel.setInput(inputEdit);
        dashboardLayout.listener = new ResizeLayout.OnResizeListener() {
            // keyboard
            @Override
            public final void onResize(int width, int height) {
                // A width of -3 is the signal this listener treats as the keyboard being shown.
                // Any other width counts as hidden.
                final boolean keyboardShown = width == -3;
                if (keyboardShown) {
                    if (keyboardHeight != height) {
                        keyboardHeight = height;
                    }
                } else if (!isEmoticonPanelShown()) {
                    hideInputPanel();
                }
                // The shown flag and height are posted on every resize, whether shown or hidden.
                EventBus.getDefault().post(new EventWrapper<>(8212, keyboardShown, height));
            }
        };
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // The send button background reflects whether the field is empty, and it updates
                // after every edit.
                if (TextUtils.isEmpty(s)) {
                    sendBtn.setBackgroundResource(R.drawable.fn);
                } else {
                    sendBtn.setBackgroundResource(R.drawable.fo);
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send is triggered either by the IME send action or by an Enter key event.
                // Returning true consumes the action, so the IME does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 发送消息
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (inputLayout.isShown()) {
                    int[] location = new int[2];
                    inputLayout.getLocationInWindow(location);
                    // A touch collapses the panel only when the input row has a real on-screen
                    // position and the touch lands above its top edge. For example, with the row
                    // top at y=1200, a touch at y=800 hides the panel and consumes the event,
                    // while a touch at y=1300 passes through.
                    if (location[1] > 0 && event.getRawY() < location[1]) {
                        hideInputPanel();
                        return true;
                    }
                }
                return false;
            }
        });
        hideAnimation = new ViewAlphaAnimation();
        hideAnimation.setDuration(50);
        hideAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                ViewAlphaAnimation viewAlphaAnimation = ChatInputDelegate.this.hideAnimation;
                if (viewAlphaAnimation.view != null) {
                    viewAlphaAnimation.view.setVisibility(View.GONE);
                }
            }
        });
        // The fade-in has the same 50 ms duration as the fade-out, so the two rows cross-fade
        // together.
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(50);

        GiftResEntity danmuEntity = GiftResManager.InstanceHolder.getInstance().getFirstDanmuGift();
        // The danmu toggle appears only when a danmu gift resource exists.
        danmuToggleBtn.setVisibility(danmuEntity == null ? View.GONE : View.VISIBLE);
        danmuToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (danmuToggleBtn.isChecked()) {
                    Logger.logInfo("danmu on");
                    // The explanatory toast shows only the first time danmu is switched on; the
                    // preference flag is stored before the toast appears. The toast hides itself
                    // after 5000 ms.
                    if (!((Boolean) SpHelper.getPreference(getActivity(), "HAS_SHOW_DANMU_TOAST", Boolean.FALSE))) {
                        SpHelper.putPreference(getActivity(), "HAS_SHOW_DANMU_TOAST", Boolean.TRUE);
                        danmuToast.setText(R.string.hs);
                        danmuToast.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (danmuToast != null) {
                                    danmuToast.setVisibility(View.GONE);
                                }
                            }
                        }, 5000L);
                    } else {
                        danmuToast.setVisibility(View.GONE);
                    }
                    String hintFormat = getActivity().getResString(R.string.hr);
                    GiftResEntity firstDanmuGift = GiftResManager.InstanceHolder.getInstance().getFirstDanmuGift();
                    // The hint is formatted with the first danmu gift's price, or with 2 when no
                    // such gift exists at click time.
                    String hint = String.format(hintFormat, firstDanmuGift != null ? Integer.valueOf(firstDanmuGift.price) : Integer.valueOf(2));
                    inputEdit.setHint(hint);
                } else {
                    Logger.logInfo("danmu off");
                    inputEdit.setHint("");
                }
            }
        });
    }

    final boolean isEmoticonPanelShown() {
        return this.emoticonPanel != null && this.emoticonPanel.getVisibility() == View.VISIBLE;
    }

    private void setSoftInputMode(int mode) {
        // Every mode set through this helper also carries SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the
        // keyboard is not shown automatically when the window gains focus.
        getActivity().getWindow().setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public final boolean onKey(int keyCode, KeyEvent event) {
        // Back collapses the input only while the emoticon panel is visible. Otherwise the key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isEmoticonPanelShown()) {
            this.hideInputPanel();
            return true;
        }
        return super.onKey(keyCode, event);
    }

    @OnClick({R.id.chat_input_image, R.id.chat_input_edit, R.id.f4, R.id.send_chat_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_input_image:
                this.showChatInput();
                AppLogReporter.reportClickEvent(getActivity(), null, "liveroom", "chat_btn_click", null, null, null);
                break;
            case R.id.chat_input_edit:
                // Tapping the field while the panel is open resets the emoticon button, so its
                // next click opens the panel again.
                if (this.isEmoticonPanelShown()) {
                    this.resetEmoticonButton();
                }
                this.showKeyboard();
                break;
            case R.id.f4:
                if (this.emoticonOpen) {
                    this.emoticonOpen = false;
                    if (this.emoticonBtn != null) {
                        this.emoticonBtn.setImageResource(R.drawable.pl);
                    }
                    // Pan mode is set before the keyboard hides. This stops the keyboard-hidden
                    // resize from collapsing the row while the panel takes the keyboard's place.
                    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    this.hideKeyboard();
                    this.emoticonPanel.setVisibility(View.VISIBLE);
                } else {
                    this.emoticonOpen = true;
                    this.resetEmoticonButton();
                    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    this.showKeyboard();
                }
                break;
            case R.id.send_chat_btn:
                sendChatMessage();
                break;
            default:
                break;
        }
    }

    private void showKeyboard() {
        this.inputEdit.requestFocus();
        DisplayUtils.showSoftInput(this.activity, this.inputEdit);
    }

    private void hideKeyboard() {
        DisplayUtils.hideSoftInputFromView(this.activity, this.inputEdit);
        this.inputEdit.clearFocus();
    }

    private void resetEmoticonButton() {
        this.emoticonOpen = true;
        if (this.emoticonBtn != null) {
            this.emoticonBtn.setImageResource(R.drawable.pk);
        }
    }

    private void showChatInput() {
        // Does nothing when isSecondaryRoomFlagSet() reports true.
        if (isSecondaryRoomFlagSet()) {
            return;
        }
        // When lowEndDevice is true the rows swap at once without animation.
        if (this.lowEndDevice) {
            this.buttonLayout.setVisibility(View.GONE);
            this.inputLayout.setVisibility(View.VISIBLE);
        } else {
            // Running animations are cleared first so that a half-finished fade cannot hide a row
            // after the swap. The incoming row is made visible before its fade-in starts.
            this.buttonLayout.clearAnimation();
            this.hideAnimation.view = this.buttonLayout;
            this.buttonLayout.startAnimation(this.hideAnimation);
            this.inputLayout.clearAnimation();
            this.inputLayout.setVisibility(View.VISIBLE);
            this.inputLayout.startAnimation(this.showAnimation);
        }
        this.showKeyboard();
        this.postEvent(8227);
        this.hideTopBar();
        postEvent(8209);
    }

    final void hideInputPanel() {
        // Returns early when the button row is already showing, so repeated calls from resize,
        // touch and events do nothing.
        if (buttonLayout != null && buttonLayout.isShown()) {
            return;
        }
        if (isEmoticonPanelShown()) {
            emoticonPanel.setVisibility(View.GONE);
            resetEmoticonButton();
        }
        hideKeyboard();
        if (this.lowEndDevice) {
            this.inputLayout.setVisibility(View.GONE);
            this.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            this.inputLayout.clearAnimation();
            this.hideAnimation.view = this.inputLayout;
            this.inputLayout.startAnimation(this.hideAnimation);
            this.buttonLayout.clearAnimation();
            this.buttonLayout.setVisibility(View.VISIBLE);
            this.buttonLayout.startAnimation(this.showAnimation);
        }

        // Removing before posting restarts the 500 ms delay, so rapid collapses fire the task
        // once.
        this.handler.removeCallbacks(this.hideEmoticonTask);
        this.handler.postDelayed(this.hideEmoticonTask, 500L);
        this.showTopBar();
        // Restores the resize mode that the emoticon toggle switched to pan.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void showTopBar() {
        if (!topBarLayout.isShown()) {
            topBarLayout.setVisibility(View.VISIBLE);
        }
        if (!topBtn.isShown()) {
            topBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hideTopBar() {
        // The top bar and its button are hidden only in landscape. showTopBar re-shows them in any
        // orientation.
        if (isLandscape()) {
            topBarLayout.setVisibility(View.GONE);
            topBtn.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return ((LiveRoomActivity) getActivity()).isLandscape;
    }

    final void sendChatMessage() {
        AppLogReporter.reportClickEvent(getActivity(), null, "liveroom",
                "send_btn_click", null, UserSession.isLoggedIn() ? "1" : "0", null);

        // The danmu toggle's checked state alone decides which send path runs.
        if (danmuToggleBtn.isChecked()) {
            sendDanmu();
        } else {
            sendNormalChat();
        }
    }

    private void sendDanmu() {
        final String message = inputEdit.getText().toString().trim();
        // Whitespace-only input such as "   " is cleared from the field and not sent.
        if (TextUtils.isEmpty(message)) {
            inputEdit.setText("");
            return;
        }

        // Danmu needs both a login and a non-empty access token. Normal chat checks only the
        // login.
        if (!UserSession.isLoggedIn() || StringUtils.isEmpty(UserSession.getAccessToken())) {
            getActivity().showLoginDialog("");
            hideInputPanel();
            return;
        }

        if (checkGlobalForbiddenTimestamp()) {
            ToastUtils.makeToastFromResource(getActivity(), R.string.ix, Toast.LENGTH_SHORT);
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Danmu has a 2000 ms cooldown. A send at 10,000 ms followed by one at 11,500 ms is
        // refused with a toast, because 1,500 < 2000.
        if (currentTimeMillis - lastDanmuTime < 2000) {
            ToastUtils.makeToastFromResource(getActivity(), R.string.je, Toast.LENGTH_SHORT);
            return;
        }

        // The timestamp is updated before the request. A refused or failed request therefore still
        // starts the next cooldown.
        this.lastDanmuTime = currentTimeMillis;
        String compacted = StringUtils.compactWhitespace(message);
        // 屏蔽词过滤
        final String masked = ProfanityFilter.mask(compacted);
        // The field shows the compacted text, while the server receives the masked version. The
        // callback keeps the original trimmed message.
        inputEdit.setText(compacted);
        int userId = getCurrentUserId();
        String loginName = UserSession.getLoginName();
        String avatar = UserSession.getAvatar();
        GiftResEntity firstDanmuGift = GiftResManager.InstanceHolder.getInstance().getFirstDanmuGift();
        // When no danmu gift resource exists, no request is sent.
        if (firstDanmuGift != null) {
            RequestManager.SingletonHolder.getInstance().sendBarrageMsg(userId, loginName, avatar, userId, "*", masked,
                    firstDanmuGift.giftId, firstDanmuGift.category, UserSession.getAccessToken(), UserSession.getNobleLevel(), UserSession.getAvatarDecorationId(),
                    UserSession.getFlyTextId(), new DanmuSendCallback(message, userId));
        }
    }


    private void sendNormalChat() {
        final String textOrigin = this.inputEdit.getText().toString().trim();
        // Unlike the danmu path, empty input here leaves the field as it is.
        if (TextUtils.isEmpty(textOrigin)) {
            return;
        }

        if (!UserSession.isLoggedIn()) {
            getActivity().showLoginDialog("");
            hideInputPanel();
            return;
        }

        // A global ban is checked before the cooldown, and either one stops the send with its own
        // toast.
        if (checkGlobalForbiddenTimestamp()) {
            ToastUtils.makeToastFromResource(getActivity(), R.string.ix, Toast.LENGTH_SHORT);
        } else if (isSendCoolingDown()) {
            ToastUtils.makeToastFromResource(getActivity(), R.string.je, Toast.LENGTH_SHORT);
        } else {
            // The cooldown starts at the send attempt, not at the server's reply. The field keeps
            // the compacted text until a successful reply clears it.
            this.lastChatTime = System.currentTimeMillis();
            final String textInput = StringUtils.compactWhitespace(textOrigin);
            inputEdit.setText(textInput);
            final int userId = getCurrentUserId();
            final String nickname = UserSession.getLoginName();
            final String avatar = UserSession.getAvatar();

            RequestManager.SingletonHolder.getInstance().sendMsg(userId, nickname, avatar, userId, "*", textInput,
                    new ChatSendCallback(textOrigin, userId, nickname, userId, "*", textInput));
        }
    }

    private boolean isSendCoolingDown() {
        if (lastChatTime == 0L) {
            return false;
        } else {
            // The window is 1500 ms. With lastChatTime=10,000 and now=11,200, the difference is
            // 1,200, so sending is still cooling down.
            return System.currentTimeMillis() - lastChatTime < 1500;
        }
    }

    public final void resetDanmuInput() {
        // Null checks let this public method run before bindView or after unbinding. Unchecking
        // the toggle here does not run its click listener, so the hint is left as it is.
        if (danmuToggleBtn != null && danmuToggleBtn.isChecked()) {
            danmuToggleBtn.setChecked(false);
        }
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        int eventCode = wrapper.getEventCode();

        // Command payloads are handled only for a logged-in user and only when the command names
        // that user. optString returns an empty string for a missing cmd, so neither branch runs
        // in that case. Matching ignores case.
        if (eventCode == 49153) {
            JSONObject command = (JSONObject) wrapper.getData();
            // handles the onForbidden and onCancelForbidden commands
            if (UserSession.isLoggedIn()) {
                String cmd = command.optString("cmd");
                if ("onForbidden".equalsIgnoreCase(cmd)) {
                    int noChatUserId = UserSession.getUserId();
                    RoomBanNoticeMessage banMsg = RoomBanNoticeMessage.parse(command);
                    int disableUserId = banMsg.userId;
                    int globalForbidden = banMsg.globalForbidden;
                    if (noChatUserId == disableUserId) {
                        setRoomFlagIndex(true);
                        // The persistent forbid timestamp is written only for a global ban. A room
                        // ban only sets the room flag.
                        if (globalForbidden == 1) {
                            this.saveForbidTimestamp(true);
                        }

                        ToastUtils.makeToastFromResource(getActivity(), R.string.ix, Toast.LENGTH_LONG);
                    }
                } else if ("onCancelForbidden".equalsIgnoreCase(cmd)) {
                    int canChatUserId = UserSession.getUserId();
                    RoomBanMessage cancelBanMsg = RoomBanMessage.parse(command);
                    int userId = cancelBanMsg.userId;
                    int globalForbidden = cancelBanMsg.globalForbidden;
                    if (canChatUserId == userId) {
                        this.setRoomFlagIndex(false);
                        if (globalForbidden == 1) {
                            this.saveForbidTimestamp(false);
                        }

                        ToastUtils.makeToastFromResource(getActivity(), R.string.iy, Toast.LENGTH_LONG);
                    }
                }
            }
        } else if (eventCode == 8207 || eventCode == 8223) {
            this.dismissDialog();
            this.hideInputPanel();
        } else if (eventCode == 8290) {
            // EmotionManager's lists changed: the panel shows them anew.
            if (emoticonPanel != null) {
                emoticonPanel.refresh();
            }
        } else if (eventCode == 8270) {
            String userName = (String) wrapper.getData();
            if (StringUtils.isNotEmpty(userName)) {
                this.showChatInput();
                String inputText = inputEdit.getText().toString();
                // Appends a mention to the existing text and moves the cursor to the end. For
                // example, "hi" and "bob" give "hi@bob " with the cursor at 7.
                String atUser = inputText + "@" + userName + " ";
                inputEdit.setText(atUser);
                inputEdit.setSelection(atUser.length());
            }
        }
    }

    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    //返回结果的callback
    final class DanmuSendCallback extends ResponseHandler {
        private String message;
        private int requestId;

        public DanmuSendCallback(String message, int requestId) {
            this.message = message;
            this.requestId = requestId;
        }

        @Override
        public final void onResult(JSONObject response) {
            // Handles the reply for a danmu send. On success, the returned balance is copied into
            // the current user's account and the field is cleared. An rst of 4 posts an event
            // instead. Any other result shows the server's desc text, or a fallback string when
            // desc is empty.
            int rst = response.optInt("rst");
            if (rst == 0) {
                UserSession.currentUser.account = response.optLong("balance");
                inputEdit.setText("");
            }else if (rst == 4) {
                postEvent(8201);
            } else {
                final String desc = response.optString("desc");
                if (StringUtils.isNotEmpty(desc)) {
                    ToastUtils.showToast(getActivity(), desc, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.makeToastFromResource(getActivity(), R.string.jg, Toast.LENGTH_SHORT);
                }
            }

        }
    }

    final class ChatSendCallback extends ResponseHandler {
        private String originalText;
        private int requestId;
        private String sessionId;
        private int userId;
        private String target;
        private String filteredText;

        public ChatSendCallback(String originalText, int requestId, String sessionId, int userId, String target, String filteredText) {
            this.originalText = originalText;
            this.requestId = requestId;
            this.sessionId = sessionId;
            this.userId = userId;
            this.target = target;
            this.filteredText = filteredText;
        }

        @Override
        public final void onResult(JSONObject response) {
            // Handles the reply for a normal chat send. Success clears the field and then posts
            // two events, the second carrying the compacted text that was sent. An rst of 1006
            // sets the room flag as a ban would, and any other result shows a generic toast.
            int rst = response.optInt("rst");
            if (rst == 0) {
                inputEdit.setText("");

                ConfigManager manager = ConfigManager.InstanceHolder.getInstance();
                // A result of -1 means the loaded settings gave no value, so the raw remote config
                // is tried next.
                int cheerSwitchOn = ConfigManager.getStarsToCheerSwitch(manager.getSettings());
                if (cheerSwitchOn == -1 && manager.remoteSettings != null) {
                    // fall back to the "datas" section of the raw config
                    cheerSwitchOn = ConfigManager.getStarsToCheerSwitch(manager.remoteSettings.optJSONObject("datas"));
                }
                if (cheerSwitchOn == 1 && getCurrentUser() != null) {
                    getCurrentUser();
                }

                postEvent(8208);
                // The sent text also goes to the lucky draw, which joins when it is the command.
                EventBus.getDefault().post(new EventWrapper<>(8279, filteredText));
            } else if (1006 == rst) {
                setRoomFlagIndex(true);
                ToastUtils.makeToastFromResource(getActivity(), R.string.ix, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.makeToastFromResource(getActivity(), R.string.jg, Toast.LENGTH_SHORT);
            }

            // Every reply, successful or not, is logged with the request id, the user id this
            // callback was built with, and "1" for success or "0" for failure.
            if (response.optInt("rst") == 0) {
                AppLogReporter.reportChat(getActivity(), String.valueOf(requestId), "", "1");
            } else {
                AppLogReporter.reportChat(getActivity(), String.valueOf(requestId), "", "0");
            }
        }
    }
}
