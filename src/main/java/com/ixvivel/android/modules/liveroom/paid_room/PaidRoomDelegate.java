/*
 * Drives the paid-room gate of a live room, an overlay shown in place of the stream until the
 * viewer has active access. Events reaching onEvent carry the state: the enter-studio result fills
 * payRoomInfo and hostUserId and chooses between unlocking and showing the overlay, and later
 * events report gold purchases and created pay items. A pay tap either buys with gold through a
 * confirm dialog, when the balance covers the price, or creates a pay item whose redirect URL
 * opens in a browser, after which onStart queries that order by orderId. The shared ExpiryTimer
 * decides whether access is active, and unlockRoom hides the overlay and posts a one-time unlock
 * event.
 */
package com.ixvivel.android.modules.liveroom.paid_room;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.BannerGallery;
import com.ixvivel.android.common.view.CircleIndicator;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.liveroom.publicchat.PublicChatDelegate;
import com.ixvivel.android.modules.liveroom.video.VideoShowDelegate;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.LiveEnterStudioEntity;
import com.ixvivel.android.protocols.entity.PayItem;
import com.ixvivel.android.protocols.entity.PayRoomResultEntity;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.BannerEntityAdapter;
import tornevel.DisplayUtils;
import tornevel.ExpiryTimer;
import tornevel.LiveApiClient;
import tornevel.LiveRoomStateBridge;
import tornevel.Logger;
import tornevel.PaymentApi;
import tornevel.SafeHandler;
import tornevel.SdkManager;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserSession;

import org.greenrobot.eventbus.EventBus;

public class PaidRoomDelegate extends LiveRoomStateBridge {

  /**
   * These view fields are filled by id by the generated view binder and set to null by its unbind.
   */
  @Bind(R.id.oj)
  RelativeLayout livePaidRoomLayout;
  @Bind(R.id.a4a)
  TextView tv_user_coins;
  @Bind(R.id.a3e)
  TextView tv_pay_title;
  @Bind(R.id.a2s)
  TextView tv_live_room_price;

  @Bind(R.id.ae)
  BannerGallery photoGallery;
  @Bind(R.id.co)
  CircleIndicator circleIndicator;

  @Bind(R.id.on)
  LinearLayout live_unlock_wrap;

  @Bind(R.id.mf)
  ImageView iv_host_default_photo;

  private PublicChatDelegate publicChatDelegate;
  private VideoShowDelegate videoShowDelegate;

  private BannerEntityAdapter photoAdapter;

  /**
   * Price and access data from the latest enter-studio result; while it is null the required gold
   * falls back to 100.
   */
  LiveEnterStudioEntity.PayRoomInfoBean payRoomInfo;

  /**
   * Posted to live_unlock_wrap on unlock and removed from its queue in unbindView.
   */
  Runnable unlockTask;

  int hostUserId;

  Context context;

  private SafeHandler payHelper;

  /**
   * Order created for a browser payment: set when a matching pay item arrives, cleared at the
   * start of each purchase, and queried in onStart.
   */
  String orderId;

  /**
   * Set when the pay button is tapped while logged out, so the purchase resumes on the next
   * enter-studio result that leaves the room locked.
   */
  private boolean payPending;

  /**
   * Guards unlockRoom so its effects run at most once, until a gold purchase result clears it.
   */
  private boolean unlockSent;

  /**
   * Last dialog shown, kept so unbindView can dismiss it and so a dialog's own confirm can close
   * it.
   */
  CommonDialog currentDialog;

