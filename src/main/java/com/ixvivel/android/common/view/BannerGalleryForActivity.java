/*
 * A Gallery banner that advances one item every 5000 ms through scrollRunnable, message 598 and
 * ActivityAutoScrollHandler, and jumps back to the first item after reaching the last. Auto
 * scrolling starts in the constructor, skips steps while touched, pauses while detached and
 * resumes on attach while autoScrolling is still set. A user fling moves one item and then
 * notifies the optional FlingListener. When autoScrollEnabled is false, flings do nothing and
 * touch handling only passes tap-like gestures to Gallery.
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

public class BannerGalleryForActivity extends Gallery {
    private Runnable scrollRunnable = new Runnable() {
        public final void run() {
            // Clearing autoScrolling, either through stopAutoScroll or directly since the field is
            // public, ends the loop at its next run.
            if (!BannerGalleryForActivity.this.autoScrolling) {
                return;
            }
            // Removing any queued step before sending keeps at most one step waiting.
            BannerGalleryForActivity.this.handler.removeMessages(598);
            BannerGalleryForActivity.this.handler.sendEmptyMessage(598);
            BannerGalleryForActivity.this.startAutoScroll();
        }
    };
    /**
     * Optional, and left null unless a caller assigns it; it is only consulted after a fling.
     */
    public FlingListener listener;
    public boolean autoScrolling = false;
    private final Handler handler = new ActivityAutoScrollHandler(this);
    private boolean autoScrollEnabled = true;
    private float downX = 0.0f;
    private float downY = 0.0f;
    private boolean forward = true;
    private ViewGroup parentGroup;
    private boolean touching = false;

    /**
     * Holds the gallery weakly, so queued messages do not keep it alive; once it is collected,
     * messages are ignored.
     */
    static final class ActivityAutoScrollHandler extends Handler {
        private final WeakReference<BannerGalleryForActivity> galleryRef;

        public ActivityAutoScrollHandler(BannerGalleryForActivity bannerGalleryForActivity) {
            this.galleryRef = new WeakReference<>(bannerGalleryForActivity);
        }

        public final void handleMessage(Message message) {
            BannerGalleryForActivity bannerGalleryForActivity = this.galleryRef.get();
            // Steps are skipped while a finger is down; the runnable still reschedules, so
            // stepping resumes after release.
            if (bannerGalleryForActivity != null && !bannerGalleryForActivity.touching) {
                switch (message.what) {
                    case 598:
                        int position = bannerGalleryForActivity.getSelectedItemPosition();
                        try {
                            // forward turns false at the last item and true again at item 0; with
                            // 3 items the ticks go 0→1, 1→2, 2→0, 0→1.
                            if (position == bannerGalleryForActivity.getCount() - 1) {
                                bannerGalleryForActivity.forward = false;
                            } else if (position == 0) {
                                bannerGalleryForActivity.forward = true;
                            }
                            if (position >= bannerGalleryForActivity.getCount() - 1 || !bannerGalleryForActivity.forward) {
                                // Jumps straight to the first item; it also jumps there from any
                                // middle position while forward is still false, such as after the
                                // user swipes away from item 0 before the next tick.
                                bannerGalleryForActivity.setSelection(0);
                            } else {
                                // The 1px scroll plus DPAD_RIGHT makes Gallery animate to the next
                                // item.
                                bannerGalleryForActivity.onScroll(null, null, 1.0f, 0.0f);
                                bannerGalleryForActivity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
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

    /**
     * Callback for user flings; it is not called for automatic steps or when autoScrollEnabled is
     * false.
     */
    public interface FlingListener {
        void onManualScroll();
    }

    public BannerGalleryForActivity(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Alpha 1.0 draws the unselected items fully opaque instead of Gallery's default dimming.
        setUnselectedAlpha(1.0f);
        // Field initializers have already run, so handler and scrollRunnable exist when the timer
        // is started here.
        startAutoScroll();
    }

    public BannerGalleryForActivity(Context context) {
        this(context, null);
    }

    public BannerGalleryForActivity(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!this.autoScrollEnabled) {
            // Returning true consumes the fling, so with the flag off it neither moves nor
            // notifies the listener.
            return true;
        }
        // Swiping right shows the previous item; otherwise it moves to the next.
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        try {
            onKeyDown(keyCode, null);
            // The listener is inside the try, so it is skipped when onKeyDown throws, and any
            // exception the listener throws is printed and swallowed.
            if (this.listener != null) {
                this.listener.onManualScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // touching is updated before the flag check, so auto steps pause during touches in
            // both modes.
            this.touching = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touching = false;
        }
        if (this.autoScrollEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        // With the flag off, DOWN records the start point, UP and CANCEL clear the pressed state
        // and fall through to MOVE's check, and a move beyond 5px on either axis returns false, so
        // only tap-like gestures reach Gallery.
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
        // Removing first keeps a single pending runnable, so repeated calls restart the 5 s
        // countdown instead of stacking loops.
        this.handler.removeCallbacks(this.scrollRunnable);
        this.handler.postDelayed(this.scrollRunnable, 5000L);
    }

    public final void stopAutoScroll() {
        this.autoScrolling = false;
        this.handler.removeCallbacks(this.scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only while the flag is still set, that is, when stopAutoScroll has not been
        // called.
        if (this.autoScrolling) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The autoScrolling flag is kept so the timer resumes on reattach.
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
