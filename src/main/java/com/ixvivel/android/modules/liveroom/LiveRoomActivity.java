/*
 * Hosts a single live room and switches it between hosts without recreating the screen. Static
 * launch helpers validate their input, throttle repeat launches and pass the target room through
 * intent extras. readIntentExtras turns those extras into the shared roomInfo state. onCreate
 * builds the UI delegates in dependency order, and a delayed handler message adds the rest a
 * second later. Each room change goes through loadRoom, which resets the delegates, picks a stream
 * mode, sends the enter requests and publishes per-room parameters, while event-bus codes drive
 * orientation, re-entry and the kick or suspension dialogs.
 */
package com.ixvivel.android.modules.liveroom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BasePermissionActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.FixSizeLayout;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.liveroom.banchat.BanChatDelegate;
import com.ixvivel.android.modules.liveroom.board_rich_msg.msgboard.MsgBoardDelegate;
import com.ixvivel.android.modules.liveroom.board_rich_msg.vipboard.VipBoardDelegate;
import com.ixvivel.android.modules.liveroom.chatinput.ChatInputDelegate;
import com.ixvivel.android.modules.liveroom.common_activity.CommonActivityDelegate_V2;
import com.ixvivel.android.modules.liveroom.common_activity.CommonPkActivityDelegate;
import com.ixvivel.android.modules.liveroom.common_activity.VsActivityDelegate;
import com.ixvivel.android.modules.liveroom.danmu.DanmuDelegate_V2;
import com.ixvivel.android.modules.liveroom.enter_room_anim.EnterRoomMessageDelegate;
import com.ixvivel.android.modules.liveroom.enter_room_anim.EnterRoomMessageDelegate_V2;
import com.ixvivel.android.modules.liveroom.enter_room_anim.VipEnterRoomMessageDelegate;
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.android.modules.liveroom.giftanim.smallgift.SmallGiftAnimDelegate;
import com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegate;
import com.ixvivel.android.modules.liveroom.guide.GuideDelegate;
import com.ixvivel.android.modules.liveroom.level.LevelDelegate_V2;
import com.ixvivel.android.modules.liveroom.lucky_draw.RoomLuckyDrawDelegate;
import com.ixvivel.android.modules.liveroom.noble_hide.NobleHideDelegate;
import com.ixvivel.android.modules.liveroom.paid_room.PaidRoomDelegate;
import com.ixvivel.android.modules.liveroom.publicchat.PublicChatDelegate;
import com.ixvivel.android.modules.liveroom.topinfo.TopInfoDelegate;
import com.ixvivel.android.modules.liveroom.treasure_box.TreasureBoxDelegate_V2;
import com.ixvivel.android.modules.liveroom.video.VideoShowDelegate;
import com.ixvivel.android.modules.setting.SettingActivity;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.protocols.entity.LiveEnterStudioEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.websocket.common.ExtraNonoParams;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.AnalyticsParams;
import tornevel.ApiError;
import tornevel.ChatRoomSocketManager;
import tornevel.StreamModeInfo;
import tornevel.DeviceClassifier;
import tornevel.DisplayUtils;
import tornevel.FansGroupPresenter;
import tornevel.GiftListManager;
import tornevel.GiftSender;
import tornevel.LaunchTimer;
import tornevel.LivePlayerManager;
import tornevel.LiveApiClient;
import tornevel.LiveRoomState;
import tornevel.LiveStateViews;
import tornevel.ListState;
import tornevel.Logger;
import tornevel.MessageBuilder;
import tornevel.NetworkStateMonitor;
import tornevel.RoomCommandHandler;
import tornevel.SafeHandler;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserCardPresenter;
import tornevel.UserSession;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomActivity extends BasePermissionActivity {
  /**
   * Static so code outside the activity can test it. It is set at the start of onCreate and
   * cleared in onDestroy.
   */
  public static boolean isActive;
  /**
   * Updated from the enter-studio event payload in onBusEvent and reset to false in onDestroy.
   */
  public static boolean is6SeatMultiGuest;
  @Bind(R.id.vv) FrameLayout rootView;
  @Bind(R.id.gx) FixSizeLayout fixLayout;
  @Bind(R.id.hz) FixSizeLayout giftLayout;
  @Bind(R.id.xe) ViewStub smallGiftViewStub;
  @Bind(R.id.fq) View enterRoomMessageLayout;
  @Bind(R.id.fr) View enterRoomMessageLayoutV2;
  @Bind(R.id.fs) View enterRoomMessageLayoutVip;
  @Bind(R.id.da) ViewStub competitionViewStub;
  @Bind(R.id.a1s) ViewStub treasureBoxProgressStub;
  /**
   * Time of the last launch accepted by startRoomIntent. It is static because launches happen
   * before any instance exists, and onCreate's debug log measures entry time from it.
   */
  private static long lastEnterTime;
  /**
   * When true, the next resetDelegates keeps public chat and video playback running instead of
   * stopping them, and then clears the flag. It is set by launchRoomKeepState, and by
   * readIntentExtras when the player is already playing the target host.
   */
  private static boolean restoreRoom;
  @Bind(R.id.vn) ViewStub roomCommonActivityStub;
  @Bind(R.id.vq) ViewStub roomVsActivityStub;
  @Bind(R.id.vp) ViewStub roomLuckydrawStub;

  private VideoShowDelegate videoShowDelegate;
  private com.ixvivel.android.modules.liveroom.publicchat.PublicChatDelegate publicChatDelegate;
  private com.ixvivel.android.modules.liveroom.chatinput.ChatInputDelegate chatInputDelegate;
  private com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegate giftSendDelegate;
  private com.ixvivel.android.modules.liveroom.giftanim.smallgift.SmallGiftAnimDelegate
      smallGiftAnimDelegate;
  private TopInfoDelegate topInfoDelegate;
  private LoadingDelegate loadingDelegate;
  private LiveEndDelegate liveEndDelegate;
  private NetworkStateMonitor networkStateMonitor;
  private com.ixvivel.android.modules.liveroom.banchat.BanChatDelegate banChatDelegate;
  private com.ixvivel.android.modules.liveroom.BubbleDelegate bubbleDelegate;
  private RoomCommandHandler roomCommandHandler;
  private com.ixvivel.android.modules.liveroom.enter_room_anim.EnterRoomMessageDelegate
      enterRoomMessageDelegate;
  private com.ixvivel.android.modules.liveroom.enter_room_anim.EnterRoomMessageDelegate_V2
      enterRoomMessageDelegateV2;
  private com.ixvivel.android.modules.liveroom.enter_room_anim.VipEnterRoomMessageDelegate
      vipEnterRoomMessageDelegate;
  GuideDelegate guideDelegate;
  private com.ixvivel.android.modules.liveroom.level.LevelDelegate_V2 levelDelegate;
  private com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate
      bigGiftAnimDelegate;
  private UserCardPresenter userCardPresenter;
  private com.ixvivel.android.modules.liveroom.treasure_box.TreasureBoxDelegate_V2
      treasureBoxDelegate;
  private com.ixvivel.android.modules.liveroom.danmu.DanmuDelegate_V2 danmuDelegate;
  private com.ixvivel.android.modules.liveroom.board_rich_msg.msgboard.MsgBoardDelegate
      msgBoardDelegate;
  private com.ixvivel.android.modules.liveroom.board_rich_msg.vipboard.VipBoardDelegate vipBoardDelegate;
  private com.ixvivel.android.modules.liveroom.lucky_draw.RoomLuckyDrawDelegate roomLuckyDrawDelegate;
  private FansGroupPresenter fansGroupPresenter;
  private com.ixvivel.android.modules.liveroom.common_activity.CommonActivityDelegate_V2
      commonActivityDelegate;
  private com.ixvivel.android.modules.liveroom.common_activity.VsActivityDelegate vsActivityDelegate;
  private com.ixvivel.android.modules.liveroom.PasterDelegate pasterDelegate;
  private com.ixvivel.android.modules.liveroom.noble_hide.NobleHideDelegate nobleHideDelegate;
  private com.ixvivel.android.modules.liveroom.paid_room.PaidRoomDelegate paidRoomDelegate;
  private com.ixvivel.android.modules.liveroom.common_activity.CommonPkActivityDelegate
      commonPkActivityDelegate;
  /**
   * Package-visible like guideDelegate, and built with the loading, live-end, gift-send and bubble
   * delegates, so it must be created after them.
   */
  SwitchRoomDelegate switchRoomDelegate;
  /**
   * Shared room model: it holds the current host or host list, stream-mode cache and live info
   * that the delegates read. onDestroy clears its live-specific parts.
   */
  public LiveRoomState roomInfo = new LiveRoomState();
  public boolean isLandscape = false;
  // Creates the remaining delegates shortly after the room is shown
  private SafeHandler handler = new SafeHandler(new Handler.Callback() {
    @Override
    public final boolean handleMessage(Message message) {
      // Posted with a one-second delay from onCreate. The isCreated check stops the delegates from
      // being built on an activity that is no longer live. The VS delegate is created first
      // because both activity delegates receive it.
      if (message.what == 10010) {
        if (isCreated()) {
          networkStateMonitor = new NetworkStateMonitor(LiveRoomActivity.this);
          networkStateMonitor.bindView(rootView);
          userCardPresenter = new UserCardPresenter(LiveRoomActivity.this);
          userCardPresenter.bindView(rootView);
          vsActivityDelegate = new VsActivityDelegate(LiveRoomActivity.this);
          vsActivityDelegate.setViewStub(roomVsActivityStub);
          commonActivityDelegate =
              new CommonActivityDelegate_V2(LiveRoomActivity.this, vsActivityDelegate);
          commonActivityDelegate.setViewStub(roomCommonActivityStub);
          commonPkActivityDelegate =
              new CommonPkActivityDelegate(LiveRoomActivity.this, vsActivityDelegate);
          commonPkActivityDelegate.setViewStub(competitionViewStub);
          nobleHideDelegate = new NobleHideDelegate(LiveRoomActivity.this);
          nobleHideDelegate.bindView(rootView);
        }
      }
      // Returning true marks every message as handled, including codes other than 10010.
      return true;
    }
  });
  private long lastTime = 0L;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so the flag is already true if anything in the try block fails.
    isActive = true;
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    // An OutOfMemoryError anywhere in setup is caught, and the activity finishes instead of
    // crashing. The end-of-entry log after the block still runs in that case.
    try {
      super.onCreate(savedInstanceState);
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      LaunchTimer.beginEnterRoom();
      // Unpauses the shared chat socket manager; onDestroy pauses it again.
      ChatRoomSocketManager.getInstance().paused = false;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // Must run before the delegates and loadRoom, because they read roomInfo and the restoreRoom
      // flag it may set.
      readIntentExtras(getIntent());
      adjustLayoutSize();

      // The close button first offers the leave guide; only when no guide is shown does it exit
      // the room.
      findViewWithClick(com.ixvivel.sdk.R.id.a0t, new View.OnClickListener() {
        @Override 
        public final void onClick(View v) {
          if (!(guideDelegate != null && guideDelegate.showLeaveGuide())) {
            exitRoom();
          }
        }
      });

      videoShowDelegate = new VideoShowDelegate(this);
      videoShowDelegate.bindView(rootView);
      publicChatDelegate = new PublicChatDelegate(this);
      publicChatDelegate.bindView(rootView);
      chatInputDelegate = new ChatInputDelegate(this);
      chatInputDelegate.bindView(rootView);
      giftSendDelegate = new GiftSendDelegate(this);
      giftSendDelegate.bindView(rootView);
      smallGiftAnimDelegate = new SmallGiftAnimDelegate(this);
      smallGiftAnimDelegate.setViewStub(smallGiftViewStub);
      bigGiftAnimDelegate = new BigGiftAnimDelegate(this);
      bigGiftAnimDelegate.bindView(rootView);
      topInfoDelegate = new TopInfoDelegate(this);
      topInfoDelegate.bindView(rootView);
      loadingDelegate = new LoadingDelegate(this);
      loadingDelegate.bindView(rootView);
      liveEndDelegate = new LiveEndDelegate(this);
      liveEndDelegate.bindView(rootView);
      bubbleDelegate = new BubbleDelegate(this);
      bubbleDelegate.bindView(rootView);
      // Built after the delegates it receives, because it is handed those instances directly.
      switchRoomDelegate = new SwitchRoomDelegate(this, loadingDelegate, liveEndDelegate,
          giftSendDelegate, bubbleDelegate);
      switchRoomDelegate.bindView(rootView);
      roomLuckyDrawDelegate = new RoomLuckyDrawDelegate(this);
      roomLuckyDrawDelegate.setViewStub(roomLuckydrawStub);
      banChatDelegate = new BanChatDelegate(this);
      banChatDelegate.bindView(rootView);
      fansGroupPresenter = new FansGroupPresenter(this);
      fansGroupPresenter.bindView(rootView);

      enterRoomMessageDelegate = new EnterRoomMessageDelegate(this);
      enterRoomMessageDelegate.bindView(enterRoomMessageLayout);

      vipEnterRoomMessageDelegate = new VipEnterRoomMessageDelegate(this);
      vipEnterRoomMessageDelegate.bindView(enterRoomMessageLayoutVip);

      // On low-end devices the V2 entry-message delegate is never created and stays null;
      // resetDelegates null-checks it.
      if (!DeviceClassifier.isLowEndDevice(this)) {
        enterRoomMessageDelegateV2 = new EnterRoomMessageDelegate_V2(this);
        enterRoomMessageDelegateV2.bindView(enterRoomMessageLayoutV2);
      }

      // Created before levelDelegate, which receives it along with topInfoDelegate.
      guideDelegate = new GuideDelegate(this, giftSendDelegate);
      guideDelegate.bindView(rootView);

      levelDelegate = new LevelDelegate_V2(this, topInfoDelegate, guideDelegate);
      levelDelegate.bindView(rootView);
      roomCommandHandler = new RoomCommandHandler(this, videoShowDelegate, publicChatDelegate);
      roomCommandHandler.bindView(rootView);
      paidRoomDelegate = new PaidRoomDelegate(this, videoShowDelegate, publicChatDelegate);
      paidRoomDelegate.bindView(rootView);

      treasureBoxDelegate = new TreasureBoxDelegate_V2(this);
      treasureBoxDelegate.setViewStub(treasureBoxProgressStub);

      danmuDelegate = new DanmuDelegate_V2(this);
      danmuDelegate.bindView(rootView);

      msgBoardDelegate = new MsgBoardDelegate(this);
      msgBoardDelegate.bindView(rootView);

      vipBoardDelegate = new VipBoardDelegate(this);
      vipBoardDelegate.bindView(rootView);

      pasterDelegate = new PasterDelegate(this);
      pasterDelegate.bindView(rootView);

      // Removing a pending message first keeps at most one deferred setup queued, so the delayed
      // delegates are built once per onCreate.
      handler.removeMessages(10010);
      handler.sendEmptyDelayed(10010, 1000L);

      // Needs the loading, live-end and gift-send delegates, so it comes after them. onNewIntent
      // and onSwipeRefresh use it to switch between loading and ended layouts.
      roomFlow = new LiveStateViews(loadingDelegate, liveEndDelegate, giftSendDelegate);
      // When restoring into a host the player is already streaming, the loading layer is hidden
      // straight away because video is still on screen.
      if (restoreRoom && LivePlayerManager.getInstance().isPlaying()
          && !TextUtils.isEmpty(LivePlayerManager.getInstance().streamUrl)) {
        if (loadingDelegate != null) {
          loadingDelegate.hideLoading();
        }
      }

      // loadRoom runs while restoreRoom is still set, so resetDelegates can skip stopping
      // playback.
      loadRoom(roomInfo.getCurrentUserId());
    } catch (OutOfMemoryError e) {
      Log.d("dq EnterRoom error ",
          "enterRoom end, time: " + (System.currentTimeMillis() - lastEnterTime));
      System.gc();
      finish();
    }
    Logger.logDebug("dq EnterRoom", "enterRoom end, time: " + (System.currentTimeMillis() - lastEnterTime));
  }

  public LiveStateViews roomFlow;

  @Override
  public final int getLayoutResId() {
    return R.layout.bx;
  }

  @Override public final boolean canShowLiveWindow() {
    return false;
  }

  /**
   * Checks the context and a non-zero room id, then passes the id as the roomId extra.
   * readIntentExtras gives that extra priority over every other source.
   */
  public static void launchRoomById(Context context, int roomid) {
    if (context == null) {
      Logger.logError("EnterRoom", "startActivity context == null");
      return;
    }
    if (roomid == 0) {
      Logger.logError("EnterRoom", "startActivity roomId == 0");
      return;
    }

    Intent intent = new Intent(context, LiveRoomActivity.class);
    intent.putExtra("roomId", roomid);
    startRoomIntent(context, intent);
  }

  /**
   * restoreRoom is stored before the checks, so it stays set even when the launch is rejected. The
   * user id travels under the roomId extra.
   */
  public static void launchRoomKeepState(Context context, boolean restoreState, int userId) {
    LiveRoomActivity.restoreRoom = restoreState;
    if (context == null) {
      Logger.logError("EnterRoom", "startActivity context == null");
      return;
    }
    if (userId == 0) {
      Logger.logError("EnterRoom", "startActivity roomId == 0");
      return;
    }

    Intent intent = new Intent(context, LiveRoomActivity.class);
    intent.putExtra("roomId", userId);
    startRoomIntent(context, intent);
  }

  /**
   * Passes the whole host entity. readIntentExtras uses it only when neither a room id nor a valid
   * host-list position is present.
   */
  public static void launchRoomByHost(Context context, UserEntity entity) {
    if (context == null) {
      Logger.logError("EnterRoom", "startActivity context == null");
      return;
    }
    if (entity == null) {
      Logger.logError("EnterRoom", "startActivity roomId == 0");
      return;
    }

    Intent intent = new Intent(context, LiveRoomActivity.class);
    intent.putExtra("KEY_HOST_INFO", entity);
    startRoomIntent(context, intent);
  }

  /**
   * Position must be within the list; for example, a list of 3 accepts only 0, 1 or 2. The three
   * optional strings are added only when non-empty, so readIntentExtras sees them as null
   * otherwise.
   */
  public static void launchRoomFromHostList(Context context, ArrayList<UserEntity> hostList,
      int position, int route, String location, String channelKey, String langCode) {
    if (context == null) {
      Logger.logError("EnterRoom", "startActivity context == null");
      return;
    }

    if (hostList == null || hostList.size() == 0) {
      Logger.logError("EnterRoom", "startActivity hostList == null || hostList.size() == 0");
      return;
    }

    if (position < 0 || position >= hostList.size()) {
      Logger.logError("EnterRoom",
          "startActivity position: " + position + " hostList.size: " + hostList.size());
      return;
    }

    Intent intent = new Intent(context, LiveRoomActivity.class);
    intent.putParcelableArrayListExtra("KEY_HOST_LIST", hostList);
    intent.putExtra("KEY_HOST_LIST_INDEX", position);
    intent.putExtra("KEY_HOST_LIST_ROUTE", route);
    if (StringUtils.isNotEmpty(location)) {
      intent.putExtra("KEY_HOST_LIST_LOCATION", location);
    }
    if (StringUtils.isNotEmpty(channelKey)) {
      intent.putExtra("KEY_HOST_CHANNEL_KEY", channelKey);
    }
    if (StringUtils.isNotEmpty(langCode)) {
      intent.putExtra("KEY_HOST_LANG_CODE", langCode);
    }
    startRoomIntent(context, intent);
  }

  /**
   * Same checks as launchRoomFromHostList but logs through Log.d. It always writes the location
   * extra, even when it is null or empty.
   */
  public static void launchRoomFromHostListAt(Context context, ArrayList<UserEntity> hostList,
      int position, int route, String location) {
    if (context == null) {
      Log.d("dq EnterRoom", "startActivity context == null");
      return;
    }

    if (hostList == null || hostList.size() == 0) {
      Log.d("dq EnterRoom", "startActivity hostList == null || hostList.size() == 0");
      return;
    }

    if (position < 0 || position >= hostList.size()) {
      Log.d("dq EnterRoom", "startActivity position: " + position + " hostList.size: " + hostList.size());
      return;
    }

    Intent intent = new Intent(context, LiveRoomActivity.class);
    intent.putParcelableArrayListExtra("KEY_HOST_LIST", hostList);
    intent.putExtra("KEY_HOST_LIST_INDEX", position);
    intent.putExtra("KEY_HOST_LIST_ROUTE", route);
    intent.putExtra("KEY_HOST_LIST_LOCATION", location);

    startRoomIntent(context, intent);
  }

  /**
   * Launches closer than 1000 ms apart are dropped. For example, with a previous launch at 5000
   * ms, a call at 5800 ms (gap 800) returns early, while one at 6000 ms proceeds. lastEnterTime
   * moves only when a launch is accepted, so dropped calls don't extend the window.
   */
  private static void startRoomIntent(Context context, Intent intent) {
    if (context == null) {
      Logger.logError("EnterRoom", "startActivity context == null");
      return;
    }
    long time = System.currentTimeMillis();
    if (time - lastEnterTime < 1000L) {
      Logger.logDebug("EnterRoom", "enterRoom too fast");
      return;
    }
    Logger.logDebug("EnterRoom", "enterRoom start...");
    lastEnterTime = time;
    context.startActivity(intent);
  }

  private void readIntentExtras(Intent intent) {
    if (intent == null) {
      return;
    }
    // extras
    ArrayList<UserEntity> hostList =
        intent.hasExtra("KEY_HOST_LIST") ? intent.getParcelableArrayListExtra(
            "KEY_HOST_LIST") : null;

    // Missing numeric extras fall back to -1, which the checks below treat as absent.
    int position =
        intent.hasExtra("KEY_HOST_LIST_INDEX") ? intent.getIntExtra(
            "KEY_HOST_LIST_INDEX", -1) : -1;

    int route =
        intent.hasExtra("KEY_HOST_LIST_ROUTE") ? intent.getIntExtra(
            "KEY_HOST_LIST_ROUTE", -1) : -1;
    String location =
        intent.hasExtra("KEY_HOST_LIST_LOCATION") ? intent.getStringExtra(
            "KEY_HOST_LIST_LOCATION") : null;

    UserEntity hostInfo =
        intent.hasExtra("KEY_HOST_INFO") ? (UserEntity) intent.getParcelableExtra(
            "KEY_HOST_INFO") : null;

    int roomId =
        intent.hasExtra("roomId") ? intent.getIntExtra(
            "roomId", -1) : -1;
    String key =
        intent.hasExtra("KEY_HOST_CHANNEL_KEY") ? intent.getStringExtra(
            "KEY_HOST_CHANNEL_KEY") : null;
    String langCode =
        intent.hasExtra("KEY_HOST_LANG_CODE") ? intent.getStringExtra(
            "KEY_HOST_LANG_CODE") : null;
    // Priority is room id, then a host list with an in-range position, then a single host entity.
    // A roomId extra of 0 still wins here because only negative values count as missing; with no
    // usable extra, roomInfo is left unchanged.
    if (roomId >= 0) {
      roomInfo.reset(roomId);
    } else if (hostList != null && hostList.size() > 0 && position >= 0 && position < hostList.size()) {
      roomInfo.loadHostList(hostList, position, route, location, key, langCode);
    } else if (hostInfo != null) {
      roomInfo.reset(hostInfo);
    }
    int userId = roomInfo.getCurrentUserId();
    // If the player is already playing this host, the restore path is taken, so the running stream
    // is kept rather than restarted.
    if (userId > 0 && LivePlayerManager.getInstance().playId == userId) {
      restoreRoom = true;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    LaunchTimer.beginEnterRoomAgain();
    super.onNewIntent(intent);

    // The target id is worked out with the same priority as readIntentExtras, but without touching
    // roomInfo. That way an intent for the room already shown can be ignored.
    int roomId = -1;
    if (intent != null) {
      // extras
      ArrayList<UserEntity> hostList =
          intent.hasExtra("KEY_HOST_LIST") ? intent.getParcelableArrayListExtra(
              "KEY_HOST_LIST") : null;
      int position =
          intent.hasExtra("KEY_HOST_LIST_INDEX") ? intent.getIntExtra(
              "KEY_HOST_LIST_INDEX", -1) : -1;

      UserEntity hostInfo =
          intent.hasExtra("KEY_HOST_INFO") ? (UserEntity) intent.getParcelableExtra(
              "KEY_HOST_INFO") : null;

      int room =
          intent.hasExtra("roomId") ? intent.getIntExtra(
              "roomId", -1) : -1;
      if (room >= 0) {
        roomId = room;
      } else if (hostList != null && hostList.size() > 0 && position >= 0
          && position < hostList.size()) {
        UserEntity entity = hostList.get(position);
        if (entity != null) {
          roomId = entity.user_id;
        }
      } else if (hostInfo != null) {
        roomId = hostInfo.user_id;
      }
    }

    // Only a positive id triggers a switch; a missing id, or one of 0, leaves the current room as
    // it is.
    if (roomId > 0) {
      if (roomId == roomInfo.getCurrentUserId()) {
        Logger.logErrorWithCaller("onNewIntent same roomId");
        return;
      }

      // roomInfo is updated first, so loadRoom reads the new current user id.
      readIntentExtras(intent);
      if (roomFlow != null) {
        roomFlow.showLoading();
      }

      loadRoom(roomInfo.getCurrentUserId());
    }
  }

  @Override
  public void onDestroy() {
    isActive = false;
    is6SeatMultiGuest = false;
    // Clears the room-specific parts of the shared model and the dismisses any open kick or
    // suspension dialog before the activity goes away.
    roomInfo.liveInfo = null;
    roomInfo.pendingLiveInfo = null;
    if (roomInfo.hostState != null) {
      roomInfo.hostState.reset();
    }
    roomInfo.socketAddress = null;
    roomInfo.roomFlags = null;
    if (errorDialog != null && errorDialog.isShowing()) {
      errorDialog.dismiss();
    }
    // Pending deferred setup is cancelled so the handler can't build delegates after destruction.
    handler.removeMessages(10010);
    handler.removeAll();
    GiftListManager.InstanceHolder.getInstance().clear();
    ChatRoomSocketManager.getInstance().paused = true;
    // Both parameter holders are cleared so later messages and analytics don't carry this room's
    // values.
    MessageBuilder.setExtraParams(null);
    AnalyticsParams.setExtraParams((ExtraNonoParams) null);
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * The fixed height is the full screen minus the status bar. For example, a 1080×2400 screen with
   * an 80 px status bar gives 1080×2320 for both layouts. Called again after each orientation
   * change.
   */
  private void adjustLayoutSize() {
    if (fixLayout == null || giftLayout == null) {
      return;
    }
    int width = DisplayUtils.getDisplayWidth(this);
    int height = DisplayUtils.getFullScreenHeight(this) - DisplayUtils.getStatusBarHeight(this);
    fixLayout.setFixedSize(width, height);
    giftLayout.setFixedSize(width, height);
  }

  /**
   * Order matters: delegates are reset before any new-room data arrives, the stream mode is chosen
   * before enterRoom reads it through getCMode and getPixel, and extra parameters are published
   * last for the new current user.
   */
  final void loadRoom(int userId) {
    resetDelegates();
    updateRoomConfig();
    enterRoom(userId);
    new LiveApiClient().enterStudio(userId);
    updateExtraParams();
  }

  private void updateExtraParams() {
    boolean isClose = false;
    // The noble-close value is read from the list state only for users with a noble level above 0;
    // everyone else sends false.
    if (UserSession.getNobleLevel() > 0) {
      isClose = ListState.Holder.getInstance().dirty;
    }

    ExtraNonoParams extraNonoParams = new ExtraNonoParams();
    extraNonoParams.setRoomId(roomInfo.getCurrentUserId()).setNobleClose(isClose);

    UserEntity userEntity = roomInfo.getCurrentUser();
    if (userEntity != null) {
      extraNonoParams.setLiveType(userEntity.live_type)
          .setLiveSubType(userEntity.live_subtype)
          .setGameKey(userEntity.game_key)
          .setGameType(userEntity.game_type)
          .setGameTitle(userEntity.game_title)
          .setHostOfficialType(userEntity.getHostOfficialType());
    }

    // The same parameters object is given to both the message builder and analytics, so both
    // describe the same room.
    MessageBuilder.setExtraParams(extraNonoParams);
    AnalyticsParams.setExtraParams(extraNonoParams);
    Logger.logDebug("dq-setExtraNonoParams=" + extraNonoParams);
  }

  /**
   * Does nothing without a host cache. Otherwise the modes are refreshed from the current host's
   * extension data, which may be null. The preferred mode is used only when the cache is ready and
   * not in auto mode; in every other case the default mode is used.
   */
  private void updateRoomConfig() {
    StreamModeInfo manager = roomInfo.getHostCache();
    if (manager != null) {
      UserEntity entity = roomInfo.getCurrentUser();
      List<UserEntity.CMode> cmodes = null;
      if (entity != null && entity.ext != null) {
        cmodes = entity.ext.cmode_params;
      }
      manager.updateModes(roomInfo.getCurrentUserId(), cmodes);
      boolean isIgnoreRecommended = manager.isAuto();
      if (manager.isReady() && !isIgnoreRecommended) {
        manager.setCurrentMode(manager.getPreferredMode());
      } else {
        manager.setCurrentMode(manager.getDefaultMode());
      }
    }
  }

  private void enterRoom(int userId) {
    // Uses the stream mode and pixel chosen by updateRoomConfig, or raw and -1 when no mode
    // exists. onSwipeRefresh makes the same call with false as the last argument.
    new GiftSender().sendGift(this, userId, getCMode(), getPixel(), true);
    // The sync is a static call, but it is made only once the gift-send delegate instance exists.
    if (giftSendDelegate != null) {
      GiftSendDelegate.syncGiftStatus();
    }
    if (topInfoDelegate != null) {
      topInfoDelegate.refreshHostInfo();
    }
  }

  private void resetDelegates() {
    // With restoreRoom set, chat history and the current playback survive the switch. The flag is
    // cleared here, but only when the video delegate exists.
    if (publicChatDelegate != null && !restoreRoom) {
      publicChatDelegate.resetChatState();
    }
    if (videoShowDelegate != null) {
      if (!restoreRoom) {
        videoShowDelegate.stopPlay();
        videoShowDelegate.resetState();
      }
      restoreRoom = false;
    }

    if (smallGiftAnimDelegate != null) {
      smallGiftAnimDelegate.release();
    }
    if (bigGiftAnimDelegate != null) {
      bigGiftAnimDelegate.reset();
    }
    if (danmuDelegate != null) {
      danmuDelegate.reset();
    }
    if (msgBoardDelegate != null) {
      msgBoardDelegate.clearQueues();
    }

    if (vipBoardDelegate != null) {
      vipBoardDelegate.clearQueues();
    }
    if (chatInputDelegate != null) {
      chatInputDelegate.resetDanmuInput();
    }
    if (topInfoDelegate != null) {
      topInfoDelegate.resetTopInfo();
    }
    if (enterRoomMessageDelegate != null) {
      enterRoomMessageDelegate.clearQueue();
    }
    if (enterRoomMessageDelegateV2 != null) {
      enterRoomMessageDelegateV2.clearQueue();
    }
    if (vipEnterRoomMessageDelegate != null) {
      vipEnterRoomMessageDelegate.clearQueue();
    }
    if (treasureBoxDelegate != null) {
      treasureBoxDelegate.reset();
    }
    if (commonActivityDelegate != null) {
      commonActivityDelegate.reset();
    }
    if (vsActivityDelegate != null) {
      vsActivityDelegate.hide();
    }
    if (banChatDelegate != null) {
      banChatDelegate.hideBanButton();
    }
    if (pasterDelegate != null) {
      pasterDelegate.hidePaster();
    }
    if (giftSendDelegate != null) {
      GiftSendDelegate.resetBadgeFlag();
    }
    if (bubbleDelegate != null) {
      bubbleDelegate.hideBubbleButton();
    }
    if (liveEndDelegate != null) {
      liveEndDelegate.resetLiveEndViews();
    }

    // Like the gift-send reset above, this static reset runs only once the instance it is guarded
    // by has been created.
    if (fansGroupPresenter != null) {
      FansGroupPresenter.reset();
    }
  }

  @Override public final void onBusEvent(EventWrapper wrapper) {
    if (wrapper == null) return;
    int eventCode = wrapper.getEventCode();
    switch (eventCode) {
      // Both codes return a landscape room to portrait and do nothing in portrait.
      case 8199:
        if (isLandscape) {
          toggleOrientation();
        }
        break;
      case 8207:
        if (isLandscape) {
          toggleOrientation();
        }
        break;
      case 24585: {
        ApiError kickError = (ApiError) wrapper.getData();
        // errorDialog is never set back to null, so for this activity instance only the first kick
        // or suspension error opens a dialog and later ones are ignored.
        if (kickError != null && errorDialog == null) {
          resetDelegates();
          if (roomFlow != null) {
            roomFlow.showLiveEndLayout();
          }
          SettingActivity.logout(this);
          if (StringUtils.isEmpty(kickError.message)) {
            // An empty server message is replaced with a string resource, so the dialog always has
            // text.
            kickError.message = getString(com.ixvivel.sdk.R.string.t0);
          }
          CommonDialog dialog = CommonDialog.create(this)
              .setMessage(kickError.message)
              .setConfirmText(getString(com.ixvivel.sdk.R.string.ag));
          // Confirming posts code 28674, starts the restart service and finishes this activity.
          // Together with setCancelable(false), this leaves confirm as the only way out.
          dialog.confirmListener = new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
              postEventCode(28674);
              RestartAppService.startRestart(LiveRoomActivity.this);
              // exit current running instance
              finish();
            }
          };
          dialog.show();
          errorDialog = dialog;
          errorDialog.setCancelable(false);
        }
        break;
      }
      case 24586: {
        ApiError suspendedError = (ApiError) wrapper.getData();
        // Handled like the kick case but without logging out. Confirming only finishes the
        // activity, and the server message is shown as given.
        if (suspendedError != null && errorDialog == null) {
          resetDelegates();
          if (roomFlow != null) {
            roomFlow.showLiveEndLayout();
          }
          CommonDialog dialog = CommonDialog.create(this)
              .setMessage(suspendedError.message)
              .setConfirmText(getString(com.ixvivel.sdk.R.string.ag));
          dialog.confirmListener = new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
              finish();
            }
          };
          dialog.show();
          errorDialog = dialog;
          errorDialog.setCancelable(false);
        }
        break;
      }
      case 61456:
        // Re-entry runs only when the event's id matches the current host, so an event from a room
        // already left is ignored.
        if (wrapper.arg1 == roomInfo.getCurrentUserId()) {
          enterRoom(wrapper.arg1);
        }
        break;
      case 45316: {
        LiveEnterStudioEntity entity = (LiveEnterStudioEntity) wrapper.getData();
        if (entity != null) {
          is6SeatMultiGuest = entity.is6SeatMultiGuestLive();
        }
        break;
      }
      // Republishes the message and analytics parameters for the current room, for example after
      // the noble list state changes.
      case 8243:
        updateExtraParams();
        break;
    }
  }

  @Override
  public final boolean onCustomKeyDown(int keyCode, KeyEvent event) {
    Log.e("handleKeyEvent", " " + keyCode + " " + event.getAction());
    // Back goes from landscape to portrait first; otherwise it offers the leave guide and, if none
    // shows, exits. Every back press is consumed, and other keys go to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (isLandscape) {
        toggleOrientation();
        return true;
      } else if (guideDelegate != null && guideDelegate.showLeaveGuide()) {
        return true;
      } else {
        if (liveEndDelegate != null && liveEndDelegate.isLiveEndShowing()) {
          exitRoom();
          return true;
        }
        LivePlayerManager.getInstance();
        exitRoom();
        return true;
      }
    }
    return super.onCustomKeyDown(keyCode, event);
  }

  private CommonDialog errorDialog;

  /**
   * Clears the shared chat and zeroes the video delegate's retry, reconnect and start-time
   * counters before finishing. It reads videoShowDelegate without a null check, so it relies on
   * onCreate having created it.
   */
  public final void exitRoom() {
    PublicChatDelegate.clearChat();
    VideoShowDelegate delegate = videoShowDelegate;
    delegate.retryDeadline = 0;
    delegate.openRetryCount = 0;
    delegate.reconnectCount = 0;
    delegate.liveStartTime = 0L;
    finish();
  }

  /**
   * roomInfo is expected to point at the new host already; the layout is updated, the drag is
   * reported, then the full loadRoom sequence runs for that host.
   */
  public final void onSwipeSwitch() {
    LaunchTimer.startSlideSwitch();
    if (switchRoomDelegate != null && roomInfo != null) {
      switchRoomDelegate.updateRoomLayout();
    }
    if (videoShowDelegate != null) {
      videoShowDelegate.reportStatus("drag");
    }
    if (roomInfo != null) {
      loadRoom(roomInfo.getCurrentUserId());
    }
  }

  /**
   * Stops playback and resets top info in every case. When the live-end layout is showing it stops
   * there; otherwise it shows loading and resends the enter requests for the same host without
   * calling resetDelegates.
   */
  public final void onSwipeRefresh() {
    if (videoShowDelegate != null) {
      videoShowDelegate.stopPlay();
    }
    if (topInfoDelegate != null) {
      topInfoDelegate.resetTopInfo();
    }
    if (liveEndDelegate != null && liveEndDelegate.isLiveEndShowing()) {
      return;
    }
    if (roomFlow != null) {
      roomFlow.showLoadingLayout(false);
    }
    new GiftSender().sendGift(this, roomInfo.getCurrentUserId(), getCMode(), getPixel(), false);
    new LiveApiClient().enterStudio(roomInfo.getCurrentUserId());
  }

  /**
   * Falls back to raw when there is no host cache or no user mode, and getPixel below falls back
   * to -1 in the same cases.
   */
  private String getCMode() {
    StreamModeInfo manager = roomInfo.getHostCache();
    if (manager != null) {
      UserEntity.CMode mode = manager.getUserMode();
      if (mode != null) {
        return mode.cmode;
      }
    }
    return "raw";
  }

  private int getPixel() {
    StreamModeInfo manager = roomInfo.getHostCache();
    if (manager != null) {
      UserEntity.CMode mode = manager.getUserMode();
      if (mode != null) {
        return mode.pixel;
      }
    }
    return -1;
  }

  /**
   * Flips the flag before acting, so the branch reflects the new state. Only a switch to landscape
   * is reported, with an empty room id when the current id is not positive. Event 8195 then
   * carries the new landscape value to other listeners.
   */
  private void toggleOrientation() {
    isLandscape = !isLandscape;
    if (isLandscape) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      int currentUserId = roomInfo.getCurrentUserId();
      String roomId = (currentUserId > 0) ? String.valueOf(currentUserId) : "";
      AppLogReporter.reportClickEvent(this, roomId, "liveroom", "screen", null, null, roomId);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    adjustLayoutSize();
    EventWrapper rW = new EventWrapper<>(8195, Boolean.valueOf(isLandscape));
    EventBus.getDefault().post(rW);
  }

  /**
   * Both memory callbacks only log; no resources are released here.
   */
  @Override public void onLowMemory() {
    super.onLowMemory();
    Logger.logErrorWithCaller("onLowMemory");
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Logger.logErrorWithCaller("onTrimMemory: " + level);
  }
}