  @Override
  public final void unbindView() {
    if (currentDialog != null && currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
    if (payHelper != null) {
      payHelper.removeAll();
    }
    if (unlockTask != null) {
      live_unlock_wrap.removeCallbacks(unlockTask);
      unlockTask = null;
    }
    super.unbindView();
  }

  @Override
  public final void bindView(View view) {
    // context is read from the activity only after super.bindView, then the price line is drawn at
    // once, with the 100-gold fallback if no room info has arrived yet.
    super.bindView(view);
    context = getActivity();
    updatePriceText();
  }

  // show or hide the paid room layout
  private void setPaidRoomVisible(boolean visible) {
    if (livePaidRoomLayout != null) {
      livePaidRoomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  private void updateUserCoins() {
    if (UserSession.isLoggedIn()) {
      // Builds label, an 18dp coin icon, then the balance, e.g. a balance of 250 ends the text
      // with " 250"; logged-out users see empty text.
      ImageSpan imageSpan = SpanUtils.createDrawableSpan(context,
          R.drawable.o9, DisplayUtils.dpToPx(context, 18.0f));
      SpanBuilder builder = new SpanBuilder();
      builder.appendText(getString(R.string.in));
      builder.appendWithSpan("COIN_SPAN", imageSpan);
      String coins = String.valueOf(UserSession.currentUser.account);
      coins = TextUtils.isEmpty(coins) ? "0" : coins;
      builder.appendText(" " + coins);
      tv_user_coins.setText(builder);
    } else {
      tv_user_coins.setText("");
    }
  }

  // unlock paid room
  final synchronized void unlockRoom() {
    // Synchronized with postUnlockTask because both payment callbacks and events reach it; the
    // flag is set last, after the event is posted.
    if (unlockSent) {
      return;
    }
    setPaidRoomVisible(false);
    postUnlockTask();
    // notify that the room is unlocked
    EventWrapper eventWrapper = new EventWrapper(61456);
    // arg1 carries hostUserId so receivers of the event know whose room was opened.
    eventWrapper.arg1 = hostUserId;
    EventBus.getDefault().post(eventWrapper);
    unlockSent = true;
  }

  // run the unlock task
  private synchronized void postUnlockTask() {
    // Skipped when the activity is no longer active or the wrap view has been unbound.
    if (isActivityActive() && live_unlock_wrap != null) {
      live_unlock_wrap.post(unlockTask);
    }
  }

  @OnClick({R.id.bx, R.id.t_, R.id.t9})
  public void onClick(View view) {
    // Only the pay button id is acted on; login state chooses between paying now and deferring
    // through payPending.
    int viewId = view.getId();
    if (viewId == R.id.bx) {
      String strExtra1 = String.valueOf(getCurrentUserId());
      AppLogReporter.reportClickEvent(getActivity(), strExtra1,
          "liveroom",
          "payroom", "pay_btn_click", "", strExtra1);
      if (UserSession.isLoggedIn()) {
        purchaseRoom();
      } else {
        // 未登录触发登录，登录成功后执行支付
        payPending = true;
        getActivity().showLoginDialog("");
        AppLogReporter.reportClickEvent(getActivity(), strExtra1,
            "liveroom",
            "payroom", "login_show", "", strExtra1);
      }
    }
  }

  private void purchaseRoom() {
    // When the balance covers the gold price, payment goes through the gold confirm dialog and no
    // order is made; otherwise a pay item is requested and its result comes back as event 45295 or
    // 45296.
    if (hasEnoughCoins()) {
      showInsufficientCoinsDialog();
      return;
    }
    if (payRoomInfo != null) {
      // reset
      orderId = null;

      // orderId was cleared above so onStart cannot query an earlier order while this one is
      // pending; the "pay_room" tag is what the pay item event is later matched on.
      String purchaseGoodsId = payRoomInfo.product_id;
      int purchaseMoney = payRoomInfo.coins;
      String currency = payRoomInfo.currency;
      double price = payRoomInfo.price;
      String platform = payRoomInfo.platform;
      String method = payRoomInfo.method;
      String provider = payRoomInfo.provider;
      new PaymentApi().createPayItem(purchaseGoodsId, purchaseMoney,
          currency, price, platform,
          method, provider, "pay_room");
    }
  }

  // check if coins enough
  private boolean hasEnoughCoins() {
    int requiredGold = getRequiredGold();

    // Logged-out users count as a balance of 0. With gold 50, a balance of 40 gives false and 50
    // gives true.
    long currentBalance = UserSession.isLoggedIn() ? UserSession.currentUser.account : 0;

    return currentBalance >= requiredGold;
  }

  private int getRequiredGold() {
    // 100 is used while no room info is known.
    return payRoomInfo != null ? payRoomInfo.gold : 100;
  }

  // confirm paying the room with coins
  private void showInsufficientCoinsDialog() {

    // The message is formatted with the gold price; confirming buys the room by gold, and the
    // outcome returns as event 61457 or 61458.
    String message = String.format(getString(R.string.il), getRequiredGold());

    CommonDialog dialog = CommonDialog.create(context)
        .setMessage(message)
        .setCancelText(getString(R.string.ab))
        .setConfirmText(getString(R.string.io));

    dialog.confirmListener = new CommonDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        if (payRoomInfo != null) {
          String accessToken = UserSession.getAccessToken();
          int gold = payRoomInfo.gold;
          new LiveApiClient().buyRoomByGold(accessToken, gold, hostUserId);
        }
      }
    };

    dialog.show();
    // Stored after show so unbindView can dismiss it.
    this.currentDialog = dialog;
  }

  @Override
  public final void onEvent(EventWrapper eventWrapper) {
    // Events are dropped once the activity is inactive, so no view is touched after it goes away.
    if (eventWrapper == null || !isActivityActive()) {
      return;
    }
    switch (eventWrapper.getEventCode()) {
      case 45097:
        // With live info present, the coin line is redrawn and the room entered again; that result
        // arrives as 45316 and re-checks access.
        if (hasLiveInfo()) {
          updateUserCoins();

          new LiveApiClient().enterStudio(hostUserId);
        }
        break;
      case 45316:
        // enter studio result
        LiveEnterStudioEntity liveEntity = (LiveEnterStudioEntity) eventWrapper.getData();
        if (liveEntity != null && liveEntity.isPayment()) {
          // update datas
          hostUserId = liveEntity.user_id;
          payRoomInfo = liveEntity.pay_room_info;
          // effect_end is 0 without room info, and the timer is reset on every result so access
          // follows the latest server value.
          long effectEnd = payRoomInfo != null ? payRoomInfo.effect_end : 0;
          ExpiryTimer.Holder.get().setExpireTime(effectEnd);

          // check if room already unlocked
          boolean unlocked = UserSession.isLoggedIn() ?
              ExpiryTimer.Holder.get().isActive() : false;

          if (unlocked) {
            // room unlocked
            unlockRoom();
          } else {
            // whether the paid room layout is already shown
            boolean isPaidMode = livePaidRoomLayout != null &&
                livePaidRoomLayout.getVisibility() == View.VISIBLE;

            if (isPaidMode) {
              if (liveEntity != null) {

                // update host photo
                SdkManager.getService().loadImage(liveEntity.pic, iv_host_default_photo,
                    R.drawable.mh);

                // update text
                String anchor_intro = liveEntity.anchor_intro;
                if (!TextUtils.isEmpty(anchor_intro)) {
                  tv_pay_title.setText(anchor_intro);
                }

                updatePriceText();
              }

              if (payPending) {
                // pay pending from login
                payPending = false;
                purchaseRoom();
              }
            } else {
              if (publicChatDelegate != null) {
                publicChatDelegate.resetChatState();
              }
              if (videoShowDelegate != null) {
                videoShowDelegate.stopPlay();
              }
              if (getSecondaryRoomState() != null) {
                getSecondaryRoomState().hideAllLayers();
              }
              setPaidRoomVisible(true);
              updateUserCoins();
            }
          }
        }
        break;
      case 61457:
        // bought with gold
        PayRoomResultEntity buyRoomResult = (PayRoomResultEntity) eventWrapper.getData();
        if (buyRoomResult != null) {
          // The new balance replaces the local account, and unlockSent is cleared so a room
          // unlocked before still gets a fresh unlock and event.
          ExpiryTimer.Holder.get().setExpireTime(buyRoomResult.effect_end);
          if (UserSession.isLoggedIn()) {
            UserSession.currentUser.account = buyRoomResult.balance;
            Logger.logDebug("dq", "account=" + buyRoomResult.balance);
            updateUserCoins();
          }
          if (ExpiryTimer.Holder.get().isActive()) {
            unlockSent = false;
            unlockRoom();
          }
        } else {
          // A missing result is reported with the generic failure text.
          ToastUtils.makeToastFromResource(context, R.string.av, Toast.LENGTH_SHORT);
        }
        break;
      case 61458:
        // buying with gold failed
        showResult((ApiError) eventWrapper.getData(), getString(R.string.av));
        break;
      case 45295:
        // pay item created
        PayItem item = (PayItem) eventWrapper.getData();
        // Pay items from other purchases share this event and are skipped by the "pay_room" check;
        // the order id is kept before leaving for the browser so onStart can query it on return.
        if (item != null && "pay_room".equals(item.orderFrom)) {
          orderId = item.order_id;
          if (item.redirect_url != null && URLUtil.isValidUrl(item.redirect_url)) {
            Intent browserIntent = BrowserActivity.buildIntent(context, item.redirect_url);
            context.startActivity(browserIntent);
          }
        }
        break;
      case 45296:
        // creating pay item failed
        showResult((ApiError) eventWrapper.getData(), getString(R.string.av));
        break;
    }
  }

  // update price coins
  private void updatePriceText() {

    // Example: gold 50 with currency "USD" and price 1.99 gives the icon then " 50 ( USD:1.99 )";
    // without room info the text uses 100 and the fixed default.
    int price = getRequiredGold();
    String priceText = "IDR:10000";
    if (payRoomInfo != null) {
      priceText = payRoomInfo.currency + ":" + payRoomInfo.price;
    }

    ImageSpan imageSpan = SpanUtils.createDrawableSpan(context, R.drawable.o9,
        DisplayUtils.dpToPx(context, 16.0f));

    SpanBuilder builder = new SpanBuilder();
    builder.appendWithSpan("COIN_SPAN", imageSpan);
    builder.appendText(" " + price + " ( " + priceText + " )");
    tv_live_room_price.setText(builder);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Runs on every activity start, so on return from the browser a pending order is queried; an
    // active timer after success unlocks, and anything else offers a retry.
    if (StringUtils.isNotEmpty(orderId) && payRoomInfo != null) {

      String accessToken = UserSession.getAccessToken();
      int gold = payRoomInfo.gold;
      new LiveApiClient().buyRoomByOrder(accessToken, gold,
          hostUserId, orderId,
          new LiveApiClient.PayRoomCallback() {

            @Override
            public void onSuccess(PayRoomResultEntity result) {
              if (result != null) {
                ExpiryTimer.Holder.get().setExpireTime(result.effect_end);
                if (ExpiryTimer.Holder.get().isActive()) {
                  unlockRoom();
                } else {
                  showRetryPayQueryDialog();
                }
              }
            }

            @Override
            public void onFailure() {
              showRetryPayQueryDialog();
            }
          });
    }
    // start auto swipe
    if (photoAdapter != null && photoGallery != null) {
      // Auto scroll runs only with more than one banner; a single photo stays still.
      if (photoAdapter.getBannerCount() > 1) {
        photoGallery.startAutoScroll();
      } else {
        photoGallery.stopAutoScroll();
      }
    }
  }

  // lets the user query the order again
  private void showRetryPayQueryDialog() {
    // Confirming repeats the order query once; if it fails again the user gets
    // showPayNotUnlockedDialog instead of another retry.
    CommonDialog dialog = CommonDialog.create(context)
        .setMessage(getString(R.string.ii))
        .setCancelText(getString(R.string.ij))
        .setConfirmText(getString(R.string.ik));

    dialog.confirmListener = new CommonDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        if (StringUtils.isNotEmpty(orderId) && payRoomInfo != null) {

          String accessToken = UserSession.getAccessToken();
          int gold = payRoomInfo.gold;
          new LiveApiClient().buyRoomByOrder(accessToken, gold,
              hostUserId, orderId,
              new LiveApiClient.PayRoomCallback() {
                @Override
                public void onSuccess(PayRoomResultEntity result) {
                  if (result != null) {
                    ExpiryTimer.Holder.get().setExpireTime(result.effect_end);
                    if (ExpiryTimer.Holder.get().isActive()) {
                      unlockRoom();
                    } else {
                      showPayNotUnlockedDialog();
                    }
                  }
                }

                @Override
                public void onFailure() {
                  showPayNotUnlockedDialog();
                }
              });
        }
      }
    };
    dialog.show();
    currentDialog = dialog;
  }

  private void showPayNotUnlockedDialog() {
    CommonDialog dialog = CommonDialog.create(context)
        .setTitleText(getString(R.string.ip))
        .setMessage(getString(R.string.it))
        .setCancelText(getString(R.string.ab))
        .setConfirmText(getString(R.string.ag));

    dialog.confirmListener = new CommonDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        // currentDialog is this dialog, since it is assigned right after show.
        currentDialog.dismiss();
      }
    };

    dialog.show();
    currentDialog = dialog;
  }

  /**
   * The two delegates are only used when the overlay is first shown, to reset chat and stop video,
   * and each is null-checked there.
   */
  public PaidRoomDelegate(BaseActivity activity, VideoShowDelegate videoShowDelegate,
      PublicChatDelegate publicChatDelegate) {
    super(activity);
    this.videoShowDelegate = videoShowDelegate;
    this.publicChatDelegate = publicChatDelegate;
  }
}
