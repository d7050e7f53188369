/*
 * Drives the top strip of a live room: host name, avatar, ID, viewer count, follow icon, top gift
 * revenue, stream mode button and a horizontal VIP avatar row. bindView fills these from the
 * current host and registers modeListener on the host's StreamModeInfo. After that, onEvent
 * updates counts, revenue, follow state and dialogs from bus events and chat socket commands.
 * onClick, limited to one accepted click per 1500 ms, opens the user card, gift ranking, mode
 * picker or noble page, or runs the follow and unfollow flow. A SafeHandler carries the delayed
 * VIP row refresh and the follow icon hide task, and unbindView clears it together with any open
 * dialogs.
 */
package com.ixvivel.android.modules.liveroom.topinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.liveroom.bottom_menu.MenuItemLayout;
import com.ixvivel.android.modules.liveroom.giftrank.LiveGiftRankActivity;
import com.ixvivel.android.modules.liveroom.userinfo.UserCardDialog;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.LiveEnterStudioEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.websocket.room_im.entity.OnNobleListEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.ChatRoomSocketManager;
import tornevel.StreamModeInfo;
import tornevel.DisplayUtils;
import tornevel.EnterRoomMessage;
import tornevel.GiftChatMessage;
import tornevel.GiftMessage;
import tornevel.GuestSession;
import tornevel.ItemInfo;
import tornevel.LiveRoomStateBridge;
import tornevel.MessageBuilder;
import tornevel.NumberFormatter;
import tornevel.PreferenceStoreHolder;
import tornevel.RequestManager;
import tornevel.SafeHandler;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SimpleMessage;
import tornevel.SpaceItemDecoration;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserApi;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TopInfoDelegate extends LiveRoomStateBridge {
    @Bind({R.id.a5z})
    TextView viewerCount;
    @Bind({R.id.rb})
    VipAvatarView hostHeadImage;
    @Bind({R.id.follow_state})
    ImageView followState;
    @Bind({R.id.videomodel_btn})
    MenuItemLayout videoModelBtn;
    @Bind({R.id.top_btn})
    TextView topBtn;
    @Bind({R.id.top_btn_layout})
    View topBtnLayout;
    @Bind({R.id.host_id_text})
    TextView hostIdText;
    @Bind(R.id.oh)
    RelativeLayout liveInputBarLayout;
    @Bind(R.id.public_chat_view)
    RecyclerView chatListView;
    @Bind(R.id.a67)
    RecyclerView vipListView;
    /**
     * Holds the last confirm dialog so that a new one, or unbindView, can dismiss it first.
     */
    private CommonDialog commonDialog;
    /**
     * This field and userCardDialog keep their last dialog after it is dismissed, so every use
     * checks isShowing.
     */
    public VideoModelDialog videoModelDialog;
    public UserCardDialog userCardDialog;
    @Bind({R.id.sn})
    View officialImage;
    @Bind({R.id.rc})
    TextView hostNickname;
    /**
     * Called by StreamModeInfo when the mode list or current mode changes. It refreshes the button,
     * and the mode dialog too if it is open.
     */
    private StreamModeInfo.CModeListener modeListener = ( mode,  current,  modes)-> {
        updateVideoModelButton();
        if (videoModelDialog != null && videoModelDialog.isShowing()) {
            videoModelDialog.setModes(modes, mode, current);
        }
    };
    /**
     * Set from the host's enter-room data. While true, updateVideoModelButton does nothing, so the
     * mode button keeps whatever visibility it was last given.
     */
    private boolean isSixSeatLive;
    // Message 10 refreshes the noble list shown in the VIP row
    private SafeHandler handler = new SafeHandler( msg -> {
        if (msg.what == 10 && isActivityActive() && this.vipAdapter != null) {
            if (this.nobleList != null && this.nobleList.size() != 0) {
                this.vipAdapter.setItems(this.nobleList);
            } else {
                this.vipAdapter.clear();
            }
        }
        return false;
    });
    /**
     * Newest noble list from the socket. Handler message 10 reads it, and null or empty clears the
     * VIP row.
     */
    private List<OnNobleListEntity.OnNobleEntity> nobleList;
    /**
     * Runs after a delay, so it checks the activity and view again before hiding the follow icon.
     */
    private Runnable hideFollowStateTask = () -> {
        if (isActivityActive() && followState != null) {
            followState.setVisibility(View.GONE);
        }
    };
    /**
     * Decides whether a tap on the icon follows or asks to unfollow. It also makes repeated
     * "followed" updates no-ops in updateFollowState.
     */
    private boolean followed;
    BaseListAdapter vipAdapter;
    /**
     * Time of the last accepted click. With clicks at 0, 1000 and 1600 ms, the second is dropped
     * because 1000 − 0 < 1500, and the third is accepted because 1600 − 0 ≥ 1500.
     */
    private long lastClickTime = 0;
    private static final long CLICK_INTERVAL_MILLIS = 1500L;
    /**
     * Highest coin value shown on the top button. Only updateTopRevenue raises it, and
     * resetTopInfo sets it back to 0.
     */
    private int maxGiftRevenue = 0;
    /**
     * Stays false until event 8198 arrives. Until then updateVideoModelButton never changes the
     * mode button.
     */
    private boolean showVideoModelButton = false;

    public TopInfoDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        // The parent call comes first so the views exist. resetTopInfo then clears revenue, noble
        // data and the mode button before refreshHostInfo fills in the current host.
        super.bindView(view);
        resetTopInfo();
        refreshHostInfo();
        // VIP avatars are laid out horizontally, not reversed, with a 1 dp space between items.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtils.dpToPx(getActivity(), 1.0f));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        vipListView.addItemDecoration(itemDecoration);
        vipListView.setLayoutManager(layoutManager);
        vipAdapter = new BaseListAdapter(getActivity()) {
            
            @Override
            public int getItemLayoutId() {
                return R.layout.nw;
            }

            @Override
            public void bind( ViewHolderHelper helper,  Object item, int position) {
                OnNobleListEntity.OnNobleEntity entity = (OnNobleListEntity.OnNobleEntity) item;
                if (entity != null) {
                    VipAvatarView vipAvatarView = helper.getView(R.id.a66);
                    vipAvatarView.loadNormalAvatar(entity.avatarDecortaion, entity.userImg, 38);
                }
            }
        };
        vipListView.setAdapter(vipAdapter);
        // The position is checked against the current items because the list can be replaced
        // between layout and tap. A valid tap posts event 8221 carrying the user id, with arg1 set
        // to 4.
        vipAdapter.itemClickListener = (position) -> {
            ArrayList list = vipAdapter.getItems();
            if (list != null && position >= 0 && position < list.size()) {
                OnNobleListEntity.OnNobleEntity entity = (OnNobleListEntity.OnNobleEntity) list.get(position);
                if (entity != null) {
                    EventWrapper eventWrapper = new EventWrapper(8221, Integer.valueOf(entity.userId));
                    eventWrapper.arg1 = 4;
                    EventBus.getDefault().post(eventWrapper);
                }
            }
        };
        StreamModeInfo cache = getHostCache();
        // The listener is set under the cache's own lock object. If no host cache exists yet, it
        // is not registered here, and the button then changes only through events 8198, 8267 and
        // 8269.
        if (cache != null) {
            synchronized (cache.lock) {
                cache.listener = modeListener;
            }
        }
    }

    @Override
    public void unbindView() {
        // Dialogs are closed and queued handler work is dropped before the parent unbinds, so no
        // pending refresh or hide task touches views afterwards.
        dismissDialogs();
        dismissCommonDialog();
        this.handler.removeAll();
        super.unbindView();
    }

    private void dismissDialogs() {
        dismissUserCard();
        if (videoModelDialog != null && videoModelDialog.isShowing()) {
            videoModelDialog.dismiss();
        }
    }

    public void refreshHostInfo() {
        // A null hostNickname means the views are not bound, and then nothing is changed.
        if (hostNickname == null) {
            return;
        }
        UserEntity entity = getCurrentUser();
        if (entity != null) {
            hostNickname.setText(entity.loginname);
            setViewerCount(entity.viewers);
            // A stored revenue of 0 or less is not shown. A positive one goes through
            // updateTopRevenue, which shows it only if it is not below the current maximum.
            if (entity.gift_revenue_history > 0) {
                updateTopRevenue(entity.gift_revenue_history);
            }
            String avatarUrl = ServerUrls.buildResizedImageUrl(entity.avatar, 200, 200);
            hostHeadImage.loadNormalAvatar(entity.avatar_decoration_id, avatarUrl, 38);
            officialImage.setVisibility(entity.isOfficial() ? View.VISIBLE : View.GONE);
            // Locale.US keeps the digits ASCII. For example, user_id 12345 gives "ID:12345".
            hostIdText.setText(String.format(Locale.US, "ID:%d", new Object[]{Integer.valueOf(entity.user_id)}));
            // No follow response is involved here, so null is passed, and an open user card
            // receives null.
            updateFollowState(null, entity.isFollowed());
            return;
        }
        // Without a host, the name, count, avatar and badge are blanked and the icon shows "not
        // followed". The ID text and revenue keep their previous values.
        hostNickname.setText("");
        setViewerCount(0);
        hostHeadImage.loadNormalAvatar(0, "", 38);
        officialImage.setVisibility(View.GONE);
        updateFollowState(null, false);
    }

    @OnClick({R.id.by, R.id.top_btn_layout, R.id.videomodel_btn, R.id.follow_state, R.id.mm_info_layout})
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < CLICK_INTERVAL_MILLIS) {
            return;
        }
        // The time is recorded before the room-flag check, so an ignored click still starts a new
        // 1500 ms window.
        lastClickTime = currentTimeMillis;
        if (isSecondaryRoomFlagSet()) {
            return;
        }
        int hostId;
        switch (view.getId()) {
            case R.id.follow_state:
                // Event 8215 is posted before the login check. A follow response later arrives as
                // event 45075, which updates the icon.
                postEvent(8215);
                if (!UserSession.isLoggedIn()) {
                    getActivity().showLoginDialog("");
                    return;
                } else if (followed) {
                    showUnfollowDialog("redheart");
                    return;
                } else {
                    UserEntity hostEntity = getCurrentUser();
                    if (hostEntity != null) {
                        new UserApi().followUser(hostEntity.user_id, hostEntity.loginname, "liveroom");
                        AppLogReporter.reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()), "liveroom", "follow", "redheart", null, String.valueOf(getCurrentUserId()));
                        return;
                    }
                    return;
                }
            case R.id.mm_info_layout:
                UserEntity hostEntity = getCurrentUser();
                if (hostEntity != null) {
                    // Any open card is closed before a new one is built. The second argument is
                    // true when the room is in mode one or mode two.
                    dismissUserCard();
                    userCardDialog = new UserCardDialog(getActivity(), isRoomModeOne() || isRoomModeTwo(), getCurrentUserId(), hostEntity.user_id);
                    userCardDialog.showUserCard();
                    return;
                }
                return;
            case R.id.top_btn_layout:
                // Opening the ranking needs the host entity for its name, so nothing happens
                // without one.
                if (getCurrentUser() != null) {
                    LiveGiftRankActivity.start(getActivity(), getCurrentUserId(), getCurrentUser().loginname);
                    AppLogReporter.reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()), "liveroom", "top", null, null, String.valueOf(getCurrentUserId()));
                    return;
                }
                return;
            case R.id.videomodel_btn:
                // The picker is built only when none is showing and the mode list is not empty.
                // Event 8228 and the log report are still sent when there is no cache or no modes.
                if (!isSecondaryRoomFlagSet() && (videoModelDialog == null || !videoModelDialog.isShowing())) {
                    StreamModeInfo cache = getHostCache();
                    if (cache != null) {
                        List<UserEntity.CMode> list = cache.getModeList();
                        UserEntity.CMode current = cache.getCurrentMode();
                        UserEntity.CMode mode = cache.getUserMode();
                        if (list.size() > 0) {
                            if (videoModelDialog == null || !videoModelDialog.isShowing()) {
                                videoModelDialog = new VideoModelDialog(getActivity());
                                // previousMode is read before setCurrentMode, so the comparison is
                                // against the previous mode. The chosen pixel value is always
                                // saved, even for "AUTO", but "AUTO" never becomes the current
                                // mode. Picking the mode already current returns early without
                                // posting an event or refreshing the button.
                                videoModelDialog.listener = selectedMode -> {
                                    StreamModeInfo modeInfo = getHostCache();
                                    if (!(modeInfo == null || selectedMode == null)) {
                                        UserEntity.CMode previousMode = modeInfo.getCurrentMode();
                                        if (previousMode == null) {
                                            return;
                                        }
                                        if (selectedMode != null) {
                                            PreferenceStoreHolder.getInstance().putValue(SdkManager.getContext(), "STREAM_USER_CUSTOM_RESOLUTION", Integer.valueOf(selectedMode.pixel));
                                            if (!"AUTO".equalsIgnoreCase(selectedMode.name)) {
                                                modeInfo.setCurrentMode(selectedMode);
                                            }
                                        }
                                        if (previousMode.equals(selectedMode)) {
                                            return;
                                        }
                                        if (StreamModeInfo.isCustomResolutionSet()) {
                                            postEvent(8222);
                                        } else {
                                            postEvent(8268);
                                        }
                                        UserEntity currentUser = getCurrentUser();
                                        if (currentUser != null) {
                                            String.valueOf(currentUser.live_type);
                                            String.valueOf(currentUser.live_subtype);
                                            String.valueOf(currentUser.game_key);
                                        }
                                    }
                                    updateVideoModelButton();
                                };
                                videoModelDialog.show();
                            }
                            // The list is passed along with the current mode and the user mode
                            // from the cache.
                            videoModelDialog.setModes(list, current, mode);
                        }
                    }
                    postEvent(8228);
                    String liveType = null;
                    String liveSubtype = null;
                    UserEntity currentHost = getCurrentUser();
                    if (currentHost != null) {
                        liveType = String.valueOf(currentHost.live_type);
                        liveSubtype = String.valueOf(currentHost.live_subtype);
                    }
                    AppLogReporter.reportClickWithIds(getActivity(), String.valueOf(getCurrentUserId()), "liveroom", "resolution", null, null, null, liveType, liveSubtype);
                    return;
                }
                return;
            case R.id.by:
                // Guests get the login dialog. A logged-in viewer opens the noble page for the
                // host id, or for 0 when there is no host.
                if (UserSession.isLoggedIn()) {
                    UserEntity currentHost = getCurrentUser();
                    if (currentHost != null) {
                        hostId = currentHost.user_id;
                    } else {
                        hostId = 0;
                    }
                    getActivity().startActivity(BrowserActivity.buildIntent(getActivity(), ServerUrls.getNobleUrl(hostId)));
                    AppLogReporter.reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()), "liveroom", "vip", "honorseat", null, String.valueOf(getCurrentUserId()));
                    return;
                }
                getActivity().showLoginDialog("");
                return;
            default:
                return;
        }
    }

    private void dismissUserCard() {
        if (userCardDialog != null && userCardDialog.isShowing()) {
            userCardDialog.dismiss();
        }
    }

