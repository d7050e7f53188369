/*
 * Drives a gift notification bubble that slides in from the left edge, shows the sender, the gift
 * and a rank-colored count, then hides itself on a timer. Lifecycle hooks from the base class
 * (onStart, onEnter, onRefresh, onReset, onFinish) start animator chains. delayHandler messages
 * carry the timed steps: the count pop posts MSG_COUNT_UPDATED, which schedules MSG_HIDE_DELAY
 * 1500 ms later, which slides the bubble out unless the callback asks to continue. Three listener
 * classes chain the show, slide-out, snap-back and final hide animations, and they share the
 * bubble, tapEnabled, active and ready state with this class. Low-end devices skip the pulse,
 * flash and fade effects.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.StrokedTextView;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.sdk.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public final class GiftTipView extends BaseGiftView {
    /**
     * What codes for delayHandler messages; the handler callback below sends each one to its own
     * method.
     */
    private static final int MSG_HIDE_DELAY = 1000;
    private static final int MSG_PLAY_FLASH = 1001;
    private static final int MSG_STOP_FLASH = 1002;
    private static final int MSG_COUNT_UPDATED = 1003;
    /**
     * Used as the 100 ms display duration for rank 0 and for any rank outside 0..2 in
     * getDisplayDuration.
     */
    private static final int STEP_INTERVAL = 100;

    /**
     * Package-visible so the animation listener classes can show, hide and animate it directly.
     */
    View bubbleView;
    private View touchArea;

    private ValueAnimator countAnimator;

    private ObjectAnimator translateAnimator;
    private ObjectAnimator slideOutAnimator;
    /**
     * Assigned by ReturnAnimationListener, hence package-visible; cancelAll stops it along with
     * the other animators.
     */
    ObjectAnimator slideInAnimator;
    private ObjectAnimator scaleAnimator;

    private VipAvatarView avatarView;
    private TextView nameText;
    private TextView descText;
    private ImageView iconImage;
    private StrokedTextView countText;
    private ImageView flashImage;
    private ObjectAnimator pulseAnimator;
    private View slotOneView;
    private View slotTwoView;
    private View slotThreeView;

    /**
     * Screen width in px, or 800 as a fallback, computed once by getSlideDistance; 0 means it has
     * not been computed yet.
     */
    private int cachedSlideDistance = 0;

    /**
     * Set by ShowAnimationListener when the slide-in ends and cleared by handleHideTimeout, so the
     * touch listener reacts only between those two points.
     */
    boolean tapEnabled = false;

    /**
     * Keeps playFlashAnimation from restarting a flash that is already running; only
     * stopFlashAnimation clears it.
     */
    private boolean flashPlaying = false;

    private ObjectAnimator fadeInFirst;
    private ObjectAnimator fadeOutFirst;
    private ObjectAnimator fadeInSecond;
    private ObjectAnimator fadeOutSecond;
    private ObjectAnimator fadeInThird;
    private ObjectAnimator fadeOutThird;

    /**
     * Wall-clock time in ms at which the pending MSG_HIDE_DELAY will fire, or -1 when none is
     * scheduled; replayFlash reads it to decide whether another flash pass fits.
     */
    private long hideDeadline;

    /**
     * All timed steps run through this one handler; returning true marks every message as handled,
     * and unknown codes are ignored.
     */
    SafeHandler delayHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_DELAY:
                    handleHideTimeout();
                    break;

                case MSG_PLAY_FLASH:
                    handleFlashPlay();
                    break;

                case MSG_STOP_FLASH:
                    stopFlashAnimation();
                    break;

                case MSG_COUNT_UPDATED:
                    handleCountPopFinished();
                    break;
            }
            return true;
        }
    });

    public GiftTipView(BaseActivity activity, View rootView, GiftViewCallback callback) {
        super(activity, rootView, callback);
        bubbleView = rootView.findViewById(R.id.t);
        touchArea = rootView.findViewById(R.id.i4);
        avatarView = (VipAvatarView) rootView.findViewById(R.id.wn);
        nameText = (TextView) rootView.findViewById(R.id.wo);
        descText = (TextView) rootView.findViewById(R.id.hx);
        iconImage = (ImageView) rootView.findViewById(R.id.i2);
        countText = (StrokedTextView) rootView.findViewById(R.id.hs);
        flashImage = (ImageView) rootView.findViewById(R.id.iu);
        slotOneView = rootView.findViewById(R.id.b0);
        slotTwoView = rootView.findViewById(R.id.b1);
        slotThreeView = rootView.findViewById(R.id.az);
        // Consumes only ACTION_DOWN while tapping is enabled and gift data is loaded, posting an
        // EventBus event with code 8221, the sender's user id and arg1 set to 1; every other touch
        // returns false and passes through.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && tapEnabled && giftInfo != null) {
                    EventWrapper<Integer> evt = new EventWrapper<>(8221, giftInfo.sendUserId);
                    evt.arg1 = 1;
                    EventBus.getDefault().post(evt);
                    return true;
                }
                return false;
            }
        });
        // Starts the bubble parked one slide distance past the left edge, with all three slots
        // hidden.
        resetViews();
    }

    @Override
    public final void onStart() {
        // Clears pending messages and running animators from a previous run before the view is
        // reused.
        cancelAll();
        resetViews();
        // A zero-duration animator snaps translationX back to 0 at once, undoing the shift left
        // behind by an earlier slide-in.
        translateAnimator = ObjectAnimator.ofPropertyValuesHolder(bubbleView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 0));
        translateAnimator.setDuration(0);
        translateAnimator.start();
        active = false;
        ready = false;
    }

    @Override
    public final void onStop() {
        cancelAll();
    }

    /**
     * Parks the bubble with a negative left margin equal to the slide distance, so that a later
     * translationX of that distance brings it on screen. Slots become fully transparent and GONE,
     * and hideDeadline returns to -1.
     */
    private void resetViews() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        lp.leftMargin = -getSlideDistance();
        bubbleView.setLayoutParams(lp);
        bubbleView.setVisibility(View.VISIBLE);
        iconImage.setImageDrawable(null);
        slotOneView.setAlpha(0.0f);
        slotOneView.setVisibility(View.GONE);
        slotTwoView.setAlpha(0.0f);
        slotTwoView.setVisibility(View.GONE);
        slotThreeView.setAlpha(0.0f);
        slotThreeView.setVisibility(View.GONE);
        hideDeadline = -1;
    }

    /**
     * The screen width is measured only once; a non-positive width falls back to 800 px, and that
     * fallback is cached as well.
     */
    final int getSlideDistance() {
        if (cachedSlideDistance > 0) {
            return cachedSlideDistance;
        }
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        if (screenWidth > 0) {
            cachedSlideDistance = screenWidth;
        } else {
            cachedSlideDistance = 800;
        }
        return cachedSlideDistance;
    }

    @Override
    protected final void onEnter() {
        resetViews();
        ReceiveGiftInfo data = giftInfo;
        // Requests a 200 by 200 resized copy of the sender's photo for the avatar, which is drawn
        // at size 44.
        String senderPhotoUrl = ServerUrls.buildResizedImageUrl(data.sendUserImageUrl, 200, 200);
        avatarView.loadNormalAvatar(data.avatarDecortaion, senderPhotoUrl, 44);
        int index = data.displayPriority;
        // Shows the slot for the gift's rank at full alpha right away, with no fade; a rank
        // outside 0..2 shows none.
        showSlot(index);
        nameText.setText(data.sendUserName);
        String giftTitle;
        // The title comes from one of two string resources, chosen by whether the gift name starts
        // with a vowel, with the name filled in.
        if (startsWithVowel(data.giftName)) {
            giftTitle = String.format(activity.getResources().getString(R.string.jc), data.giftName);
        } else {
            giftTitle = String.format(activity.getResources().getString(R.string.j6), data.giftName);
        }
        descText.setText(giftTitle);
        // With no gift image URL the icon is cleared; otherwise the image service loads it with a
        // placeholder drawable.
        if (!TextUtils.isEmpty(data.giftImageUrl)) {
            SdkManager.getService().loadImage(activity, data.giftImageUrl, iconImage, R.drawable.g8);
        } else {
            iconImage.setImageResource(0);
        }
        applyRankColors(giftInfo.displayPriority);
        // The count stays blank during the slide-in; ShowAnimationListener fills it through
        // updateCount once the slide ends.
        countText.setText("");
        active = true;
        pendingUpdate = false;
        showView(bubbleView);
        int gap = DisplayUtils.dpToPx(activity, 5.0f);
        // Moves from translationX 0 to the slide distance plus a 5 dp gap over 300 ms, so with the
        // negative margin from resetViews the bubble ends 5 dp in from the left edge. Example: on
        // a 1080 px screen where 5 dp is 15 px, the margin is -1080 and the end translation is
        // 1095.
        translateAnimator = ObjectAnimator.ofFloat(bubbleView, "translationX", 0.0f, (float) (getSlideDistance() + gap));
        translateAnimator.setDuration(300);
        translateAnimator.addListener(new ShowAnimationListener(this));
        translateAnimator.start();
        // Devices that are not low-end also get an endless pulse on the gift icon, scaling 1.1 to
        // 0.9 and back to 1.1 each second; any earlier pulse is cancelled first so that only one
        // runs.
        if (!DeviceClassifier.isLowEndDevice(activity)) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0.0f, 1.1f),
                    Keyframe.ofFloat(0.5f, 0.9f),
                    Keyframe.ofFloat(1.0f, 1.1f));
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0.0f, 1.1f),
                    Keyframe.ofFloat(0.5f, 0.9f),
                    Keyframe.ofFloat(1.0f, 1.1f));
            cancelAnimator(pulseAnimator);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(iconImage, scaleXHolder, scaleYHolder);
            pulseAnimator.setDuration(1000);
            pulseAnimator.setRepeatCount(-1);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.start();
        }
    }

    @Override
    protected final void onRefresh() {
        if (delayHandler.hasMessages(MSG_HIDE_DELAY)) {
            delayHandler.removeMessages(MSG_HIDE_DELAY);
            hideDeadline = -1;
        }
        pendingUpdate = false;
        applyRankColors(giftInfo.displayPriority);
        updateCount();
        // Low-end devices switch slots instantly: showSlot makes the new slot opaque and visible,
        // and the other two go GONE without animation.
        if (DeviceClassifier.isLowEndDevice(activity)) {
            int index = giftInfo.displayPriority;
            showSlot(index);
            if (index == 0) {
                slotOneView.setVisibility(View.VISIBLE);
                slotTwoView.setVisibility(View.GONE);
                slotThreeView.setVisibility(View.GONE);
            } else if (index == 1) {
                slotTwoView.setVisibility(View.VISIBLE);
                slotThreeView.setVisibility(View.GONE);
                slotOneView.setVisibility(View.GONE);
            } else if (index == 2) {
                slotThreeView.setVisibility(View.VISIBLE);
                slotTwoView.setVisibility(View.GONE);
                slotOneView.setVisibility(View.GONE);
            }
        } else {
            int index = giftInfo.displayPriority;
            // Otherwise the new slot fades in from its current alpha only if it is not already
            // fully shown, and the other two fade to alpha 0. Faded slots stay VISIBLE, so
            // switching back to one of them passes the alpha test and fades it in again.
            if (index == 0) {
                if (slotOneView.getAlpha() != 1.0f || slotOneView.getVisibility() != View.VISIBLE) {
                    cancelAnimator(fadeInFirst);
                    fadeInFirst = createFadeIn(slotOneView);
                    fadeInFirst.start();
                    slotOneView.setVisibility(View.VISIBLE);
                }
                hideSecondSlot();
                hideThirdSlot();
            } else if (index == 1) {
                if (slotTwoView.getAlpha() != 1.0f || slotTwoView.getVisibility() != View.VISIBLE) {
                    cancelAnimator(fadeInSecond);
                    fadeInSecond = createFadeIn(slotTwoView);
                    fadeInSecond.start();
                    slotTwoView.setVisibility(View.VISIBLE);
                }
                hideFirstSlot();
                hideThirdSlot();
            } else if (index == 2) {
                if (slotThreeView.getAlpha() != 1.0f || slotThreeView.getVisibility() != View.VISIBLE) {
                    cancelAnimator(fadeInThird);
                    fadeInThird = createFadeIn(slotThreeView);
                    fadeInThird.start();
                    slotThreeView.setVisibility(View.VISIBLE);
                }
                hideFirstSlot();
                hideSecondSlot();
            }
        }
        // Rank 0 gets no flash; any other rank starts one unless a flash is already playing.
        if (giftInfo.displayPriority != 0) {
            playFlashAnimation();
        }
    }

    /**
     * Plays the flash frames once and schedules MSG_PLAY_FLASH 1000 ms later, where
     * handleFlashPlay decides whether to replay or stop. Clearing the image first makes
     * setImageResource load the frames afresh. If the drawable is null, the method returns without
     * setting flashPlaying.
     */
    final void playFlashAnimation() {
        if (DeviceClassifier.isLowEndDevice(activity)) {
            return;
        }
        if (!flashPlaying) {
            flashImage.setImageDrawable(null);
            flashImage.setImageResource(R.drawable.ek);
            AnimationDrawable animDrawable = (AnimationDrawable) flashImage.getDrawable();
            if (animDrawable == null) {
                return;
            }
            animDrawable.stop();
            // One-shot, so the frames run a single time; any repeat comes from the 1000 ms
            // message.
            animDrawable.setOneShot(true);
            animDrawable.start();
            flashPlaying = true;
            flashImage.setVisibility(View.VISIBLE);
            delayHandler.removeMessages(MSG_PLAY_FLASH);
            delayHandler.sendEmptyDelayed(MSG_PLAY_FLASH, 1000);
        }
    }

    /**
     * Stops the frame animation and rewinds it to its first frame, then removes and hides the
     * image and clears flashPlaying so that a later playFlashAnimation can start again. A missing
     * or non-animated drawable skips the rewind.
     */
    final void stopFlashAnimation() {
        Drawable drawable = flashImage.getDrawable();
        if (drawable != null && (drawable instanceof AnimationDrawable)) {
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            animDrawable.stop();
            animDrawable.selectDrawable(0);
        }
        flashImage.setImageDrawable(null);
        flashImage.setVisibility(View.GONE);
        flashPlaying = false;
    }

    /**
     * Sets two colors on the count text for each rank: the textColor field of StrokedTextView and
     * the regular text color. Ranks outside 0..2 keep the previous colors.
     */
    private void applyRankColors(int rank) {
        if (rank == 0) {
            countText.textColor = Color.parseColor("#329b7a");
            countText.setTextColor(Color.parseColor("#3fffc6"));
        } else if (rank == 1) {
            countText.textColor = Color.parseColor("#2f86bd");
            countText.setTextColor(Color.parseColor("#acdfff"));
        } else if (rank == 2) {
            countText.textColor = Color.parseColor("#d22653");
            countText.setTextColor(Color.parseColor("#ff9bb5"));
        }
    }

    /**
     * Shows the count as "× N", then plays a 300 ms effect whose end posts MSG_COUNT_UPDATED after
     * getDisplayDuration, for example 900 ms for rank 2; that message in turn schedules the hide.
     */
    final void updateCount() {
        countText.setText(String.format(Locale.getDefault(), "× %d", giftInfo.giftCount));
        // On low-end devices a plain 0..100 value animator runs in place of the bounce and serves
        // only as a 300 ms timer; the listener acts on the last frame value, 100.
        if (DeviceClassifier.isLowEndDevice(activity)) {
            countAnimator = ValueAnimator.ofInt(0, 100);
            countAnimator.setDuration(300);
            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (value == 100) {
                        delayHandler.removeMessages(MSG_COUNT_UPDATED);
                        delayHandler.sendEmptyDelayed(MSG_COUNT_UPDATED, getDisplayDuration());
                    }
                }
            });
            countAnimator.start();
        } else {
            scaleAnimator = createScaleBounce(countText);
            scaleAnimator.setInterpolator(new AccelerateInterpolator(0.6f));
            scaleAnimator.setDuration(300);
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Scale is set back to exactly 1 on the count text before the display timer
                    // starts.
                    View target = (View) ((ObjectAnimator) animation).getTarget();
                    if (target != null) {
                        target.setScaleX(1.0f);
                        target.setScaleY(1.0f);
                    }
                    // Removing first means rapid count updates leave only one pending
                    // MSG_COUNT_UPDATED.
                    delayHandler.removeMessages(MSG_COUNT_UPDATED);
                    delayHandler.sendEmptyDelayed(MSG_COUNT_UPDATED, getDisplayDuration());
                }
            });
            scaleAnimator.start();
        }
    }

    /**
     * Both axes share the keyframes: the view starts at twice its size, shrinks to half at the
     * midpoint and settles at normal size.
     */
    private static ObjectAnimator createScaleBounce(View target) {
        Keyframe k0 = Keyframe.ofFloat(0, 2.0f);
        Keyframe k1 = Keyframe.ofFloat(0.5f, 0.5f);
        Keyframe k2 = Keyframe.ofFloat(1.0f, 1.0f);
        return ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, k0, k1, k2),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, k0, k1, k2));
    }

    /**
     * Makes one slot opaque and visible at once; it does not hide the others, and a rank outside
     * 0..2 changes nothing.
     */
    private void showSlot(int rank) {
        if (rank < 0 || rank > 2) {
            return;
        }
        if (rank == 0) {
            slotOneView.setAlpha(1.0f);
            slotOneView.setVisibility(View.VISIBLE);
        }
        if (rank == 1) {
            slotTwoView.setAlpha(1.0f);
            slotTwoView.setVisibility(View.VISIBLE);
        }
        if (rank == 2) {
            slotThreeView.setAlpha(1.0f);
            slotThreeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades slot one to alpha 0 over 300 ms from its current alpha, after cancelling its previous
     * fade-out; it does nothing if the slot is already transparent or not visible, and it leaves
     * the visibility VISIBLE.
     */
    private void hideFirstSlot() {
        if (slotOneView.getAlpha() <= 0.0f || slotOneView.getVisibility() != View.VISIBLE) {
            return;
        }
        cancelAnimator(fadeOutFirst);
        fadeOutFirst = createFadeOut(slotOneView);
        fadeOutFirst.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOutFirst.start();
    }

    /**
     * Same as hideFirstSlot, for slot two.
     */
    private void hideSecondSlot() {
        if (slotTwoView.getAlpha() <= 0.0f || slotTwoView.getVisibility() != View.VISIBLE) {
            return;
        }
        cancelAnimator(fadeOutSecond);
        fadeOutSecond = createFadeOut(slotTwoView);
        fadeOutSecond.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOutSecond.start();
    }

    /**
     * Same as hideFirstSlot, for slot three.
     */
    private void hideThirdSlot() {
        if (slotThreeView.getAlpha() <= 0.0f || slotThreeView.getVisibility() != View.VISIBLE) {
            return;
        }
        cancelAnimator(fadeOutThird);
        fadeOutThird = createFadeOut(slotThreeView);
        fadeOutThird.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOutThird.start();
    }

    /**
     * Starts from the view's current alpha, so a fade cut off midway carries on without a jump;
     * the duration is always 300 ms.
     */
    private static ObjectAnimator createFadeIn(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 1.0f);
        animator.setDuration(300);
        return animator;
    }

    /**
     * Mirrors createFadeIn, ending at alpha 0.
     */
    private static ObjectAnimator createFadeOut(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 0.0f);
        animator.setDuration(300);
        return animator;
    }

    /**
     * Listeners are removed before cancel, so no end or cancel callback runs for an animator that
     * is being replaced; null is ignored.
     */
    private static void cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Drops every pending message and stops every animator; the flash is stopped only if a flash
     * message was still pending. countAnimator is ended rather than cancelled after its listeners
     * are removed, so it jumps to its final value without posting MSG_COUNT_UPDATED.
     */
    private void cancelAll() {
        if (delayHandler.hasMessages(MSG_HIDE_DELAY)) {
            delayHandler.removeMessages(MSG_HIDE_DELAY);
            hideDeadline = -1;
        }
        pendingUpdate = false;
        if (delayHandler.hasMessages(MSG_PLAY_FLASH)) {
            delayHandler.removeMessages(MSG_PLAY_FLASH);
            stopFlashAnimation();
        }
        delayHandler.removeAll();
        ViewUtils.cancelAnimator(translateAnimator);
        ViewUtils.cancelAnimator(slideOutAnimator);
        ViewUtils.cancelAnimator(scaleAnimator);
        ViewUtils.cancelAnimator(slideInAnimator);
        ViewUtils.cancelAnimator(fadeInFirst);
        ViewUtils.cancelAnimator(fadeOutFirst);
        ViewUtils.cancelAnimator(fadeInSecond);
        ViewUtils.cancelAnimator(fadeOutSecond);
        ViewUtils.cancelAnimator(fadeInThird);
        ViewUtils.cancelAnimator(fadeOutThird);
        ViewUtils.cancelAnimator(pulseAnimator);
        if (countAnimator != null) {
            countAnimator.removeAllListeners();
            countAnimator.removeAllUpdateListeners();
            countAnimator.end();
        }
    }

    /**
     * Only clears the active and ready flags; views and animators stay as they are.
     */
    @Override
    public final void onFinish() {
        active = false;
        ready = false;
    }

    @Override
    public final void onReset() {
        bubbleView.setVisibility(View.GONE);
        if (!active) {
            return;
        }
        cancelAll();
        if (delayHandler.hasMessages(MSG_HIDE_DELAY)) {
            delayHandler.removeMessages(MSG_HIDE_DELAY);
            hideDeadline = -1;
        }
        pendingUpdate = false;
        delayHandler.sendEmpty(MSG_HIDE_DELAY);
    }

    /**
     * How long the count stays up before MSG_COUNT_UPDATED: 100 ms for rank 0, 500 ms for rank 1,
     * 900 ms for rank 2, and 100 ms for any other value.
     */
    public final long getDisplayDuration() {
        long durationMs;
        int rank = giftInfo.displayPriority;
        if (rank == 0) {
            durationMs = STEP_INTERVAL;
        } else {
            rank = giftInfo.displayPriority;
            if (rank == 1) {
                durationMs = 500;
            } else {
                rank = giftInfo.displayPriority;
                if (rank == 2) {
                    durationMs = 900;
                } else {
                    durationMs = STEP_INTERVAL;
                }
            }
        }
        return durationMs;
    }

    /**
     * Runs when MSG_HIDE_DELAY fires: taps stop, and the bubble slides out unless the callback
     * reports that it should continue, in which case it stays as it is.
     */
    private void handleHideTimeout() {
        tapEnabled = false;
        pendingUpdate = false;
        if (callback != null && callback.shouldContinue()) {
            return;
        }
        slideOut();
    }

    private void slideOut() {
        // Marks the view ready and plays a 100 ms rise of 50 dp with a fade to alpha 0;
        // ReturnAnimationListener then snaps the bubble back, and HideAnimationListener completes
        // the hide.
        ready = true;
        showView(bubbleView);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", 0.0f, -DisplayUtils.dpToPx(activity, 50.0f));
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        slideOutAnimator = ObjectAnimator.ofPropertyValuesHolder(bubbleView, translateYHolder, alphaHolder);
        slideOutAnimator.setDuration(100);
        slideOutAnimator.addListener(new ReturnAnimationListener(this));
        slideOutAnimator.start();
    }

    /**
     * Fires 1000 ms after each flash pass starts: ranks other than 0 replay the flash, and rank 0
     * stops it.
     */
    private void handleFlashPlay() {
        if (giftInfo.displayPriority != 0) {
            replayFlash();
        } else {
            stopFlashAnimation();
        }
    }

    /**
     * Example: with hideDeadline 1500 ms away the check passes, since 1500 is not below 1400, and
     * another pass plays; at the next tick 1000 ms later only 500 ms remain, so MSG_STOP_FLASH is
     * posted at once. When no hide is scheduled (-1), the flash keeps repeating.
     */
    private void replayFlash() {
        if (DeviceClassifier.isLowEndDevice(activity)) {
            return;
        }
        long now = System.currentTimeMillis();
        // not enough time left before hiding for another flash cycle
        if (hideDeadline != -1 && hideDeadline - now < 1400) {
            delayHandler.removeMessages(MSG_STOP_FLASH);
            delayHandler.sendEmpty(MSG_STOP_FLASH);
            return;
        }
        flashImage.setImageDrawable(null);
        flashImage.setImageResource(R.drawable.ek);
        AnimationDrawable animDrawable = (AnimationDrawable) flashImage.getDrawable();
        animDrawable.stop();
        animDrawable.setOneShot(true);
        animDrawable.start();
        flashPlaying = true;
        flashImage.setVisibility(View.VISIBLE);
        delayHandler.removeMessages(MSG_PLAY_FLASH);
        delayHandler.sendEmptyDelayed(MSG_PLAY_FLASH, 1000);
    }

    /**
     * Runs after the count has been shown for getDisplayDuration: it schedules the hide 1500 ms
     * out, sets pendingUpdate and notifies the callback through onAnimStart.
     */
    private void handleCountPopFinished() {
        if (delayHandler.hasMessages(MSG_HIDE_DELAY)) {
            delayHandler.removeMessages(MSG_HIDE_DELAY);
        }
        pendingUpdate = true;
        // remember when the pending hide will fire
        hideDeadline = System.currentTimeMillis() + 1500;
        delayHandler.sendEmptyDelayed(MSG_HIDE_DELAY, 1500);
        if (callback != null) {
            callback.onAnimStart();
        }
    }

}
