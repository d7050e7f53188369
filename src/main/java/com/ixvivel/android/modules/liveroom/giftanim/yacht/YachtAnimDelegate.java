/*
 * Plays a full-screen yacht animation for yacht gifts, taken one at a time from a queue. A gift is
 * accepted only if its id is 1006 or its name is yacht. inflateViews then builds the views once,
 * and enqueueGift starts playNextGift when nothing is playing. Each play sizes the views, fills in
 * the sender's avatar and name, slides the background up and then slides the yacht panel in, after
 * which ExitScheduleListener posts exitRunnable. cancelAnimations stops every animator and posted
 * task and clears isPlaying; unbindView also empties the queue.
 */
package com.ixvivel.android.modules.liveroom.giftanim.yacht;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.sdk.R;

import java.util.concurrent.LinkedBlockingQueue;

import tornevel.BaseController;
import tornevel.BitmapUtils;
import tornevel.DisplayUtils;
import tornevel.GiftMessage;
import tornevel.GiftResManager;
import tornevel.ReceiveGiftInfo;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.UserSession;
import tornevel.ViewUtils;

import org.json.JSONObject;

public class YachtAnimDelegate
  extends BaseController
{
  /**
   * Unbounded, so offer always succeeds; gifts wait here while isPlaying is true.
   */
  private LinkedBlockingQueue<ReceiveGiftInfo> giftQueue = new LinkedBlockingQueue<ReceiveGiftInfo>();
  private ObjectAnimator bgFadeAnimator;
  private ObjectAnimator bgSlideAnimator;
  @Bind(R.id.a6v)
  ViewStub yachtBgStub;
  @Bind(R.id.a6w)
  ViewStub yachtLayoutStub;
  private Runnable entryRunnable;
  private Runnable bubbleRunnable;
  Runnable exitRunnable;
  /**
   * Main-looper handler, so posted runnables run on the UI thread; ExitScheduleListener posts on
   * it too.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  private ObjectAnimator bubbleAnimatorA;
  private ObjectAnimator bubbleAnimatorB;
  private ObjectAnimator bubbleAnimatorC;
  /**
   * These sizes are set by the layout methods and read by startSlideAnimation, so a layout must
   * run before each play.
   */
  private int screenHeight;
  private int screenWidth;
  View slideView;
  private ObjectAnimator slideAnimator;
  private int slideHeight;
  private int slideWidth;
  private ImageView yachtImage;
  /**
   * Set when a gift starts; enqueueGift only queues while it is true, and cancelAnimations clears
   * it.
   */
  private boolean isPlaying;
  private TextView messageText;
  private ObjectAnimator shakeAnimatorA;
  private ObjectAnimator shakeAnimatorB;
  private View bgContainerView;
  private ImageView bgImage;
  private View layoutView;
  private View contentView;
  private ImageView senderAvatar;
  private Runnable delayedShowRunnable;

  protected YachtAnimDelegate()
  {
    super(null);
  }
  
  @Override
  public final void bindView(View view)
  {
    super.bindView(view);
  }
  
  private void inflateViews()
  {
    // Returns if either stub was already inflated, since a ViewStub can be inflated only once.
    if ((this.bgContainerView != null) || (this.layoutView != null)) {
      return;
    }
    this.bgContainerView = this.yachtBgStub.inflate();
    this.layoutView = this.yachtLayoutStub.inflate();
    if (this.bgContainerView != null) {
      this.bgImage = ((ImageView)this.bgContainerView.findViewById(R.id.a6x));
    }
    if (this.layoutView != null)
    {
      this.contentView = this.layoutView.findViewById(R.id.a6y);
      this.slideView = this.layoutView.findViewById(R.id.a6u);
      this.yachtImage = ((ImageView)this.layoutView.findViewById(R.id.a6t));
      this.messageText = ((TextView)this.layoutView.findViewById(R.id.hw));
      this.senderAvatar = ((ImageView)this.layoutView.findViewById(R.id.a4r));
    }
    // Sizes the new views right away for the current orientation flag.
    updateBackground(isInLiveRoom());
  }
  
  private boolean isInLiveRoom()
  {
    return ((getActivity() instanceof LiveRoomActivity)) && (((LiveRoomActivity)getActivity()).isLandscape);
  }
  
  // Sizes the views in proportion to the screen width, using a 750 wide design.
  private void layoutScaledToScreen()
  {
    int width = DisplayUtils.getScreenWidth((Context)getActivity());
    this.screenWidth = width;
    // Everything scales by width / 750. For a 1080 px screen: height 720, panel 936 x 432, yacht
    // image height 345 (integer division drops .6).
    this.screenHeight = (width * 500 / 750);
    RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams)this.bgImage.getLayoutParams();
    bgParams.width = this.screenWidth;
    bgParams.height = this.screenHeight;
    // A bottom margin of minus its own height offsets the background by that height;
    // startSlideAnimation later moves it up by the same screenHeight.
    bgParams.bottomMargin = (-this.screenHeight);
    this.bgImage.setLayoutParams(bgParams);
    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)this.contentView.getLayoutParams();
    contentParams.width = this.screenWidth;
    contentParams.height = this.screenHeight;
    this.contentView.setLayoutParams(contentParams);
    this.slideWidth = (width * 650 / 750);
    this.slideHeight = (width * 300 / 750);
    RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams)this.slideView.getLayoutParams();
    slideParams.width = this.slideWidth;
    slideParams.height = this.slideHeight;
    // A right margin of minus its width offsets the panel by its full width before it slides in.
    slideParams.rightMargin = (-this.slideWidth);
    this.slideView.setLayoutParams(slideParams);
    RelativeLayout.LayoutParams yachtParams = (RelativeLayout.LayoutParams)this.yachtImage.getLayoutParams();
    yachtParams.width = this.slideWidth;
    yachtParams.height = (width * 240 / 750);
    this.yachtImage.setLayoutParams(yachtParams);
    this.layoutView.requestLayout();
  }
  
  private void layoutForPortrait()
  {
    // Does nothing until all four views exist.
    if ((this.bgImage != null) && (this.contentView != null) && (this.slideView != null) && (this.yachtImage != null))
    {
      this.screenWidth = DisplayUtils.getScreenWidth((Context)getActivity());
      // Here the height is half the screen height, and the panel sizes below are fixed pixel
      // values, not scaled by width.
      this.screenHeight = (DisplayUtils.getScreenHeight((Context)getActivity()) / 2);
      RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams)this.bgImage.getLayoutParams();
      bgParams.width = this.screenWidth;
      bgParams.height = this.screenHeight;
      bgParams.bottomMargin = (-this.screenHeight);
      this.bgImage.setLayoutParams(bgParams);
      RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)this.contentView.getLayoutParams();
      contentParams.width = this.screenWidth;
      contentParams.height = this.screenHeight;
      this.contentView.setLayoutParams(contentParams);
      this.slideWidth = 650;
      this.slideHeight = 300;
      RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams)this.slideView.getLayoutParams();
      slideParams.width = this.slideWidth;
      slideParams.height = this.slideHeight;
      slideParams.rightMargin = (-this.slideWidth);
      this.slideView.setLayoutParams(slideParams);
      RelativeLayout.LayoutParams yachtParams = (RelativeLayout.LayoutParams)this.yachtImage.getLayoutParams();
      yachtParams.width = this.slideWidth;
      yachtParams.height = 240;
      this.yachtImage.setLayoutParams(yachtParams);
      this.layoutView.requestLayout();
    }
  }
  
  private void bindGiftInfo(ReceiveGiftInfo info)
  {
    if ((this.senderAvatar != null) && (StringUtils.isNotEmpty(info.sendUserImageUrl)))
    {
      // The avatar is requested at 200 x 200 through a resized-image URL; an empty URL leaves the
      // previous avatar in place.
      String avatarUrl = ServerUrls.buildResizedImageUrl(info.sendUserImageUrl, 200, 200);
      SdkManager.getService().loadImage(getActivity(), avatarUrl, this.senderAvatar);
    }
    if ((this.messageText != null) && (StringUtils.isNotEmpty(info.sendUserName)))
    {
      SpanBuilder spanBuilder = new SpanBuilder();
      // The sender's name is colored and followed by the string resource jb; an empty name leaves
      // the previous text.
      spanBuilder.appendWithSpan(info.sendUserName, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
      spanBuilder.appendText(getActivity().getString(R.string.jb));
      this.messageText.setText(spanBuilder);
    }
  }
  
  private void cancelAnimations()
  {
    this.handler.removeCallbacks(this.entryRunnable);
    this.handler.removeCallbacks(this.bubbleRunnable);
    this.handler.removeCallbacks(this.exitRunnable);
    this.handler.removeCallbacks(this.delayedShowRunnable);
    // removeCallbacksAndMessages(null) clears every task posted on this handler, including ones
    // not named above.
    this.handler.removeCallbacksAndMessages(null);
    stopBackgroundFrames();
    ViewUtils.cancelAnimator(this.bgFadeAnimator);
    ViewUtils.cancelAnimator(this.bgSlideAnimator);
    ViewUtils.cancelAnimator(this.shakeAnimatorB);
    ViewUtils.cancelAnimator(this.shakeAnimatorA);
    ViewUtils.cancelAnimator(this.slideAnimator);
    ViewUtils.cancelAnimator(this.bubbleAnimatorB);
    ViewUtils.cancelAnimator(this.bubbleAnimatorA);
    ViewUtils.cancelAnimator(this.bubbleAnimatorC);
    // Clearing isPlaying lets the next enqueueGift start playback again.
    this.isPlaying = false;
  }
  
  private void enqueueGift(ReceiveGiftInfo info)
  {
    this.giftQueue.offer(info);
    // While a gift plays, new ones only wait in the queue.
    if (this.isPlaying) {
      return;
    }
    playNextGift();
  }
  
  private void onGiftReceived(GiftMessage message)
  {
    if (message == null) {
      return;
    }
    GiftResEntity entity = GiftResManager.InstanceHolder.getInstance().getGiftById(message.giftId);
    if (entity == null) {
      return;
    }
    ReceiveGiftInfo info = new ReceiveGiftInfo();
    info.sendUserId = message.userId;
    info.sendUserName = message.userName;
    info.sendUserImageUrl = message.userImg;
    info.sendUserLevel = message.level;
    info.giftId = message.giftId;
    info.giftName = entity.giftName;
    info.giftImageUrl = entity.picUrl;
    info.giftCount = message.countSum;
    // Category comes from the message here, not from the gift entity.
    info.category = message.category;
    // Any other gift returns before queueing, so views are inflated only when a yacht gift
    // arrives.
    if ((info.giftId == 1006) || ("yacht".equalsIgnoreCase(info.giftName))) {
      inflateViews();
    } else {
      return;
    }
    enqueueGift(info);
  }
  
  @Override
  public final void onEvent(EventWrapper wrapper)
  {
    if (wrapper == null) {
      return;
    }
    int eventCode = wrapper.getEventCode();
    if (eventCode == 8195)
    {
      // Event 8195: playback stops, the views are laid out again for the new flag, and
      // delayedShowRunnable is posted 1000 ms later.
      boolean value = ((Boolean)wrapper.getData()).booleanValue();
      cancelAnimations();
      updateBackground(value);
      this.handler.postDelayed(this.delayedShowRunnable, 1000L);
      return;
    }
    if (eventCode == 49153)
    {
      JSONObject data = (JSONObject)wrapper.getData();
      if ("onGift".equalsIgnoreCase(data.optString("cmd")))
      {
        GiftMessage message = GiftMessage.fromJson(data);
        // Own gifts are dropped by sender id, with no login check.
        if ((message != null) && (message.userId != UserSession.getUserId())) {
          onGiftReceived(message);
        }
      }
      return;
    }
    if (eventCode == 49156) {
      // Messages on this path are not filtered by sender.
      onGiftReceived((GiftMessage)wrapper.getData());
    }
  }
  
  private void playNextGift()
  {
    // The activity check comes before poll, so while the activity is inactive the gift stays
    // queued.
    if (!isActivityActive()) {
      return;
    }
    ReceiveGiftInfo next = this.giftQueue.poll();
    if (next == null) {
      return;
    }
    this.isPlaying = true;
    // Laying out again on each play keeps the sizes current if the screen changed since inflation.
    updateBackground(isInLiveRoom());
    bindGiftInfo(next);
    startSlideAnimation();
  }
  
  private void startSlideAnimation()
  {
    startViewAnimation(this.bgImage);
    // The background rises over 700 ms by the same screenHeight that was set as its negative
    // bottom margin.
    this.bgSlideAnimator = ObjectAnimator.ofFloat(this.bgImage, "translationY", new float[] { 0.0F, -this.screenHeight });
    this.bgSlideAnimator.setDuration(700L);
    this.bgSlideAnimator.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public final void onAnimationEnd(Animator animator)
      {
        YachtAnimDelegate.this.stopViewAnimation(YachtAnimDelegate.this.bgImage);
        if (YachtAnimDelegate.this.yachtImage != null)
        {
          Drawable background = YachtAnimDelegate.this.yachtImage.getBackground();
          if ((background instanceof AnimationDrawable))
          {
            AnimationDrawable frames = (AnimationDrawable)background;
            // Stopping before start makes the frames restart from the first one, since start has
            // no effect on a running AnimationDrawable.
            if (frames.isRunning()) {
              frames.stop();
            }
            frames.start();
          }
        }
        if (YachtAnimDelegate.this.yachtImage != null) {
          YachtAnimDelegate.this.yachtImage.setScaleX(1.0F);
        }
        YachtAnimDelegate.this.startViewAnimation(YachtAnimDelegate.this.slideView);
        // The panel moves left by half the screen plus half its own width and down by half the
        // height difference. For 1080 px: -(540 + 468) = -1008 and 360 - 216 = 144, over 2100 ms.
        int translationX = -(YachtAnimDelegate.this.screenWidth / 2 + YachtAnimDelegate.this.slideWidth / 2);
        int translationY = YachtAnimDelegate.this.screenHeight / 2 - YachtAnimDelegate.this.slideHeight / 2;
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("translationX", new float[] { 0.0F, translationX });
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", new float[] { 0.0F, translationY });
        YachtAnimDelegate.this.slideAnimator = ObjectAnimator.ofPropertyValuesHolder(YachtAnimDelegate.this.slideView, new PropertyValuesHolder[] { holderX, holderY });
        YachtAnimDelegate.this.slideAnimator.setDuration(2100L);
        YachtAnimDelegate.this.slideAnimator.addListener(new ExitScheduleListener(YachtAnimDelegate.this));
        YachtAnimDelegate.this.slideAnimator.start();
      }
    });
    this.bgSlideAnimator.start();
  }
  
  /**
   * Called by ExitScheduleListener when the slide ends; it pairs with startViewAnimation around
   * each animation.
   */
  protected final void stopViewAnimation(View view)
  {
    ViewUtils.disableHardwareLayer(getActivity(), view);
  }
  
  private void startViewAnimation(View view)
  {
    ViewUtils.enableHardwareLayer(getActivity(), view);
  }
  
  /**
   * Stops the frames only when the yacht background is an AnimationDrawable that is running.
   */
  private void stopBackgroundFrames()
  {
    if (this.yachtImage == null) {
      return;
    }
    Drawable background = this.yachtImage.getBackground();
    if ((background instanceof AnimationDrawable))
    {
      AnimationDrawable frames = (AnimationDrawable)background;
      if (frames.isRunning()) {
        frames.stop();
      }
    }
  }
  
  private void updateBackground(boolean landscape)
  {
    if ((this.bgContainerView != null) && (this.layoutView != null))
    {
      // A false flag scales sizes from the width; true uses layoutForPortrait's fixed sizes.
      if (!landscape) {
        layoutScaledToScreen();
      } else {
        layoutForPortrait();
      }
      try
      {
        // Decoded at the current screenWidth x screenHeight, so a layout method must run first, as
        // it does just above.
        Bitmap bitmap = BitmapUtils.decodeSampledResource(getActivity().getResources(), R.drawable.w_, this.screenWidth, this.screenHeight);
        this.bgImage.setImageBitmap(bitmap);
      }
      catch (OutOfMemoryError error)
      {
        // On OutOfMemoryError the old background stays and playback goes on without the new
        // bitmap.
        System.gc();
        error.printStackTrace();
      }
    }
  }
  
  @Override
  public final void unbindView()
  {
    // The queue is emptied before cancelAnimations, so no waiting gift is left after unbind.
    this.giftQueue.clear();
    cancelAnimations();
    super.unbindView();
  }
}
