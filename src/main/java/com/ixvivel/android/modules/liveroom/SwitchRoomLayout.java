/*
 * Touch-driven container that switches between rooms with vertical swipes and slides its content
 * child in and out with horizontal swipes. It needs at least two children: the second becomes
 * contentLayout, and the last becomes menuLayout, which is sized to the content and moved
 * vertically to reveal the neighbouring room while the finger drags. onTouchEvent picks a gesture
 * mode from the first movement past a small threshold and updates translations on each move. On
 * release it either commits the switch and animates menuLayout into place, or rolls menuLayout
 * back off-screen. A RoomSwitchListener supplies the room count and is told about previews,
 * committed switches, animation ends, content visibility changes and taps.
 */
package com.ixvivel.android.modules.liveroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.ixvivel.android.common.view.ResizeLayout;
import com.ixvivel.sdk.R;

import java.util.concurrent.locks.ReentrantLock;

import tornevel.DisplayUtils;
import tornevel.Logger;
import tornevel.SimpleAnimationListener;
import androidx.core.view.ViewCompat;

public class SwitchRoomLayout extends FrameLayout {

    /**
     * Callbacks the layout drives: getRoomCount is polled, and the rest fire from onTouchEvent and
     * from the animators it starts.
     */
    public interface RoomSwitchListener {
        /**
         * Read on each vertical move. A count of one or less blocks switching, and a larger count
         * is the modulus used to wrap indices.
         */
        int getRoomCount();
        /**
         * Called once each time a vertical drag starts, with the index about to be revealed.
         */
        void onRoomPreview(int showIndex);
        /**
         * Called on a committed switch right after the settle animation starts, so before that
         * animation ends.
         */
        void onRoomChanged(int newIndex);
        /**
         * Receives true when the finger moved down, which is the direction that picks the previous
         * index.
         */
        void onSwitchDirection(boolean toUp);
        /**
         * Fires when the settle animation ends, before menuLayout is parked off-screen again.
         */
        void onSwitchAnimationEnd();
        /**
         * Receives false when contentLayout is hidden and true when it is shown, and fires only
         * when menuShown actually changes.
         */
        void onMenuStateChanged(boolean show);
        /**
         * Fires after menuLayout has been parked, just before animating is cleared.
         */
        void onSwitchSettled();
        void onContentTapped();
    }

    /**
     * Horizontal distance a release must reach to complete a content slide: 40dp converted to
     * pixels.
     */
    private static final float MENU_SWIPE_THRESHOLD = DisplayUtils.dpToPxSystem(40);
    /**
     * Movement past 15dp picks the gesture mode and starts a vertical drag.
     */
    private static final float DRAG_THRESHOLD = DisplayUtils.dpToPxSystem(15);
    /**
     * Recomputed in onSizeChanged as one fifth of the content height. A release must move further
     * than this to commit a switch.
     */
    private static float ROOM_SWITCH_THRESHOLD = 0;
    private static final int TAP_SLOP = DisplayUtils.dpToPxSystem(2);

    /**
     * Held around the updates of drag state, pendingIndex and menuLayout translation, in both the
     * move path and the release path.
     */
    private ReentrantLock lock = new ReentrantLock();

    RoomSwitchListener switchListener;

    /**
     * When true, vertical moves leave the layout untouched.
     */
    boolean switchLocked = false;
    ResizeLayout contentLayout;
    FrameLayout menuLayout;
    /**
     * dragging is true from the start of a vertical preview until release, or until the finger
     * returns within DRAG_THRESHOLD. animating is true while a settle or rollback animator runs,
     * and it blocks new vertical drags.
     */
    boolean dragging, animating;
    /**
     * Raw screen coordinates of the tracked pointer's down event. Every delta is measured from
     * them, not from the previous move.
     */
    private float downX, downY;
    private ObjectAnimator menuAnimator;
    /**
     * True while contentLayout is visible. It decides which horizontal swipe can start: a right
     * swipe when true, a left swipe when false.
     */
    private boolean menuShown = true;
    int contentHeight;
    /**
     * -1 until a room is set. From -1, either swipe direction previews index 0.
     */
    protected int currentIndex = -1;
    /**
     * Index being previewed during a drag, and -1 otherwise. It is copied into currentIndex on
     * commit.
     */
    protected int pendingIndex = -1;
    private int contentWidth;
    /**
     * 0 until the first move past DRAG_THRESHOLD. It then becomes 1 for a vertical switch, 2 for
     * sliding content right, or 3 for sliding it back in from the right, and it is reset to 0 on
     * each release.
     */
    private int gestureMode = 0;
    int lastMeasuredState;
    /**
     * Cancelled and cleared when a switch commits.
     */
    protected Animation slideAnimation;
    /**
     * Set when a vertical drag starts, so that the release is not reported as a tap.
     */
    private boolean hasSwitched = false;

