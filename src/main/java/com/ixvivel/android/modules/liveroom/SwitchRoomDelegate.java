/*
 * Drives vertical swipe switching between live rooms. A single-thread scheduler polls
 * requestRoomList. That method picks an endpoint from roomState.listTotal and sends at most one
 * request per 10 seconds. A UserList that arrives with event 45167 is cached through setUserList
 * and pushed into SwitchRoomLayout by refreshRoomList. SwitchRoomLayout calls back through a
 * RoomSwitchListener for preview images, swipe direction, settling and menu toggles. The roomDown
 * flag, set when a swipe starts, decides in onSwitchSettled which neighbouring host's picture is
 * preloaded into the blur image.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegate;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tornevel.DisplayUtils;
import tornevel.LiveApiClient;
import tornevel.LiveRoomState;
import tornevel.LiveRoomStateBridge;
import tornevel.Logger;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserSession;

import org.greenrobot.eventbus.EventBus;

public class SwitchRoomDelegate extends LiveRoomStateBridge {

    /**
     * Created in the constructor and shut down in unbindView.
     */
    private ScheduledExecutorService scheduler;
    private CommonDialog confirmDialog;

    @Bind(R.id.vo) SwitchRoomLayout switchRoomLayout;
    @Bind(R.id.yf) FrameLayout swipeBlurLayout;
    @Bind(R.id.ye) RecyclingImageView swipeBlurImageView;

    private LoadingDelegate loadingDelegate;
    private LiveEndDelegate liveEndDelegate;
    private GiftSendDelegate giftSendDelegate;
    BubbleDelegate bubbleDelegate;
    private int roomIndex = 0;

    public SwitchRoomDelegate(BaseActivity activity, LoadingDelegate loadingDelegate,
            LiveEndDelegate liveEndDelegate, GiftSendDelegate giftSendDelegate,
            BubbleDelegate bubbleDelegate) {
        super(activity);
        this.loadingDelegate = loadingDelegate;
        this.liveEndDelegate = liveEndDelegate;
        this.giftSendDelegate = giftSendDelegate;
        this.bubbleDelegate = bubbleDelegate;
        requestHelper = new LiveApiClient();
        // Using one thread means scheduled requests never overlap. requestRoomList is also
        // synchronized against calls from event handlers.
        scheduler = Executors.newScheduledThreadPool(1);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        swipeBlurLayout.setVisibility(View.GONE);

        // Fetch room list.
        if (scheduler != null) {
            LiveRoomState roomState = getLiveRoomState();
            // List type 1006 gets its first request after 100 ms and every other type waits 30 s.
            // After that, each run is followed by a 120 s pause, measured from when the previous
            // run ends.
            long initialDelay =
                    roomState != null && roomState.listTotal == 1006
                            ? 100L : 30000L;
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override public void run() {
                    requestRoomList();
                }
            }, initialDelay, 120000L,
                    TimeUnit.MILLISECONDS);
        }

        switchRoomLayout.switchListener = new SwitchRoomLayout.RoomSwitchListener() {
            @Override
            public int getRoomCount() {
                return SwitchRoomDelegate.this.getHostCount();
            }

            @Override
            public void onContentTapped() {
                // A content tap clicks the bubble button. If the button is still unselected after
                // the click, it is forced to selected and message 1003 is scheduled 180 ms later.
                // Any pending 1003 is removed first, so repeated taps leave only one queued.
                if (bubbleDelegate != null) {
                    BubbleDelegate delegate = bubbleDelegate;
                    if (delegate.bubbleEnabled && delegate.mBubbleBtn != null) {
                        delegate.mBubbleBtn.performClick();
                        if (!delegate.mBubbleBtn.isSelected()) {
                            delegate.mBubbleBtn.setSelected(true);
                            delegate.handler.removeMessages(1003);
                            delegate.handler.sendEmptyDelayed(1003, 180L);
                        }
                    }
                }
            }

            @Override
            public void onRoomPreview(int roomIndex) {
                Logger.logInfo("loadNextRoomBlurImage-------->" + roomIndex);
                // The preview shows the target room's host picture as a blurred backdrop while
                // dragging. If that index has no host, only the placeholder is shown.
                UserEntity nextHost = getUserAt(roomIndex);
                if (nextHost != null) {
                    SdkManager.getService()
                            .loadImage(getActivity(), ServerUrls.toImageUrl(nextHost.pic),
                                    swipeBlurImageView,
                                    R.drawable.di);
                } else {
                    swipeBlurImageView.setImageResource(R.drawable.di);
                }
            }

            @Override
            public void onMenuStateChanged(boolean show) {
                // Event 8197 carries the new menu visibility to other components on the default
                // EventBus. Then "layout" or "hide" is logged depending on the direction.
                EventWrapper wrapper = new EventWrapper<>(8197, show);
                EventBus.getDefault().post(wrapper);
                if (show) {
                    AppLogReporter
                            .reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()),
                                    "liveroom", "hide", "layout", null,
                                    String.valueOf(getCurrentUserId()));
                } else {
                    AppLogReporter
                            .reportClickEvent(getActivity(), String.valueOf(getCurrentUserId()),
                                    "liveroom", "hide", "hide", null,
                                    String.valueOf(getCurrentUserId()));
                }
            }

            @Override
            public void onSwitchAnimationEnd() {
                // Once the switch animation ends, the secondary room's layers are hidden.
                if (getSecondaryRoomState() != null) {
                    getSecondaryRoomState().hideAllLayers();
                }
            }

            @Override
            public void onRoomChanged(int roomIndex) {
                setCurrentIndex(roomIndex);
            }

            @Override
            public void onSwitchDirection(boolean isDown) {
                Logger.logInfo("change room is down?-------->" + isDown);
                // This flag is kept until onSwitchSettled, which reads it to choose which
                // neighbour to preload.
                roomDown = isDown;
                setScrollDown(isDown);
                if (((LiveRoomActivity) getActivity()) != null) {
                    ((LiveRoomActivity) getActivity()).onSwipeSwitch();
                }
                SwitchRoomDelegate.postEvent(8217);
                if (isDown) {
                    AppLogReporter
                            .reportClickEvent(getActivity(), null, "liveroom", "down", null, null,
                                    null);
                } else {
                    AppLogReporter
                            .reportClickEvent(getActivity(), null, "liveroom", "up", null, null,
                                    null);
                }
            }

            @Override
            public void onSwitchSettled() {
                // The list is refreshed first so that the index and host count checked below
                // reflect the latest cache.
                refreshRoomList();
                if (roomDown) {
                    // After a downward swipe the previous host is preloaded, and after an upward
                    // swipe the next one. For example, from index 5, down preloads host 4 and up
                    // preloads host 6, but only if 6 is less than the host count.
                    int nextRoomIndex = getCurrentIndex() - 1;
                    if (nextRoomIndex >= 0 && nextRoomIndex < SwitchRoomDelegate.this
                            .getHostCount()) {
                        UserEntity lastHost = getUserAt(nextRoomIndex);
                        if (lastHost != null) {
                            SdkManager.getService()
                                    .loadImage(getActivity(), ServerUrls.toImageUrl(lastHost.pic),
                                            swipeBlurImageView,
                                            R.drawable.di);
                        } else {
                            swipeBlurImageView.setImageResource(R.drawable.di);
                        }
                    }
                } else {
                    int nextRoomIndex = getCurrentIndex() + 1;
                    if (nextRoomIndex < SwitchRoomDelegate.this
                            .getHostCount()) {
                        UserEntity nextHost = getUserAt(nextRoomIndex);
                        if (nextHost != null) {
                            SdkManager.getService()
                                    .loadImage(getActivity(), ServerUrls.toImageUrl(nextHost.pic),
                                            swipeBlurImageView,
                                            R.drawable.di);
                        } else {
                            swipeBlurImageView.setImageResource(R.drawable.di);
                        }
                    }
                }
            }
        };

        // The layout starts at the index already held in the shared room state.
        switchRoomLayout.setCurrentIndex(getCurrentIndex());
        switchRoomLayout.lastMeasuredState = DisplayUtils.getScreenWidth(getActivity());
    }

    /**
     * Defaults to false, so before any swipe the settle handler preloads the next host.
     */
    boolean roomDown = false;

    @Override
    public final void unbindView() {
        if (scheduler != null) {
            // shutdownNow stops any further polls and interrupts a request that is already
            // running.
            scheduler.shutdownNow();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.unbindView();
    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        if (eventWrapper == null) return;
        int eventCode = eventWrapper.getEventCode();
        switch (eventCode) {
            case 45167:
                UserList userList = (UserList) eventWrapper.getData();
                // A null or empty list is ignored, so the existing cache and layout stay as they
                // are.
                if (userList != null && userList.models != null && userList.models.size() > 0) {
                    setUserList(userList.models);
                    // While the user is dragging, the layout is not rebuilt. onSwitchSettled
                    // refreshes it once the swipe ends.
                    if (!switchRoomLayout.dragging) {
                        refreshRoomList();
                    }
                }
                break;
            case 45316:
                int hostCount = getHostCount();
                // Event 45316 triggers a fetch only if no hosts are cached. Event 8264 fetches
                // unconditionally, though both paths are still subject to the 10 s throttle.
                if (hostCount == 0) {
                    requestRoomList();
                }
                break;
            case 8264:
                requestRoomList();
                break;
            case 8222:
                // Event 8222 hides the secondary room's loading layout and asks the activity to
                // refresh.
                if (getSecondaryRoomState() != null) {
                    getSecondaryRoomState().showLoadingLayout(false);
                }
                if (((LiveRoomActivity) getActivity()) != null) {
                    ((LiveRoomActivity) getActivity()).onSwipeRefresh();
                }
                break;
        }

    }

    private long lastRequestTime = 0;
    private LiveApiClient requestHelper;

    /**
     * Minimum gap, in milliseconds, between two requests that are actually sent.
     */
    private final static long REQUEST_PER_TRAVEL = 10 * 1000; // 10 seconds;

    final synchronized void refreshRoomList() {
        // Switching is locked while the cached list is replaced. The layout is moved back to the
        // current index only when updateCacheHostList reports a change.
        switchRoomLayout.switchLocked = true;
        if (updateCacheHostList()) {
            switchRoomLayout.setCurrentIndex(getCurrentIndex());
        }
        switchRoomLayout.switchLocked = false;
    }

    final synchronized void requestRoomList() {
        long requestTime = System.currentTimeMillis();
        // Throttle: if the last request was sent at 100000 ms, a call at 105000 ms gives 5000,
        // which is below 10000, so it returns. Because lastRequestTime starts at 0, the first call
        // always passes.
        if (requestTime - lastRequestTime < REQUEST_PER_TRAVEL) return;
        LiveRoomState roomState = getLiveRoomState();
        if (roomState == null) return;

        String title = roomState.listTitle;
        String source = roomState.listSource;
        String token = roomState.listToken;
        String userList = roomState.sourceTag;
        SortedMap params = new SortedMap();
        // Every list type asks for the first page of 50 entries.
        params.put("page", "1");
        params.put("limit", "50");
        String action = "";
        // List types other than the cases below leave action empty, so no request is sent.
        switch (roomState.listTotal) {
            case 1002:
                action = "/nonolive/gappserv/live/exploreLiveListV2";
                params.put("filter_location", title);
                break;
            case 1003:
                action = "/nonolive/gappserv/user/followList";
                break;
            case 1008:
                action = "/nonolive/gappserv/like/recommend";
                break;
            case 1004:
                action = "/nonolive/appserv/friends/find";
                params.put("follow_user_id",
                        String.valueOf(UserSession.getUserId()));
                break;
            case 1005:
                action = "/nonolive/gappserv/live/gameLiveList";
                params.put("filter_location", title);
                break;
            case 1000:
                action = "/nonolive/gappserv/channel/detailList";
                // The channel list needs sourceTag as its key. Without it the method returns
                // before the throttle time is recorded.
                if (StringUtils.isEmpty(userList)) return;
                params.put("channel_key", userList);
                break;
            case 1006:
            case 1007:
                action = "/nonolive/gappserv/channel/detailList";
                params.put("channel_key", source);
                break;
            case 1009:
                action = "/nonolive/gappserv/language/detailList";
                params.put("lang_code", token);
                break;
        }

        if (StringUtils.isEmpty(action)) return;

        // The time is recorded only when a request is really issued, so the early returns above do
        // not use up the 10 s window.
        lastRequestTime = requestTime;
        if (requestHelper != null) {
            requestHelper.fetchUserList(action, params);
        }
    }

    /**
     * Checks for null so it does nothing after the views are unbound.
     */
    public final void updateRoomLayout() {
        if (switchRoomLayout != null) {
            switchRoomLayout.setCurrentIndex(getCurrentIndex());
        }
    }
}