@Override
public void onEvent(EventWrapper eventWrapper) {
    if (eventWrapper == null) {
        return;
    }
    // Events are dispatched on their integer code, and codes not listed here are ignored.
    int eventCode = eventWrapper.getEventCode();
    if (eventCode == 45101) {
        showToast(getActivity().getResString(R.string.cx));
    } else if (eventCode == 45102) {
        showResult((ApiError) eventWrapper.getData(), getActivity().getResString(R.string.hp));
    } else if (eventCode == 45316) {
        LiveEnterStudioEntity data = (LiveEnterStudioEntity) eventWrapper.getData();
        // Only data for the host now on screen is applied. The room state is updated before
        // refreshHostInfo so the refresh reads the new entity.
        if (data != null && data.user_id == getCurrentUserId()) {
            getLiveRoomState().sourceTag = data.channel_key;
            getLiveRoomState().setCurrentUser(data);
            refreshHostInfo();
            this.isSixSeatLive = data.is6SeatMultiGuestLive();
            if (isSixSeatLive && videoModelBtn != null) {
                videoModelBtn.setVisibility(View.GONE);
            }
            postEvent(8243);
        }
    } else if (eventCode == 45075) {
        FollowEntity followEntity = (FollowEntity) eventWrapper.getData();
        // The icon changes only when the follow is for this host. The toast appears whenever the
        // activity is ready, but the follow chat message is sent only for this host.
        if (followEntity != null && followEntity._targetUserId == getCurrentUserId()) {
            updateFollowState(followEntity, true);
        }
        if (isActivityReady()) {
            ToastUtils.makeToastFromResource(getActivity(), R.string.b5, 0);
            FollowEntity eventFollow = (FollowEntity) eventWrapper.getData();
            UserEntity hostEntity = getCurrentUser();
            int currentHostId = getCurrentUserId();
            if (eventFollow != null && eventFollow._targetUserId == currentHostId && hostEntity != null) {
                String mMyselfName = UserSession.getLoginName();
                String mMyselfAvatarUrl = ServerUrls.toImageUrl(UserSession.getAvatar());
                String hostName = hostEntity.loginname;
                String serverTime = GuestSession.GuestSessionHolder.getInstance().formatServerTime();
                // The message is built from the viewer's own name and avatar, the host name and
                // the formatted server time, then handed to the request manager for the host's id.
                RequestManager.SingletonHolder.getInstance().dispatchWhenReady(currentHostId, MessageBuilder.followMessage(currentHostId, mMyselfName, mMyselfAvatarUrl, hostName, serverTime), null);
            }
        }
    } else if (eventCode == 45077) {
        FollowEntity followEntity = (FollowEntity) eventWrapper.getData();
        if (followEntity != null && followEntity._targetUserId == getCurrentUserId()) {
            updateFollowState(followEntity, false);
        }
    } else if (eventCode == 8213) {
        showUnfollowDialog("profile");
    } else if (eventCode == 49153) {
        ItemInfo itemInfo;
        // Socket command payloads are compared on "cmd" without regard to case. Each command feeds
        // either the viewer count, the revenue or the VIP row.
        JSONObject data = (JSONObject) eventWrapper.getData();
        String cmd = data.optString("cmd");
        if ("onAdd".equalsIgnoreCase(cmd)) {
            EnterRoomMessage eventEnterRoom = EnterRoomMessage.parse(data);
            if (eventEnterRoom != null) {
                setViewerCount(eventEnterRoom.userCount);
                updateTopRevenue(eventEnterRoom.giftCoin);
                return;
            }
            return;
        } else if ("onUserCount".equalsIgnoreCase(cmd)) {
            if (data != null) {
                // Only the "userCount" value is used. It becomes the displayed viewer count.
                itemInfo = new ItemInfo();
                itemInfo.name = data.optString("cmd");
                itemInfo.index = data.optInt("roomId");
                itemInfo.amount = data.optInt("userCount");
                itemInfo.area = data.optInt("area");
            } else {
                itemInfo = null;
            }
            if (itemInfo != null) {
                setViewerCount(itemInfo.amount);
                return;
            }
            return;
        } else if ("onGift".equalsIgnoreCase(cmd)) {
            // Gift, coin and barrage commands all pass their coin value to updateTopRevenue, which
            // keeps the display at the maximum seen.
            GiftMessage eventSend = GiftMessage.fromJson(data);
            if (eventSend != null) {
                updateTopRevenue(eventSend.giftCoin);
                return;
            }
            return;
        } else if ("onGiftCoin".equalsIgnoreCase(cmd)) {
            SimpleMessage message;
            if (data != null) {
                message = new SimpleMessage();
                message.command = data.optString("cmd");
                message.code = data.optInt("toId");
                message.count = data.optInt("giftCoin");
            } else {
                message = null;
            }
            if (message != null) {
                updateTopRevenue(message.count);
                return;
            }
            return;
        } else if ("onBarrage".equalsIgnoreCase(cmd)) {
            GiftChatMessage barrage = GiftChatMessage.parse(data);
            if (barrage != null) {
                updateTopRevenue(barrage.giftCoin);
                return;
            }
            return;
        } else if ("onNobleList".equalsIgnoreCase(cmd)) {
            OnNobleListEntity nobleEntity = OnNobleListEntity.fromJson(data);
            if (nobleEntity != null && nobleEntity.nobleList != null && vipAdapter != null) {
                nobleList = nobleEntity.nobleList;
                // The pending refresh is replaced by one 200 ms later. A burst of lists within 200
                // ms therefore causes one refresh, with the newest list.
                handler.removeMessages(10);
                handler.sendEmptyDelayed(10, 200);
                return;
            }
            return;
        } else {
            return;
        }
    } else if (eventCode == 8207 || eventCode == 8223) {
        // Closes the user card and the mode picker. The confirm dialog stays open.
        dismissDialogs();
    } else if (eventCode == 8198) {
        showVideoModelButton = true;
        updateVideoModelButton();
    } else if (eventCode == 8267) {
        updateVideoModelButton();
    } else if (eventCode == 8269) {
        if (videoModelDialog != null && videoModelDialog.isShowing()) {
            StreamModeInfo cache = getHostCache();
            if (cache != null) {
                List<UserEntity.CMode> modes = cache.getModeList();
                UserEntity.CMode current = cache.getCurrentMode();
                UserEntity.CMode mode = cache.getUserMode();
                // The open picker is refreshed only when the cache still has modes. An empty list
                // leaves the dialog showing its old entries.
                if (modes.size() > 0) {
                    videoModelDialog.setModes(modes, current, mode);
                }
            }
        }
    } else if (eventCode == 49154) {
        // Takes the flags and the list straight from the socket manager's shared instance.
        setRoomFlags(ChatRoomSocketManager.getInstance().statsData);
        setUserList(ChatRoomSocketManager.getInstance().userList2);
    }
}

    final void updateVideoModelButton() {
        // Does nothing in six-seat rooms, before event 8198, or when the button is not bound.
        if (!this.isSixSeatLive && showVideoModelButton && this.videoModelBtn != null) {
            StreamModeInfo mgr = getHostCache();
            UserEntity.CMode current = null;
            List<UserEntity.CMode> modeList = null;
            if (mgr != null) {
                current = mgr.getCurrentMode();
                modeList = mgr.getModeList();
            }
            // mgr can only be null when current is null, so modeList is read only after a mode was
            // found. The button is hidden while the cache is pending.
            if (current == null || modeList.size() <= 0 || mgr.pending) {
                this.videoModelBtn.setVisibility(View.GONE);
            } else {
                this.videoModelBtn.setVisibility(View.VISIBLE);
                this.videoModelBtn.setTitle(current.name);
            }
        }
    }

    private void updateFollowState(FollowEntity entity, boolean isFollowed) {
        // Only the change to "followed" shows the followed image and schedules the hide 500 ms
        // later, so repeated true values do not restart the timer. "Not followed" always shows the
        // icon and cancels any pending hide, so it stays visible. An open user card is told in
        // both cases.
        if (isFollowed) {
            if (!this.followed) {
                this.followed = true;
                this.followState.setVisibility(View.VISIBLE);
                this.followState.setImageResource(R.drawable.t4);
                this.handler.removeCallbacks(this.hideFollowStateTask);
                this.handler.postDelayed(this.hideFollowStateTask, 500);
            }
        } else {
            this.followed = false;
            this.followState.setVisibility(View.VISIBLE);
            this.followState.setImageResource(R.drawable.ub);
            this.handler.removeCallbacks(this.hideFollowStateTask);
        }
        if (this.userCardDialog != null && this.userCardDialog.isShowing()) {
            this.userCardDialog.onFollowChanged(entity, isFollowed);
        }
    }

    /**
     * event is only the tag in the log report. The unfollow call uses the host id read when the
     * user confirms.
     */
    private void showUnfollowDialog( String event) {
        UserEntity hostEntity = getCurrentUser();
        if (hostEntity == null) {
            return;
        }
        // The host name has its whitespace collapsed before it is put into the confirm message.
        showConfirmDialog(getActivity().getString(R.string.nh, new Object[]{StringUtils.collapseWhitespace(hostEntity.loginname)}), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                new UserApi().unfollowUser(getCurrentUserId(), "liveroom");
                AppLogReporter.reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()), "liveroom", "unfollow", event, null, String.valueOf(getCurrentUserId()));
            }
        });
    }

    private void setViewerCount(int count) {
        if (viewerCount != null) {
            // NumberFormatter.formatCount turns the raw count into the displayed text. 0 is used
            // when there is no host.
            viewerCount.setText(NumberFormatter.formatCount(count));
        }
    }

    private void updateTopRevenue(int countGiftCoin) {
        // A value is shown only if it is at least both the running maximum and the host's stored
        // history. With a history of 500, values 300, 800 and 700 give: 300 ignored, 800 shown,
        // 700 ignored. Equal values are accepted.
        int userHistoryRevenue = 0;
        UserEntity user = getCurrentUser();
        if (user != null && user.gift_revenue_history > 0) {
            userHistoryRevenue = user.gift_revenue_history;
        }
        if (countGiftCoin >= this.maxGiftRevenue && countGiftCoin >= userHistoryRevenue) {
            this.maxGiftRevenue = countGiftCoin;
            if (this.topBtn != null) {
                this.topBtn.setText(String.valueOf(this.maxGiftRevenue));
            }
            if (this.topBtnLayout != null) {
                this.topBtnLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resetTopInfo() {
        // Returns the revenue display to 0 and hides it until updateTopRevenue accepts a value.
        // The mode button is hidden again.
        this.maxGiftRevenue = 0;
        if (this.topBtn != null) {
            this.topBtn.setText(String.valueOf(this.maxGiftRevenue));
        }
        if (this.topBtnLayout != null) {
            this.topBtnLayout.setVisibility(View.GONE);
        }
        if (videoModelBtn != null) {
            videoModelBtn.setVisibility(View.GONE);
        }
        // The list is cleared and message 10 is sent at once, so the VIP row empties. If
        // vipAdapter is still null when the message is handled, the message changes nothing.
        this.nobleList = null;
        this.handler.removeMessages(10);
        this.handler.sendEmpty(10);
    }

    private void showConfirmDialog(String message, CommonDialog.ConfirmListener confirmListener) {
        // Any earlier confirm dialog is closed first, and the new one is stored so unbindView can
        // dismiss it.
        dismissCommonDialog();
        CommonDialog mCommonDialog = CommonDialog.create(getActivity())
                .setCancelText(getActivity().getString(R.string.ab))
                .setConfirmText(getActivity().getString(R.string.ag))
                .setMessage(message);
        mCommonDialog.confirmListener = confirmListener;
        mCommonDialog.show();
        this.commonDialog = mCommonDialog;
    }

    private void dismissCommonDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }
}
