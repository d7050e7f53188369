/*
 * Routes incoming gift messages into three banner slots, each a GiftBannerManager with its own
 * pair of level layouts. A message becomes a ReceiveGiftInfo, enqueueGift places it in a slot, a
 * held group or one of three GiftGroupQueue buffers, and refillSlots then gives each idle slot the
 * next group from pollNextGift. Held groups live in activeGift and fallbackGift, which
 * pollNextGift takes before the low and mid queues. Host events pause and resume the slots and
 * move the view's bottom margin. ensureInitialized must run before a gift reaches a slot so that
 * the slots have views.
 */
package com.ixvivel.android.modules.liveroom.giftanim.smallgift;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.sdk.R;

import tornevel.BaseController;
import tornevel.DisplayUtils;
import tornevel.GiftBannerManager;
import tornevel.GiftGroupQueue;
import tornevel.GiftListManager;
import tornevel.GiftMessage;
import tornevel.GiftQueue;
import tornevel.ReceiveGiftInfo;
import tornevel.UserSession;

import org.json.JSONObject;

public class SmallGiftAnimDelegate
  extends BaseController
{
  @Bind(R.id.i6)
  View giftLayout1;
  @Bind(R.id.i9)
  View giftLevel1AnimLayout1;
  @Bind(R.id.i_)
  View giftLevel1AnimLayout2;
  @Bind(R.id.ia)
  View giftLevel1AnimLayout3;
  @Bind(R.id.ib)
  View giftLevel2AnimLayout1;
  @Bind(R.id.ic)
  View giftLevel2AnimLayout2;
  @Bind(R.id.id)
  View giftLevel2AnimLayout3;
  /**
   * Group taken from slot 1 by tryAssignActive; tryShowInActive can add gifts to it, and
   * pollNextGift hands it out once and then clears it.
   */
  private GiftQueue activeGift;
  private GiftBannerManager animSlot1;
  private GiftBannerManager animSlot2;
  private GiftBannerManager animSlot3;
  private Handler delayHandler;
  /**
   * Group taken from slot 1 when event 8195 carries true; it is used like activeGift, but only
   * while activeGift is empty.
   */
  private GiftQueue fallbackGift;
  private GiftGroupQueue highQueue = new GiftGroupQueue(1000);
  /**
   * Set by event 8211; applyBottomMargin uses the normal margin while this or isVisibleEnabled is
   * true.
   */
  private boolean isOverlayShown = false;
  /**
   * Set by event 8212; only a change from true to false runs updateRunnable at once.
   */
  private boolean isPaused = false;
  /**
   * Set by event 8197; starts true, so the normal margin applies until an event turns it off.
   */
  private boolean isVisibleEnabled = true;
  private GiftGroupQueue lowQueue = new GiftGroupQueue(1002);
  private GiftGroupQueue midQueue = new GiftGroupQueue(1001);
  private Handler mainHandler = new Handler();
  /**
   * Resumes slots after a pause. Slot 1 and giftLayout1 come back only when isInLiveRoom is false,
   * so while it is true slot 1 stays paused and only slots 2 and 3 run. refillSlots then fills
   * whichever slots are idle.
   */
  private Runnable updateRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      // Does nothing when isActivityActive is false, since this may run a second after the event
      // that posted it.
      if (!SmallGiftAnimDelegate.this.isActivityActive()) {
        return;
      }
      if (!SmallGiftAnimDelegate.this.isInLiveRoom())
      {
        if (SmallGiftAnimDelegate.this.giftLayout1 != null) {
          SmallGiftAnimDelegate.this.giftLayout1.setVisibility(View.VISIBLE);
        }
        if (SmallGiftAnimDelegate.this.animSlot1 != null) {
          SmallGiftAnimDelegate.this.animSlot1.resume();
        }
      }
      if (SmallGiftAnimDelegate.this.animSlot2 != null) {
        SmallGiftAnimDelegate.this.animSlot2.resume();
      }
      if (SmallGiftAnimDelegate.this.animSlot3 != null) {
        SmallGiftAnimDelegate.this.animSlot3.resume();
      }
      SmallGiftAnimDelegate.this.refillSlots();
    }
  };
  
  public SmallGiftAnimDelegate(BaseActivity activity)
  {
    super(activity);
    // One listener is shared by all three slots, so any slot running dry refills every idle slot,
    // not only itself.
    GiftBannerManager.QueueEmptyListener listener = new GiftBannerManager.QueueEmptyListener()
    {
      @Override
      public final void onQueueEmpty()
      {
        SmallGiftAnimDelegate.this.refillSlots();
      }
    };
    this.animSlot1 = new GiftBannerManager(activity, listener);
    this.animSlot2 = new GiftBannerManager(activity, listener);
    this.animSlot3 = new GiftBannerManager(activity, listener);
  }
  
  private void applyBottomMargin(boolean landscape)
  {
    // Returns before the view exists; ensureInitialized calls this again right after inflating.
    if (this.viewStub == null) {
      return;
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.viewStub.getLayoutParams();
    // With both flags off, the bottom margin becomes minus 30 dp.
    if ((!this.isVisibleEnabled) && (!this.isOverlayShown))
    {
      layoutParams.setMargins(0, 0, 0, -DisplayUtils.dpToPx(getActivity(), 30.0F));
    }
    else
    {
      int bottomMargin;
      if (!landscape)
      {
        bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.a9);
        // Portrait floor: 45% of the screen width plus 20 dp. On a 1080 px screen where 20 dp is
        // 60 px this is 486 + 60 = 546, so dimen a9 is kept only if it is larger.
        int minMargin = (int)(DisplayUtils.getScreenWidth((Context)getActivity()) * 0.9F / 2.0F + DisplayUtils.dpToPx(getActivity(), 20.0F));
        if (bottomMargin <= minMargin) {
          bottomMargin = minMargin;
        }
      }
      else
      {
        bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.a8);
      }
      layoutParams.setMargins(0, 0, 0, bottomMargin);
    }
    this.viewStub.setLayoutParams(layoutParams);
  }
  
  private void enqueueGift(ReceiveGiftInfo info)
  {
    // Tried in order: the user's own gift while all slots are busy, a slot or held group, then the
    // high, mid and low queues. It stops at the first that accepts the gift.
    if ((!tryAssignActive(info)) && (!tryShowInSlots(info)) && (!this.highQueue.offer(info)) && (!this.midQueue.offer(info))) {
      this.lowQueue.offer(info);
    }
    // Refill runs even after the gift found a place, so slots left idle still pick up waiting
    // groups.
    refillSlots();
  }
  
  private void ensureInitialized()
  {
    // rootView is null only before the first inflation, so the stub is inflated and the slots get
    // their views once.
    if (this.rootView == null)
    {
      inflateStub();
      applyBottomMargin(isInLiveRoom());
      this.animSlot1.attachViews(this.giftLevel1AnimLayout1, this.giftLevel2AnimLayout1);
      this.animSlot2.attachViews(this.giftLevel1AnimLayout2, this.giftLevel2AnimLayout2);
      this.animSlot3.attachViews(this.giftLevel1AnimLayout3, this.giftLevel2AnimLayout3);
    }
  }
  
  private boolean isInLiveRoom()
  {
    // True only inside LiveRoomActivity with isLandscape set; any other activity gives false.
    return ((getActivity() instanceof LiveRoomActivity)) && (((LiveRoomActivity)getActivity()).isLandscape);
  }
  
  // Takes the next gift group by priority: high queue, held groups, low queue, mid queue.
  private GiftQueue pollNextGift()
  {
    GiftQueue next = this.highQueue.poll();
    if (next == null)
    {
      // Each held group is cleared as it is taken, so it goes to one slot only.
      next = this.activeGift;
      this.activeGift = null;
    }
    if (next == null)
    {
      next = this.fallbackGift;
      this.fallbackGift = null;
    }
    if (next == null) {
      next = this.lowQueue.poll();
    }
    if (next == null) {
      next = this.midQueue.poll();
    }
    return next;
  }
  
  private void onGiftReceived(GiftMessage message)
  {
    if (message == null) {
      return;
    }
    // Gifts unknown to GiftListManager, or whose category is neither 1 nor 2, are ignored.
    GiftResEntity entity = GiftListManager.InstanceHolder.getInstance().getGiftById(message.giftId);
    if (entity == null) {
      return;
    }
    if ((entity.category != 1) && (entity.category != 2)) {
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
    info.category = entity.category;
    // receiveTime is the local arrival time in milliseconds, not a time taken from the message.
    info.receiveTime = System.currentTimeMillis();
    info.displayPriority = message.comboEffect;
    info.thisCount = message.count;
    info.avatarDecortaion = message.avatarDecortaion;
    info.nobleLevel = message.nobleLevel;
    // Inflation comes before enqueueing because enqueueGift may hand the gift straight to a slot,
    // and the slot needs its views attached.
    ensureInitialized();
    enqueueGift(info);
  }
  
  private void refillSlots()
  {
    // Slots are filled in order 1, 2, 3, each with its own pollNextGift call; when every source is
    // empty, the slot is given null.
    if (this.animSlot1.isIdle())
    {
      GiftQueue next = pollNextGift();
      this.animSlot1.setGiftQueue(next);
    }
    if (this.animSlot2.isIdle())
    {
      GiftQueue next = pollNextGift();
      this.animSlot2.setGiftQueue(next);
    }
    if (this.animSlot3.isIdle())
    {
      GiftQueue next = pollNextGift();
      this.animSlot3.setGiftQueue(next);
    }
  }
  
  /**
   * Applies only to gifts from the logged-in user, and only while all three slots are busy.
   * Returns true only when it has queued the gift.
   */
  private boolean tryAssignActive(ReceiveGiftInfo info)
  {
    if (!UserSession.isLoggedIn()) {
      return false;
    }
    if (info == null) {
      return false;
    }
    if (info.sendUserId != UserSession.getUserId()) {
      return false;
    }
    // If any slot is idle, normal placement can show the gift without displacing a group.
    if ((this.animSlot1.isIdle()) || (this.animSlot2.isIdle()) || (this.animSlot3.isIdle())) {
      return false;
    }
    int userId = UserSession.getUserId();
    GiftQueue queue1 = this.animSlot1.currentQueue;
    GiftQueue queue2 = this.animSlot2.currentQueue;
    GiftQueue queue3 = this.animSlot3.currentQueue;
    // Displacement happens only when all three slots hold groups from other senders. If the user
    // already owns one, false hands the gift to normal placement. The gift goes to highQueue so
    // pollNextGift returns it before the displaced activeGift.
    if ((queue1 != null) && (userId != queue1.senderId) && (queue2 != null) && (userId != queue2.senderId) && (queue3 != null) && (userId != queue3.senderId))
    {
      this.highQueue.offer(info);
      this.activeGift = this.animSlot1.pollQueue();
      return true;
    }
    return false;
  }
  
  /**
   * Offers the gift to activeGift, or to fallbackGift when there is no activeGift, and returns
   * that group's tryAdd result.
   */
  private boolean tryShowInActive(ReceiveGiftInfo info)
  {
    if (this.activeGift != null) {
      return this.activeGift.tryAdd(info);
    }
    if (this.fallbackGift != null) {
      return this.fallbackGift.tryAdd(info);
    }
    return false;
  }
  
  private boolean tryShowInSlots(ReceiveGiftInfo info)
  {
    // Order is slot 1, then the held group, then slots 2 and 3; the first to accept ends the
    // search.
    boolean shown = this.animSlot1.offerGift(info);
    if (!shown)
    {
      shown = tryShowInActive(info);
      if (!shown)
      {
        shown = this.animSlot2.offerGift(info);
        if (!shown) {
          shown = this.animSlot3.offerGift(info);
        }
      }
    }
    return shown;
  }
  
  @Override
  public final void onEvent(EventWrapper wrapper)
  {
    if (wrapper == null) {
      return;
    }
    int eventCode = wrapper.getEventCode();
    boolean value;
    // Event 8195: the Boolean is both the margin's landscape argument and the switch that hides
    // giftLayout1 and sets slot 1's group aside. All slots pause, and updateRunnable resumes them
    // 1000 ms later. Removing the pending run first means a burst of these events leaves one run,
    // timed from the last event.
    if (eventCode == 8195)
    {
      value = ((Boolean)wrapper.getData()).booleanValue();
      applyBottomMargin(value);
      if (this.animSlot1 != null) {
        this.animSlot1.pause();
      }
      if (this.animSlot2 != null) {
        this.animSlot2.pause();
      }
      if (this.animSlot3 != null) {
        this.animSlot3.pause();
      }
      if (value)
      {
        if (this.giftLayout1 != null) {
          this.giftLayout1.setVisibility(View.GONE);
        }
        if (this.animSlot1 != null) {
          this.fallbackGift = this.animSlot1.pollQueue();
        }
      }
      this.mainHandler.removeCallbacks(this.updateRunnable);
      this.mainHandler.postDelayed(this.updateRunnable, 1000L);
      return;
    }
    if (eventCode == 8197)
    {
      value = ((Boolean)wrapper.getData()).booleanValue();
      if (this.isVisibleEnabled != value)
      {
        this.isVisibleEnabled = value;
        applyBottomMargin(isInLiveRoom());
      }
      return;
    }
    if (eventCode == 49153)
    {
      JSONObject data = (JSONObject)wrapper.getData();
      if ("onGift".equalsIgnoreCase(data.optString("cmd")))
      {
        GiftMessage message = GiftMessage.fromJson(data);
        // Own gifts are skipped only when logged in; while logged out, every parsed message
        // passes.
        if ((message != null) && ((!UserSession.isLoggedIn()) || (message.userId != UserSession.getUserId()))) {
          onGiftReceived(message);
        }
      }
      return;
    }
    if (eventCode == 49156)
    {
      // Unlike event 49153, this path does not filter out the user's own gifts.
      onGiftReceived((GiftMessage)wrapper.getData());
      return;
    }
    if (eventCode == 8212)
    {
      Boolean data = (Boolean)wrapper.getData();
      // Only a change is acted on, so a repeated value does nothing.
      if (this.isPaused != data.booleanValue())
      {
        this.isPaused = data.booleanValue();
        if (!data.booleanValue()) {
          this.updateRunnable.run();
        }
      }
      return;
    }
    if (eventCode == 8211)
    {
      Boolean data = (Boolean)wrapper.getData();
      if (this.isOverlayShown != data.booleanValue())
      {
        this.isOverlayShown = data.booleanValue();
        applyBottomMargin(isInLiveRoom());
      }
      return;
    }
    // Event 8209 pauses all slots without scheduling a resume.
    if (eventCode == 8209)
    {
      if (this.animSlot1 != null) {
        this.animSlot1.pause();
      }
      if (this.animSlot2 != null) {
        this.animSlot2.pause();
      }
      if (this.animSlot3 != null) {
        this.animSlot3.pause();
      }
    }
  }
  
  /**
   * Drops the held groups, clears all three queues and resets the slots.
   * removeCallbacksAndMessages(null) also clears anything else still posted on mainHandler.
   */
  public final void release()
  {
    this.activeGift = null;
    this.fallbackGift = null;
    this.highQueue.clear();
    this.midQueue.clear();
    this.lowQueue.clear();
    this.animSlot1.reset();
    this.animSlot2.reset();
    this.animSlot3.reset();
    this.mainHandler.removeCallbacks(this.updateRunnable);
    this.mainHandler.removeCallbacksAndMessages(null);
  }
  
  @Override
  public final void unbindView()
  {
    // Unlike release, this dismisses slot content and leaves activeGift and fallbackGift as they
    // are.
    this.highQueue.clear();
    this.midQueue.clear();
    this.lowQueue.clear();
    this.animSlot1.dismissAll();
    this.animSlot2.dismissAll();
    this.animSlot3.dismissAll();
    this.mainHandler.removeCallbacks(this.updateRunnable);
    this.mainHandler.removeCallbacksAndMessages(null);
    Handler handler = this.delayHandler;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    // super.unbindView runs last, after the slots are dismissed.
    super.unbindView();
  }
}
