/*
 * A Gallery that moves on by itself every scrollIntervalMs (5000 ms). scrollRunnable is posted to
 * a handler, sends message 598, and reschedules itself. AutoScrollHandler answers each message
 * with a synthetic scroll and D-pad key press: one item right, or one item left when the last item
 * is selected. Auto scrolling starts in the constructor, skips steps while a finger is down,
 * pauses while detached and resumes on attach. autoScrollEnabled separately governs flings and
 * touch handling.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.lang.ref.WeakReference;

public class BannerGallery extends Gallery {
    private Runnable scrollRunnable = new Runnable() {
        public final void run() {
            // Once stopAutoScroll clears the flag, the runnable neither steps nor reschedules,
            // which ends the loop.
            if (!BannerGallery.this.autoScrolling) {
                return;
            }
            // Removing any queued step before sending keeps at most one step waiting.
            BannerGallery.this.handler.removeMessages(598);
            BannerGallery.this.handler.sendEmptyMessage(598);
            BannerGallery.this.startAutoScroll();
        }
    };
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the view.
     */
    private final Handler handler = new AutoScrollHandler(this);
    private boolean autoScrollEnabled = true;
    private boolean autoScrolling = false;
    private float downX = 0.0f;
    private float downY = 0.0f;
    private ViewGroup parentGroup;
    private int scrollIntervalMs = 5000;
    private boolean touching = false;

    static final class AutoScrollHandler extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued; once it is
         * gone, handleMessage does nothing.
         */
        private final WeakReference<BannerGallery> galleryRef;

        public AutoScrollHandler(BannerGallery bannerGallery) {
            this.galleryRef = new WeakReference<>(bannerGallery);
        }

        public final void handleMessage(Message message) {
            BannerGallery bannerGallery = this.galleryRef.get();
            // While the user touches the gallery the step is skipped, but the runnable keeps
            // rescheduling, so stepping resumes after release.
            if (bannerGallery != null && !bannerGallery.touching) {
                switch (message.what) {
                    case 598:
                        int position = bannerGallery.getSelectedItemPosition();
                        try {
                            // At the last item it steps back one, so the next tick moves forward
                            // again.
                            if (position < bannerGallery.getCount() - 1) {
                                // The 1px scroll plus DPAD_RIGHT makes Gallery animate to the next
                                // item as if a key were pressed.
                                bannerGallery.onScroll(null, null, 1.0f, 0.0f);
                                bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            } else {
                                bannerGallery.onScroll(null, null, -1.0f, 0.0f);
                                bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        return;
                }
            }
        }
    }

    public BannerGallery(Context context) {
        this(context, null);
    }

    public BannerGallery(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BannerGallery(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Field initializers have already run, so handler and scrollRunnable exist when the timer
        // is started here.
        startAutoScroll();
    }

    /**
     * This flag does not start or stop the timer; it switches fling and touch handling between
     * Gallery's own behaviour and the restricted path below.
     */
    public final void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        if (!this.autoScrollEnabled) {
            // Returning true consumes the fling, so with the flag off a fling does nothing at all.
            return true;
        }
        // When the finger moved right (e2 right of e1) the previous item is shown; any other fling
        // moves to the next item, one item per fling.
        if (e2.getX() > e1.getX()) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        }
        try {
            onKeyDown(keyCode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // touching is updated before the flag check, so auto steps pause during touches in both
        // modes.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touching = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touching = false;
        }
        if (this.autoScrollEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        // With the flag off, DOWN records the start point, UP and CANCEL clear the pressed state
        // and fall through to MOVE's check, and any move beyond 5px on either axis returns false,
        // so only tap-like gestures reach Gallery.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(motionEvent.getX() - this.downX) <= 5.0f && Math.abs(motionEvent.getY() - this.downY) <= 5.0f) {
                    break;
                }
                return false;
        }
        if (this.parentGroup != null) {
            this.parentGroup.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void startAutoScroll() {
        this.autoScrolling = true;
        // Removing first means repeated calls restart a single 5 s countdown instead of stacking
        // several loops.
        this.handler.removeCallbacks(this.scrollRunnable);
        this.handler.postDelayed(this.scrollRunnable, this.scrollIntervalMs);
    }

    public final void stopAutoScroll() {
        this.autoScrolling = false;
        this.handler.removeCallbacks(this.scrollRunnable);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if stopAutoScroll has not cleared the flag; onDetachedFromWindow leaves it
        // set.
        if (this.autoScrolling) {
            startAutoScroll();
        }
    }

    protected void onDetachedFromWindow() {
        // Pending steps are dropped while detached; auto scrolling resumes on the next attach.
        this.handler.removeCallbacks(this.scrollRunnable);
        this.handler.removeMessages(598);
        super.onDetachedFromWindow();
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.parentGroup != null) {
            this.parentGroup.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.parentGroup != null) {
            this.parentGroup.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
