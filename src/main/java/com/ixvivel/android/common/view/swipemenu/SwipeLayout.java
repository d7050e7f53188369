/*
 * Drag handling goes to a ViewDragHelper whose callback only captures frontView. It keeps the
 * front between minus the menu width and 0 and, on release, settles it open or shut, while
 * computeScroll keeps that settle animating frame by frame. frontLeft records where the front sits
 * so that onLayout can restore it. open tracks the last resting state so the listener hears only
 * changes. swipeEnabled gates both touch interception and capture.
 */
package com.ixvivel.android.common.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Row whose front view (its last child) slides left to uncover the menu behind it (its first
 * child, placed at the right edge). The listener hears when a closed row starts to open and when
 * the row comes to rest open or closed.
 */
public class SwipeLayout extends FrameLayout {
    public boolean swipeEnabled;
    public View frontView;
    public SwipeListener swipeListener;
    private View menuView;
    private final ViewDragHelper dragHelper;
    private int frontLeft;
    private boolean open;

    public interface SwipeListener {
        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);

        void onStartOpen(SwipeLayout swipeLayout);
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views added in code after inflation are not picked up here. With a single child, the
        // menu and the front are the same view and menuWidth is 0.
        menuView = getChildAt(0);
        frontView = getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuView != null && menuView != frontView) {
            // Pins the menu to the right edge at its measured width, behind the front view.
            menuView.layout(getWidth() - menuView.getMeasuredWidth(), menuView.getTop(), getWidth(), menuView.getBottom());
        }
        if (frontView != null) {
            // super.onLayout puts the front back at its layout position, so the dragged offset is
            // applied again here; without this, a relayout would snap an open row shut.
            frontView.offsetLeftAndRight(frontLeft - frontView.getLeft());
        }
    }

    /** Slides the front view back over the menu. */
    public void close() {
        if (frontView != null && dragHelper.smoothSlideViewTo(frontView, 0, frontView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int menuWidth() {
        return menuView == null || menuView == frontView ? 0 : menuView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is disabled, touches go to the children and to normal View handling.
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == frontView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return menuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the front between -menuWidth and 0. With a 200 px menu, a drag to -250 stops
            // at -200, and a drag to the right stops at 0.
            return Math.max(-menuWidth(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            frontLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any leftward fling opens the row and any rightward fling closes it; with no
            // velocity, the row opens only past half the menu width. With a 200 px menu, a release
            // at -120 opens (-120 < -100) and a release at -80 closes. Half is taken with integer
            // division.
            boolean toOpen = xvel < 0 || (xvel == 0 && frontLeft < -menuWidth() / 2);
            dragHelper.settleCapturedViewAt(toOpen ? -menuWidth() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // onStartOpen fires at each drag start while the row last came to rest closed.
            if (state == ViewDragHelper.STATE_DRAGGING && !open && swipeListener != null) {
                swipeListener.onStartOpen(SwipeLayout.this);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // Any offset at rest counts as open. The listener hears only changes, so settling
                // back into the same state reports nothing.
                boolean nowOpen = frontLeft != 0;
                if (nowOpen != open) {
                    open = nowOpen;
                    if (swipeListener != null) {
                        if (open) {
                            swipeListener.onOpen(SwipeLayout.this);
                        } else {
                            swipeListener.onClose(SwipeLayout.this);
                        }
                    }
                }
            }
        }
    }
}
