/*
 * Drives the live-room lucky draw widget. Room events arriving through onEvent reset per-room
 * state, open a dedicated socket, send barrage text as a join request, and show or hide the
 * widget. connectSocket fetches a socket server, enters the room over it and then requests the
 * draw config, which sets configLoaded, joinStatus and leftTime and starts DrawCountDownTimer. A
 * close notice received on that socket while configLoaded is set goes through handleCloseDraw,
 * which shows the won or lose dialog, clears the draw state and schedules hideTask. configLoaded,
 * closeDraw and closed are the shared flags that decide visibility, whether a join may be sent and
 * whether a close notice is acted on.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.CateSocketServerEntity;
import com.ixvivel.android.protocols.entity.LiveEnterStudioEntity;
import com.ixvivel.android.protocols.entity.runcmd.RoomOnLuckydrawCreate;
import com.ixvivel.android.websocket.lucky_draw.entity.DrawConfigEntity;
import com.ixvivel.android.websocket.lucky_draw.entity.GetConfigResult;
import com.ixvivel.android.websocket.lucky_draw.entity.NotifyCloseDraw;
import com.ixvivel.sdk.R;

import tornevel.BaseSocket;
import tornevel.DisplayUtils;
import tornevel.LiveApiClient;
import tornevel.LiveRoomStateBridge;
import tornevel.Logger;
import tornevel.MessageBuilder;
import tornevel.RequestSocket;
import tornevel.SafeHandler;
import tornevel.ServerUrls;
import tornevel.SocketListener;
import tornevel.SpanBuilder;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ColorParser;
import tornevel.ToastUtils;
import tornevel.UserApi;
import tornevel.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomLuckyDrawDelegate
  extends LiveRoomStateBridge
{
  /**
   * Created lazily when the countdown ends and reused afterwards; cancelTimer stops it but keeps
   * the reference.
   */
  private CountDownTimer autoDismissTimer;
  @Bind(R.id.pi)
  TextView countdownText;
  RequestSocket socketClient;
  DrawConfigEntity drawConfig;
  DrawCountDownTimer countdownTimer;
  /**
   * Milliseconds left in the current draw, written by the config response and by each tick; zero
   * blanks the countdown text.
   */
  long leftTime;
  /**
   * Set when the draw config arrives over the socket and cleared by handleCloseDraw or a room
   * reset; it gates join sends, close notices and widget visibility.
   */
  boolean configLoaded = false;
  /**
   * 1 after the server confirms a join and 0 otherwise; only 0 lets another barrage be sent as a
   * join.
   */
  int joinStatus = 0;
  /**
   * Counts socket-server fetch retries; only the room-entry event resets it, so there are at most
   * three retries per room.
   */
  private int retryCount = 0;
  private WonLuckyDrawDialog wonDialog;
  private LoseLuckyDrawDialog loseDialog;
  private JoinLuckyDrawDialog joinDialog;
  private SafeHandler handler = new SafeHandler();
  @Bind(R.id.pj)
  View luckydrawLayout;
  String tag = "RoomLuckyDrawDelegate";
  /**
   * Last close notice; while it is set, a click on the widget replays the result instead of
   * opening the join dialog.
   */
  NotifyCloseDraw closeDraw;
  /**
   * Set by event 8207 so close notices arriving afterwards open no result dialog; cleared on room
   * entry.
   */
  boolean closed = false;

  /**
   * Delay in milliseconds before hideTask closes the results, and before the join dialog
   * auto-closes once the countdown ends.
   */
  private int hideDelayMs = 15000;
  /**
   * Static so the click listener can report the current room's type; written on room entry when
   * the entity is present.
   */
  public static int liveType;
  public static int liveSubtype;
  // Closes the result dialogs once the hide delay has passed.
  private Runnable hideTask = new Runnable()
  {
    @Override
    public final void run()
    {
      dismissLoseDialog();
      dismissWonDialog();
    }
  };

  public RoomLuckyDrawDelegate(BaseActivity activity)
  {
    super(activity);
  }

  /**
   * Inflates the stub if needed and starts the widget hidden until a draw is known. A click is
   * reported first, then either replays the stored close result or opens the join dialog.
   */
  @Override
  public final void setViewStub(ViewStub stub)
  {
    super.setViewStub(stub);
    if (this.rootView == null) {
      inflateStub();
    }
    this.rootView.setVisibility(View.GONE);
    this.rootView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        String liveTypeText = String.valueOf(RoomLuckyDrawDelegate.liveType);
        String liveSubtypeText = String.valueOf(RoomLuckyDrawDelegate.liveSubtype);
        AppLogReporter.reportClickWithIds(getActivity(), null, "liveroom", "userluckdraw", "join", null, null, liveTypeText, liveSubtypeText);
        if (RoomLuckyDrawDelegate.this.closeDraw != null) {
          RoomLuckyDrawDelegate.this.handleCloseDraw(RoomLuckyDrawDelegate.this.closeDraw);
          return;
        }
        RoomLuckyDrawDelegate.this.showJoinDialog();
      }
    });
  }

  /**
   * Stops the draw countdown and drops it, so the next config response starts a fresh timer.
   */
  private void cancelCountdown()
  {
    if (this.countdownTimer != null)
    {
      this.countdownTimer.cancel();
      this.countdownTimer = null;
    }
  }

  /**
   * Counts down the draw's remaining time in one-second steps, mirroring it into leftTime and the
   * countdown text. For example, 60000 ms from the config gives about sixty ticks and then
   * onFinish.
   */
  final class DrawCountDownTimer
    extends CountDownTimer
  {
    public boolean ticking = false;

    public DrawCountDownTimer(long millisInFuture) {
      super(millisInFuture, 1000L);
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
      this.ticking = true;
      leftTime = millisUntilFinished;
      updateCountdownText();
    }

    @Override
    public final void onFinish()
    {
      this.ticking = false;
      leftTime = 0L;
      updateCountdownText();
      showJoinDialog();
      cancelTimer();
      // Built once and restarted on every finish; after hideDelayMs it hides the draw layout and
      // closes the join dialog.
      if (RoomLuckyDrawDelegate.this.autoDismissTimer == null) {
        RoomLuckyDrawDelegate.this.autoDismissTimer = new CountDownTimer(hideDelayMs, 1000L) {
          @Override
          public final void onTick(long millisUntilFinished) {}

          @Override
          public final void onFinish() {
            if (RoomLuckyDrawDelegate.this.luckydrawLayout != null) {
              RoomLuckyDrawDelegate.this.luckydrawLayout.setVisibility(View.INVISIBLE);
            }
            dismissJoinDialog();
          }
        };
      }
      RoomLuckyDrawDelegate.this.autoDismissTimer.start();
    }
  }

  /**
   * Builds a new join dialog from drawConfig and the current leftTime and joinStatus. It returns
   * early when there is no config or join requirement, or while the join, won or lose dialog is
   * showing, so at most one of them is open. Only the first join requirement's barrage is passed
   * on, so that list must hold at least one entry.
   */
  final void showJoinDialog()
  {
    if ((this.drawConfig == null) || (this.drawConfig.join_requirement == null)
        || ((this.joinDialog != null) && (this.joinDialog.getDialog() != null) && (this.joinDialog.getDialog().isShowing()))
        || ((this.wonDialog != null) && (this.wonDialog.getDialog() != null) && (this.wonDialog.getDialog().isShowing()))
        || ((this.loseDialog != null) && (this.loseDialog.getDialog() != null) && (this.loseDialog.getDialog().isShowing()))) {
      return;
    }
    this.joinDialog = new JoinLuckyDrawDialog();
    this.joinDialog.updateIntroWidth();
    Bundle bundle = new Bundle();
    bundle.putString("command", this.drawConfig.join_requirement.get(0).barrage);
    bundle.putInt("per_coins", this.drawConfig.coins_per_winner);
    bundle.putInt("winner_count", this.drawConfig.winner_count);
    bundle.putLong("left_time", this.leftTime);
    bundle.putInt("join_status", this.joinStatus);
    bundle.putInt("draw_type", this.drawConfig.draw_type);
    // The prize is optional; the dialog gets no draw_prize key when it is null.
    if (this.drawConfig.prize != null)
      bundle.putString("draw_prize", this.drawConfig.prize);
    this.joinDialog.setArguments(bundle);
    if (!this.joinDialog.isAdded())
    {
      this.joinDialog.show(getActivity().getSupportFragmentManager(), "join_dialog");
      return;
    }
    this.joinDialog.dismissAllowingStateLoss();
  }

  /**
   * Closes the join dialog only while it is actually showing; allowing state loss lets this run
   * after the activity has saved its state.
   */
  final void dismissJoinDialog()
  {
    if ((this.joinDialog != null) && (this.joinDialog.getDialog() != null) && (this.joinDialog.getDialog().isShowing())) {
      this.joinDialog.dismissAllowingStateLoss();
    }
  }

  private void dismissWonDialog()
  {
    if ((this.wonDialog != null) && (this.wonDialog.getDialog() != null) && (this.wonDialog.getDialog().isShowing())) {
      this.wonDialog.dismissAllowingStateLoss();
    }
  }

  private void dismissLoseDialog()
  {
    if ((this.loseDialog != null) && (this.loseDialog.getDialog() != null) && (this.loseDialog.getDialog().isShowing())) {
      this.loseDialog.dismissAllowingStateLoss();
    }
  }

  /**
   * Dispatches room events by code. Codes not listed here, and event 8195 before the config has
   * loaded, do nothing.
   */
  @Override
  public final void onEvent(EventWrapper wrapper)
  {
    if (wrapper == null) {
      return;
    }
    int eventCode = wrapper.getEventCode();
    if (eventCode == 8195)
    {
      if (this.configLoaded)
      {
        // Re-anchors the widget and resizes whichever dialog is open so that it fits the changed
        // window.
        alignBarrageButtonRight();
        if ((this.joinDialog != null) && (this.joinDialog.getDialog() != null) && (this.joinDialog.getDialog().isShowing()))
        {
          this.joinDialog.updateIntroWidth();
          this.joinDialog.updateWindowSize();
        }
        if ((this.wonDialog != null) && (this.wonDialog.getDialog() != null) && (this.wonDialog.getDialog().isShowing()))
        {
          this.wonDialog.closeIntro();
          this.wonDialog.updateWindowSize();
        }
        if ((this.loseDialog != null) && (this.loseDialog.getDialog() != null) && (this.loseDialog.getDialog().isShowing()))
        {
          this.loseDialog.dismissIntro();
          this.loseDialog.updateWindowLayout();
        }
        return;
      }
    }
    else if (eventCode == 49153)
    {
      // Only a runCmdNotify whose runCmd is on_lucky_draw_create is handled. It stores the new
      // config and opens the draw socket, which loads the config again and starts the countdown.
      JSONObject data = (JSONObject)wrapper.getData();
      if (data != null)
      {
        if ("runCmdNotify".equalsIgnoreCase(data.optString("cmd")))
        {
          if (data == null) {
            return;
          }
          if ("on_lucky_draw_create".equals(data.optString("runCmd")))
          {
            Logger.logInfo("RunCMD", data.toString());
            JSONObject runBody = data.optJSONObject("runBody");
            if (runBody == null) {
              return;
            }
            RoomOnLuckydrawCreate create = RoomOnLuckydrawCreate.fromJson(runBody.toString());
            if (create != null)
            {
              this.drawConfig = create.draw_config;
              connectSocket();
            }
          }
        }
        return;
      }
    }
    else if (eventCode == 45316)
    {
      // Entering a room clears every per-room flag and the old socket before the new room's state
      // is read.
      this.closed = false;
      this.configLoaded = false;
      this.joinStatus = 0;
      this.retryCount = 0;
      this.rootView.setVisibility(View.GONE);
      this.closeDraw = null;
      releaseSocket();
      LiveEnterStudioEntity entity = (LiveEnterStudioEntity)wrapper.getData();
      if (entity != null)
      {
        liveType = entity.live_type;
        liveSubtype = entity.live_subtype;
      }
      // A missing entity, or a lucky_draw_on_going of zero or less, keeps the widget hidden. Only
      // exactly 1 opens the socket; other positive values do nothing further.
      if ((entity == null) || (entity.lucky_draw_on_going <= 0))
      {
        this.rootView.setVisibility(View.GONE);
        return;
      }
      if (entity.lucky_draw_on_going == 1)
      {
        connectSocket();
        return;
      }
    }
    else if (eventCode == 8279)
    {
      // Barrage text is sent as the join command only with a loaded config, no earlier join, a
      // socket client and a non-zero user id; otherwise it is dropped silently.
      String barrage = (String)wrapper.getData();
      if ((this.configLoaded) && (barrage != null) && (this.joinStatus == 0) && (this.socketClient != null) && (UserSession.getUserId() != 0))
      {
        RequestSocket requestSocket = this.socketClient;
        int userId = UserSession.getUserId();
        BaseSocket.ResponseCallback sendCallback = new BaseSocket.ResponseCallback() {
          @Override
          public final void onResponse(JSONObject response) {
            dismissLoading();
            // rst 0 means the request succeeded; joinStatus becomes 1 only when msg_data also
            // reports join_status 1, and that blocks further join sends.
            if (response.optInt("rst") == 0)
            {
              if (response.optJSONObject("msg_data").optInt("join_status") == 1)
              {
                joinStatus = 1;
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.mt), 1);
              }
              return;
            }
            int errorCode = response.optInt("rst");
            String errorMessage = response.optString("err_msg");
            if (StringUtils.isNotEmpty(errorMessage)) {
              ToastUtils.showToast(getActivity(), errorMessage, 0);
            } else {
              // Without a server message the toast shows a generic string plus the code; for
              // example, rst 5 gives the R.string.av text followed by [5].
              String fallbackMessage = getString(R.string.av) + "[" + errorCode + "]";
              ToastUtils.showToast(getActivity(), fallbackMessage, 0);
            }
            Logger.logDebug(tag, "sendBarrage fail ");
          }
        };
        requestSocket.send(MessageBuilder.sendBarrageMessage(userId, barrage), sendCallback);
      }
      return;
    }
    else if (eventCode == 8207)
    {
      // Teardown: closed stops later close notices from opening result dialogs, and both timers,
      // all three dialogs, the widget and the socket are released.
      this.closed = true;
      cancelCountdown();
      cancelTimer();
      dismissJoinDialog();
      dismissWonDialog();
      dismissLoseDialog();
      this.rootView.setVisibility(View.GONE);
      releaseSocket();
      return;
    }
    else if (eventCode == 8212)
    {
      // The payload is a Boolean hidden flag. The widget shows only when it is not hidden, the
      // secondary-room flag is clear and a draw exists, meaning a loaded config or a pending close
      // result. For example, hidden false with configLoaded false and closeDraw null gives hasDraw
      // 0, so the widget goes GONE.
      boolean hidden = (Boolean)wrapper.getData();
      int hasDraw = 1;
      if ((!this.configLoaded) && (this.closeDraw == null)) {
        hasDraw = 0;
      }
      if ((!hidden) && (!isSecondaryRoomFlagSet()) && (hasDraw != 0))
      {
        this.rootView.setVisibility(View.VISIBLE);
        return;
      }
      this.rootView.setVisibility(View.GONE);
    }
  }

  /**
   * Fetches a socket server for the current user and cluster, then replaces the socket client with
   * a fresh RequestSocket wired to this delegate.
   */
  private void connectSocket()
  {
    LiveApiClient apiClient = new LiveApiClient();
    int userId = getCurrentUserId();
    String cluster = ServerUrls.getCluster();
    apiClient.fetchSocketServer(userId, cluster, new LiveApiClient.SocketServerCallback() {
      @Override
      public final void onSuccess(CateSocketServerEntity entity) {
        // Drops any previous socket first, so only one client and listener are live.
        releaseSocket();
        socketClient = new RequestSocket(entity.getFinalPath(getCurrentUserId()), new SocketListener()
        {
          @Override
          public final void onOpen()
          {
            if (socketClient != null) {
              // Sends the enter-room request with the noble level and avatar decoration; the
              // config is requested only after this returns rst 0 and a user id is present.
              socketClient.sendRequest(UserSession.getNobleLevel(), UserSession.getAvatarDecorationId(), new BaseSocket.ResponseCallback() {
                @Override
                public final void onResponse(JSONObject response) {
                  if (response.optInt("rst") == 0)
                  {
                    Logger.logDebug(tag, "enter room success");
                    if ((socketClient != null) && (getCurrentUserId() != 0))
                    {
                      RequestSocket requestSocket = socketClient;
                      int id = getCurrentUserId();
                      BaseSocket.ResponseCallback configCallback = new BaseSocket.ResponseCallback() {
                        @Override
                        public final void onResponse(JSONObject configResponse) {
                          if (configResponse.optInt("rst") == 0)
                          {
                            GetConfigResult result = GetConfigResult.formJson(configResponse);
                            if (result != null)
                            {
                              drawConfig = result.draw_config;
                              RoomLuckyDrawDelegate.this.configLoaded = true;
                              RoomLuckyDrawDelegate.this.closeDraw = null;
                              RoomLuckyDrawDelegate.this.joinStatus = result.join_status;
                              long ts = result.ts;
                              long effectEnd = result.draw_config.effect_end;
                              long remaining;
                              // Remaining time is effect_end minus the server ts, or zero when
                              // effect_end is unset or not later than ts. For example, ts 1000 and
                              // effect_end 61000 give 60000, a one-minute countdown, while
                              // effect_end 500 gives 0.
                              if ((effectEnd > 0L) && (effectEnd > ts)) {
                                remaining = effectEnd - ts;
                              } else {
                                remaining = 0L;
                              }
                              leftTime = remaining;
                              if (RoomLuckyDrawDelegate.this.leftTime < 0L) {
                                leftTime = 0L;
                              }
                              // Replaces any running countdown, so two timers never write leftTime
                              // at once.
                              if (RoomLuckyDrawDelegate.this.countdownTimer != null)
                              {
                                RoomLuckyDrawDelegate.this.countdownTimer.cancel();
                                RoomLuckyDrawDelegate.this.countdownTimer = null;
                              }
                              countdownText.setVisibility(View.VISIBLE);
                              countdownTimer = new DrawCountDownTimer(leftTime);
                              countdownTimer.start();
                              alignBarrageButtonRight();
                              rootView.setVisibility(View.VISIBLE);
                            }
                            if (result == null) {
                              Logger.logDebug(tag, "getLuckyDrawConfig result null ");
                            }
                          }
                        }
                      };
                      requestSocket.send(MessageBuilder.luckyDrawConfigMessage(id), configCallback);
                    }
                    return;
                  }
                  Logger.logDebug(tag, "enter room fail");
                }
              });
            }
          }

          @Override
          public final void onError()
          {
            Logger.logDebug(tag, "onWsError");
          }

          @Override
          public final void onMessage(String message)
          {
            JSONObject object;
            try
            {
              object = new JSONObject(message);
            }
            catch (JSONException e)
            {
              e.printStackTrace();
              object = null;
            }
            if (object == null) {
              return;
            }
            // Close notices are acted on only while a config is loaded; handleCloseDraw clears
            // configLoaded, so a repeated notice for the same draw is ignored.
            if (("receiveCloseLuckyDraw".equals(object.optString("cmd"))) && (configLoaded))
            {
              NotifyCloseDraw notifyCloseDraw = NotifyCloseDraw.fromJson(object);
              // After teardown the notice is neither stored nor shown.
              if ((!closed) && (notifyCloseDraw != null))
              {
                closeDraw = notifyCloseDraw;
                handleCloseDraw(notifyCloseDraw);
              }
              // The data of a logged-in winner is reloaded even when closed is set.
              if ((notifyCloseDraw != null) && (notifyCloseDraw.is_winner == 1) && (UserSession.isLoggedIn())) {
                new UserApi().loadLoginUser(UserSession.getUserId());
              }
            }
          }

          @Override
          public final void onClose()
          {
            Logger.logDebug(tag, "onWsClose");
          }
        });
        RoomLuckyDrawDelegate.this.socketClient.onOpen();
      }

      // Retries fetching the socket server up to three times.
      @Override
      public final void onSuccess() {
        if (retryCount < 3)
        {
          retryCount += 1;
          connectSocket();
        }
      }
    });
  }

  /**
   * Shows the draw result and ends the draw locally. Winners get the won dialog and everyone else
   * the lose dialog, each only while its static flag is unset and never over the same dialog
   * already showing. State is then reset so no countdown shows, and hideTask closes the result
   * after hideDelayMs.
   */
  private void handleCloseDraw(NotifyCloseDraw notifyCloseDraw)
  {
    if (notifyCloseDraw == null) {
      return;
    }
    dismissJoinDialog();
    if (notifyCloseDraw.is_winner == 1)
    {
      // winnerDialogShown is static, so once it is set here no delegate shows another won dialog
      // until something clears it.
      if ((!WonLuckyDrawDialog.winnerDialogShown) && ((this.wonDialog == null) || (this.wonDialog.getDialog() == null) || (!this.wonDialog.getDialog().isShowing())))
      {
        WonLuckyDrawDialog.winnerDialogShown = true;
        this.wonDialog = new WonLuckyDrawDialog();
        this.wonDialog.closeIntro();
        this.wonDialog.delegate = this;
        Bundle bundle = new Bundle();
        bundle.putInt("draw_type", notifyCloseDraw.draw_config.draw_type);
        bundle.putInt("won_coins", notifyCloseDraw.draw_config.coins_per_winner);
        bundle.putString("won_prize", notifyCloseDraw.draw_config.prize);
        bundle.putParcelableArrayList("winner_list", notifyCloseDraw.winners);
        bundle.putString("draw_id", notifyCloseDraw.draw_id);
        this.wonDialog.setArguments(bundle);
        if (!this.wonDialog.isAdded())
        {
          this.wonDialog.show(getActivity().getSupportFragmentManager(), "handle_dialog");
        }
        else
        {
          this.wonDialog.dismissAllowingStateLoss();
        }
      }
    }
    else if ((notifyCloseDraw.is_winner == 0) && (!LoseLuckyDrawDialog.dismissed) && ((this.loseDialog == null) || (this.loseDialog.getDialog() == null) || (!this.loseDialog.getDialog().isShowing())))
    {
      // LoseLuckyDrawDialog.dismissed is static and set before showing, so the lose dialog appears
      // once while it stays set; is_winner values other than 0 and 1 show nothing.
      LoseLuckyDrawDialog.dismissed = true;
      this.loseDialog = new LoseLuckyDrawDialog();
      this.loseDialog.dismissIntro();
      this.loseDialog.delegate = this;
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("winner_list", notifyCloseDraw.winners);
      this.loseDialog.setArguments(bundle);
      if (!this.loseDialog.isAdded())
      {
        this.loseDialog.show(getActivity().getSupportFragmentManager(), "lose_dialog");
      }
      else
      {
        this.loseDialog.dismissAllowingStateLoss();
      }
    }
    // Clearing configLoaded makes later close notices ignored and blocks join sends until a new
    // config arrives.
    this.configLoaded = false;
    this.joinStatus = 0;
    cancelCountdown();
    cancelTimer();
    this.leftTime = 0L;
    if (this.luckydrawLayout != null) {
      this.luckydrawLayout.setVisibility(View.VISIBLE);
    }
    updateCountdownText();
    // Any queued hideTask is removed first, so only one is pending and the delay restarts from
    // this close.
    this.handler.removeCallbacks(this.hideTask);
    this.handler.postDelayed(this.hideTask, hideDelayMs);
  }

  /**
   * Closes the socket and detaches its listener; nulling socketClient makes the null checks in
   * pending callbacks skip their follow-up requests.
   */
  private void releaseSocket()
  {
    if (this.socketClient != null)
    {
      this.socketClient.onClose();
      this.socketClient.listener = null;
      this.socketClient = null;
    }
  }

  /**
   * Makes the widget visible and moves it to the parent's right edge (ALIGN_PARENT_RIGHT replaces
   * ALIGN_PARENT_LEFT) with a 10dp right margin and a 50dp bottom margin. The root's parent must
   * be a RelativeLayout, or the cast fails.
   */
  final void alignBarrageButtonRight()
  {
    if (this.rootView == null) {
      return;
    }
    this.rootView.setVisibility(View.VISIBLE);
    Object layoutParams = (RelativeLayout.LayoutParams)this.rootView.getLayoutParams();
    ((RelativeLayout.LayoutParams)layoutParams).removeRule(9);
    ((RelativeLayout.LayoutParams)layoutParams).addRule(11);
    ((RelativeLayout.LayoutParams)layoutParams).setMargins(0, 0, DisplayUtils.dpToPx(getActivity(), 10.0F), DisplayUtils.dpToPx(getActivity(), 50.0F));
    this.rootView.setLayoutParams((RelativeLayout.LayoutParams)layoutParams);
  }

  /**
   * Removes the pending hideTask, so open result dialogs are not closed by the delay.
   */
  public final void cancelHideTask()
  {
    if (this.handler != null) {
      this.handler.removeCallbacks(this.hideTask);
    }
  }

  /**
   * Stops both timers, the socket and the join dialog; the won and lose dialogs and any queued
   * hideTask are left as they are.
   */
  @Override
  public final void unbindView()
  {
    super.unbindView();
    cancelCountdown();
    cancelTimer();
    releaseSocket();
    dismissJoinDialog();
  }

  /**
   * Writes leftTime into the countdown view as ColorParser.formatDuration output plus a trailing
   * space; zero shows empty text, and nothing happens while the view is unbound.
   */
  private void updateCountdownText()
  {
    if (this.countdownText != null)
    {
      if (this.leftTime == 0L)
      {
        this.countdownText.setText("");
        return;
      }
      SpanBuilder spanBuilder = new SpanBuilder();
      String text = ColorParser.formatDuration(this.leftTime) + " ";
      spanBuilder.appendText(text);
      this.countdownText.setText(spanBuilder);
    }
  }

  /**
   * Cancels the auto-dismiss timer that follows the countdown but keeps the instance, which the
   * next onFinish restarts.
   */
  private void cancelTimer()
  {
    if (this.autoDismissTimer != null) {
      this.autoDismissTimer.cancel();
    }
  }
}