    public SwitchRoomLayout(Context context) {
        super(context);
        ViewCompat.requestApplyInsets(this);
    }

    public SwitchRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.requestApplyInsets(this);
    }

    public SwitchRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 1 must be a ResizeLayout and the last child a FrameLayout, or
        // the casts fail. With exactly two children, index 1 serves as both.
        if (getChildCount() < 2) {
            throw new RuntimeException("switch layout child count < 2 error");
        }
        contentLayout = (ResizeLayout) getChildAt(1);
        menuLayout = (FrameLayout) getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the content child's measured size, so menuLayout matches it after each size change.
        // For example, content 1920px high gives a switch threshold of 384px.
        contentWidth = contentLayout.getMeasuredWidth();
        contentHeight = contentLayout.getMeasuredHeight();
        ROOM_SWITCH_THRESHOLD = (contentHeight / 5);
        // Zero margins and the content size let a translationY of plus or minus contentHeight
        // place menuLayout exactly above or below the visible area.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.width = contentWidth;
        lp.height = contentHeight;
        menuLayout.setLayoutParams(lp);
    }

    /**
     * Id of the pointer this gesture follows, or -1 when none. Extra fingers pressed mid-gesture
     * are ignored.
     */
    private int activePointerId = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts only when no pointer is tracked, so a second finger does
                // not reset the down point.
                if (activePointerId == -1) {
                    int index = event.getActionIndex();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    hasSwitched = false;
                    activePointerId = event.getPointerId(index);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int pointerId = event.getPointerId(event.getActionIndex());
                // Moves not attributed to the tracked pointer are dropped.
                if (pointerId != activePointerId || event.getPointerCount() <= 0) {
                    break;
                }
                float lastX = downX;
                float lastY = downY;
                float curY = event.getRawY();
                float curX = event.getRawX();
                float deltaX = curX - lastX;
                float deltaY = curY - lastY;
                // The mode is chosen once per gesture. Vertical wins if both axes pass; a right
                // swipe counts only while content is shown, and a left swipe only while it is
                // hidden. If the threshold converts to 45px, a 40px vertical move keeps waiting
                // and a 60px move picks mode 1.
                if (gestureMode == 0) {
                    if (Math.abs(deltaY) >= DRAG_THRESHOLD) {
                        gestureMode = 1;
                    } else if (deltaX >= DRAG_THRESHOLD) {
                        if (menuShown) gestureMode = 2;
                    } else if (deltaX <= -DRAG_THRESHOLD) {
                        if (!menuShown) gestureMode = 3;
                    }
                }
                // Vertical mode does nothing while an animation runs, with one room or fewer, or
                // while switchLocked is set.
                if (gestureMode == 1 && !(animating || getRoomCount() <= 1 || switchLocked)) {
                    lock.lock();
                    if (dragging) {
                        // The finger came back near the start, so the preview is dropped and
                        // menuLayout is parked off-screen on the side it came from. Crossing the
                        // threshold again starts a fresh preview.
                        if (Math.abs(deltaY) < DRAG_THRESHOLD) {
                            dragging = false;
                            pendingIndex = -1;
                            if (deltaY > 0) {
                                menuLayout.setTranslationY(-contentHeight);
                            } else {
                                menuLayout.setTranslationY(contentHeight);
                            }
                            requestLayout();
                        } else {
                            // menuLayout follows the finger, one content height away. With height
                            // 1920 and deltaY 300 it sits at -1620, sliding down from above; with
                            // deltaY -300 it sits at 1620, rising from below.
                            if (deltaY > 0) {
                                menuLayout.setTranslationY(deltaY - contentHeight);
                                requestLayout();
                            } else {
                                menuLayout.setTranslationY(deltaY + contentHeight);
                                requestLayout();
                            }
                        }
                    } else {
                        if (Math.abs(deltaY) > DRAG_THRESHOLD && getRoomCount() > 1) {
                            dragging = true;
                            hasSwitched = true;
                            // Indices wrap. With 5 rooms and currentIndex 0, a downward swipe
                            // gives (0 - 1 + 5) % 5 = 4, and an upward one gives 1.
                            int newIndex;
                            if (deltaY > 0) {
                                if (currentIndex != -1) {
                                    newIndex = (currentIndex - 1 + getRoomCount()) % getRoomCount();
                                } else {
                                    newIndex = 0;
                                }
                            } else {
                                if (currentIndex != -1) {
                                    newIndex = (currentIndex + 1) % getRoomCount();
                                } else {
                                    newIndex = 0;
                                }
                            }
                            pendingIndex = newIndex;
                            menuLayout.setVisibility(VISIBLE);
                            if (deltaY > 0) {
                                menuLayout.setTranslationY(deltaY - contentHeight);
                            } else {
                                menuLayout.setTranslationY(deltaY + contentHeight);
                            }
                            if (getParent() != null) getParent().requestLayout();
                            if (switchListener != null) {
                                switchListener.onRoomPreview(pendingIndex);
                            }
                        }
                    }
                    lock.unlock();
                } else if (gestureMode == 2) {
                    // Horizontal modes only translate contentLayout; state and callbacks change on
                    // release.
                    moveContent(deltaX, true);
                } else if (gestureMode == 3) {
                    moveContent(deltaX, false);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Releases of other pointers are ignored; only the tracked one ends the gesture.
                int releaseIndex = event.getActionIndex();
                if (event.getPointerId(releaseIndex) != activePointerId) {
                    break;
                }
                activePointerId = -1;
                float curX = event.getRawX();
                if (gestureMode == 2) {
                    // A right swipe that goes far enough hides the content with the loaded
                    // animation. Anything shorter snaps the content back to its resting place.
                    if ((curX - downX) >= MENU_SWIPE_THRESHOLD) {
                        contentLayout.startAnimation(createMenuAnimation());
                        contentLayout.setVisibility(View.GONE);
                        if (menuShown) {
                            if (switchListener != null) switchListener.onMenuStateChanged(false);
                        }
                        menuShown = false;
                        Logger.logInfo("SwitchRoomLayout", "swipe right isMenuShow:".concat(String.valueOf(menuShown)));
                    } else {
                        contentLayout.setTranslationX(0);
                        if (!menuShown) {
                            if (switchListener != null) switchListener.onMenuStateChanged(true);
                        }
                        menuShown = true;
                        Logger.logInfo("SwitchRoomLayout", "swipe right isMenuShow:".concat(String.valueOf(menuShown)));
                    }
                } else if (gestureMode == 3) {
                    float deltaX = curX - downX;
                    // A long enough left swipe brings the content back. translationX is zeroed and
                    // the TranslateAnimation starts from the same visible offset, so width 1080
                    // and deltaX -300 animate from 780 to 0 over 200ms. A shorter swipe hides the
                    // content again.
                    if (Math.abs(deltaX) >= MENU_SWIPE_THRESHOLD) {
                        Animation animation;
                        animation = new TranslateAnimation(
                                Animation.ABSOLUTE, contentWidth - Math.abs(deltaX),
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0
                        );
                        animation.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        animation.setDuration(200);
                        contentLayout.setTranslationX(0);
                        contentLayout.setVisibility(View.VISIBLE);
                        contentLayout.startAnimation(animation);
                        if (!menuShown) {
                            if (switchListener != null) switchListener.onMenuStateChanged(true);
                        }
                        menuShown = true;
                        Logger.logInfo("SwitchRoomLayout", "swipe left isMenuShow:".concat(String.valueOf(menuShown)));
                    } else {
                        contentLayout.startAnimation(createMenuAnimation());
                        contentLayout.setVisibility(View.GONE);
                        if (menuShown) {
                            if (switchListener != null) switchListener.onMenuStateChanged(false);
                        }
                        menuShown = false;
                        Logger.logInfo("SwitchRoomLayout", "swipe left isMenuShow:".concat(String.valueOf(menuShown)));
                    }
                }

                float curY = event.getRawY();
                if (dragging) {
                    lock.lock();
                    float deltaY = curY - downY;
                    // A commit needs a real release and a drag of more than a fifth of the content
                    // height. With height 1920, a 400px drag switches and a 300px drag rolls back,
                    // and a cancel always rolls back.
                    if (action != MotionEvent.ACTION_CANCEL && Math.abs(deltaY) > ROOM_SWITCH_THRESHOLD) {
                        Logger.logInfo("SwitchRoomLayout", "change room new index---->".concat(String.valueOf(pendingIndex)));
                        currentIndex = pendingIndex;
                        pendingIndex = -1;
                        if (slideAnimation != null) {
                            slideAnimation.cancel();
                            slideAnimation = null;
                        }
                        // Listeners come off before cancel, so an older animator's end callback
                        // cannot run and park menuLayout mid-switch.
                        if (menuAnimator != null) {
                            menuAnimator.removeAllListeners();
                            menuAnimator.cancel();
                            menuAnimator = null;
                        }
                        // Animates from wherever the finger left menuLayout to 0, so it covers the
                        // screen with the new room.
                        float fromY = menuLayout.getTranslationY();
                        Logger.logInfo("SwitchRoomLayout", "action up transY------>".concat(String.valueOf(fromY)));
                        menuAnimator = ObjectAnimator.ofFloat(menuLayout, "translationY", fromY, 0);
                        menuAnimator.setInterpolator(new LinearInterpolator());
                        menuAnimator.setDuration(120);
                        menuAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                if (switchListener != null) switchListener.onSwitchAnimationEnd();
                                if (menuLayout != null) {
                                    // After the switch, menuLayout is parked on the side opposite
                                    // to where it came from: a downward swipe leaves it below, at
                                    // +contentHeight.
                                    if (deltaY > 0) {
                                        menuLayout.setTranslationY(contentHeight);
                                    } else {
                                        menuLayout.setTranslationY(-contentHeight);
                                    }
                                }
                                if (switchListener != null) {
                                    switchListener.onSwitchSettled();
                                }
                                animating = false;
                            }
                        });
                        menuAnimator.start();
                        // These callbacks fire right away, while the animator is still running.
                        // Setting animating after start keeps new drags out until the end listener
                        // clears it.
                        if (switchListener != null) {
                            switchListener.onRoomChanged(currentIndex);
                            switchListener.onSwitchDirection(deltaY > 0);
                        }
                        animating = true;
                    } else {
                        // Rollback sends menuLayout back off-screen, on the side it entered from,
                        // in 100ms.
                        float fromY = menuLayout.getTranslationY();
                        float toY;
                        if (deltaY > 0) {
                            toY = -contentHeight;
                        } else {
                            toY = contentHeight;
                        }
                        ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationY", fromY, toY);
                        animator.setDuration(100);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                animating = false;
                            }
                        });
                        animator.start();
                        animating = true;
                        pendingIndex = -1;
                    }
                    dragging = false;
                    lock.unlock();
                }
                // Reset here so the next gesture chooses its mode again.
                gestureMode = 0;
                // Layout is requested on the parent and on this view after the event returns, so
                // that translation and visibility changes get laid out.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() != null) {
                            getParent().requestLayout();
                        }
                        requestLayout();
                        postInvalidate();
                    }
                });
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A tap needs a real release, no room switch and less than 2dp of movement on both axes.
                boolean isTap = action != MotionEvent.ACTION_CANCEL && !hasSwitched && (Math.abs(deltaX) < TAP_SLOP && Math.abs(deltaY) < TAP_SLOP);
                if (isTap && switchListener != null) {
                    switchListener.onContentTapped();
                }
                hasSwitched = false;
            }
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * With no listener the count is 0, which keeps vertical switching off.
     */
    private int getRoomCount() {
        return switchListener != null ? switchListener.getRoomCount() : 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops running animations so no callback touches views after detach. animating is reset
        // by hand because the removed listener can no longer clear it.
        super.onDetachedFromWindow();
        if (menuLayout != null) {
            menuLayout.clearAnimation();
        }
        if (contentLayout != null) {
            contentLayout.clearAnimation();
        }
        if (menuAnimator != null) {
            menuAnimator.removeAllListeners();
            menuAnimator.cancel();
            animating = false;
        }
    }

    /**
     * Mode 2 passes the raw rightward offset. Mode 3 turns the leftward distance into an offset
     * from the right edge and makes the content visible, so it can be seen entering.
     */
    private void moveContent(float deltaX, boolean isLeft) {
        if (!isLeft) {
            deltaX = contentWidth - Math.abs(deltaX);
            contentLayout.setVisibility(View.VISIBLE);
        }
        contentLayout.setTranslationX(deltaX);
        requestLayout();
    }

    /**
     * Loads a fresh instance from the layout's context on each call; it is used whenever content
     * is hidden.
     */
    private Animation createMenuAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.a);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Sets the index without callbacks or animation. The next vertical drag computes its
     * neighbours from it.
     */
    public final void setCurrentIndex(int roomIndex) {
        currentIndex = roomIndex;
    }
}
