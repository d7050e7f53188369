/*
 * Builds the same dot row as CircleIndicator, paired with a BannerGalleryForActivity whose
 * selection can run past the page count. setPageCount rebuilds the dots with the zero-duration
 * animators and picks the starting highlight, getPagePosition wraps a gallery position onto a dot
 * index, and CircleIndicatorForActivitySelectionListener then moves the highlight using the
 * package-visible animators, drawables and currentPosition. Attributes and animators are prepared
 * in the constructors, before any of these run.
 */
package com.ixvivel.android.common.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvivel.sdk.R;


public class CircleIndicatorForActivity extends LinearLayout {
    ViewPager pager;
    /**
     * Shared with the selection listener, which stops and retargets it on every gallery change.
     */
    Animator selectedAnimator;
    private Animator selectedInstantAnimator;
    Animator unselectedAnimator;
    private Animator unselectedInstantAnimator;
    public BannerGalleryForActivity gallery;
    /**
     * -1 means unset; initAnimators turns each negative size into the default dot size.
     */
    private int dotMargin = -1;
    private int dotWidth = -1;
    private int dotHeight = -1;
    private int selectedAnimatorRes = R.animator.indicator_animator;
    private int unselectedAnimatorRes = 0;
    int selectedDrawable = R.drawable.indicator_dot;
    int unselectedDrawable = R.drawable.indicator_dot;
    /**
     * -1 means no dot is highlighted; setPageCount resets it before rebuilding.
     */
    int currentPosition = -1;
    /**
     * Last count passed to setPageCount; getPagePosition divides by it, so while it is 0 every
     * position maps to dot 0.
     */
    private int pageCount = 0;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public final void onPageScrollStateChanged(int state) {
        }

        // Moves the highlight from the previously selected dot to the newly selected page.
        public final void onPageSelected(int position) {
            if (CircleIndicatorForActivity.this.pager.getAdapter() != null) {
                int count = CircleIndicatorForActivity.this.pager.getAdapter().getCount();
                // The dot for page position must exist, because getChildAt results are used without a
                // null check.
                if (count > 0) {
                    // end() leaves the old target at its final values before the same animator is
                    // moved to another dot.
                    if (CircleIndicatorForActivity.this.unselectedAnimator.isRunning()) {
                        CircleIndicatorForActivity.this.unselectedAnimator.end();
                        CircleIndicatorForActivity.this.unselectedAnimator.cancel();
                    }
                    if (CircleIndicatorForActivity.this.selectedAnimator.isRunning()) {
                        CircleIndicatorForActivity.this.selectedAnimator.end();
                        CircleIndicatorForActivity.this.selectedAnimator.cancel();
                    }
                    // Example: going from page 2 to page 4 resets dot 2 with the unselected
                    // drawable and animator, highlights dot 4 and stores 4.
                    if (CircleIndicatorForActivity.this.currentPosition >= 0) {
                        View currentView = CircleIndicatorForActivity.this.getChildAt(CircleIndicatorForActivity.this.currentPosition);
                        currentView.setBackgroundResource(CircleIndicatorForActivity.this.unselectedDrawable);
                        CircleIndicatorForActivity.this.unselectedAnimator.setTarget(currentView);
                        CircleIndicatorForActivity.this.unselectedAnimator.start();
                    }
                    View selectedView = CircleIndicatorForActivity.this.getChildAt(position);
                    selectedView.setBackgroundResource(CircleIndicatorForActivity.this.selectedDrawable);
                    CircleIndicatorForActivity.this.selectedAnimator.setTarget(selectedView);
                    CircleIndicatorForActivity.this.selectedAnimator.start();
                    CircleIndicatorForActivity.this.currentPosition = position;
                }
            }
        }
    };

    public CircleIndicatorForActivity(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleIndicatorForActivity(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attributeSet);
        initAnimators(context);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CIRCLE_INDICATOR);
            // Style indexes 6, 4 and 5 give the dot width, height and margin in pixels; -1 marks a
            // missing value.
            this.dotWidth = typedArray.getDimensionPixelSize(6, -1);
            this.dotHeight = typedArray.getDimensionPixelSize(4, -1);
            this.dotMargin = typedArray.getDimensionPixelSize(5, -1);
            // Animator ids come from indexes 0 and 1 and drawables from 2 and 3; the unselected
            // drawable defaults to the selected one.
            this.selectedAnimatorRes = typedArray.getResourceId(0, R.animator.indicator_animator);
            this.unselectedAnimatorRes = typedArray.getResourceId(1, 0);
            this.selectedDrawable = typedArray.getResourceId(2, R.drawable.indicator_dot);
            this.unselectedDrawable = typedArray.getResourceId(3, this.selectedDrawable);
            typedArray.recycle();
        }
    }

    private void initAnimators(Context context) {
        // Sizes left negative become 5dp; a value of 0 from XML is kept.
        this.dotWidth = this.dotWidth < 0 ? getDefaultDotSize() : this.dotWidth;
        this.dotHeight = this.dotHeight < 0 ? getDefaultDotSize() : this.dotHeight;
        this.dotMargin = this.dotMargin < 0 ? getDefaultDotSize() : this.dotMargin;
        this.selectedAnimatorRes = this.selectedAnimatorRes == 0 ? R.animator.indicator_animator : this.selectedAnimatorRes;
        // Four separate inflations let the timed and instant animators target different dots
        // independently; only the instant pair gets duration 0.
        this.selectedAnimator = createSelectedAnimator(context);
        this.selectedInstantAnimator = createSelectedAnimator(context);
        this.selectedInstantAnimator.setDuration(0);
        this.unselectedAnimator = createUnselectedAnimator(context);
        this.unselectedInstantAnimator = createUnselectedAnimator(context);
        this.unselectedInstantAnimator.setDuration(0);
        // 0 means no resource: fall back to the default dot, then let the unselected drawable copy
        // the selected one.
        this.selectedDrawable = this.selectedDrawable == 0 ? R.drawable.indicator_dot : this.selectedDrawable;
        this.unselectedDrawable = this.unselectedDrawable == 0 ? this.selectedDrawable : this.unselectedDrawable;
    }

    private Animator createSelectedAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, this.selectedAnimatorRes);
    }

    private Animator createUnselectedAnimator(Context context) {
        if (this.unselectedAnimatorRes == 0) {
            // Without a dedicated animator, play the selected one backwards.
            Animator animator = AnimatorInflater.loadAnimator(context, this.selectedAnimatorRes);
            // The interpolator maps t to 1 - t over 0 to 1, e.g. 0.3 to 0.7, so the animation
            // plays from its end values back to its start.
            animator.setInterpolator(new ReverseInterpolator());
            return animator;
        }
        return AnimatorInflater.loadAnimator(context, this.unselectedAnimatorRes);
    }

    public final void setPageCount(int count) {
        // Asking again for the same positive count keeps the current dots and highlight; 0 or a
        // different count goes on to reset.
        if (count > 0 && this.pageCount == count) {
            return;
        }
        // Until a gallery is attached only pageCount is stored below, the highlight stays at -1
        // and existing dots are left as they are.
        this.currentPosition = -1;
        if (this.gallery != null) {
            // When the count grows, the highlight follows the gallery selection. pageCount is
            // updated first so getPagePosition wraps by the new count. For example, new count 5
            // and selection 7 give dot 2.
            if (this.pageCount < count) {
                this.pageCount = count;
                this.currentPosition = getPagePosition(this.gallery.getSelectedItemPosition());
            } else {
                // A count not above the old one starts over at dot 0; for example, going from 5
                // pages to 3 highlights dot 0.
                this.currentPosition = 0;
            }
            int position = this.currentPosition;
            // Old dots are removed first, so the row ends with exactly count dots, or none when
            // count is not positive.
            removeAllViews();
            if (count > 0) {
                for (int index = 0; index < count; index++) {
                    if (position == index) {
                        // The instant animators make each dot appear straight away in its final
                        // selected or unselected state.
                        addDot(this.selectedDrawable, this.selectedInstantAnimator);
                    } else {
                        addDot(this.unselectedDrawable, this.unselectedInstantAnimator);
                    }
                }
            }
        }
        // Also reached without a gallery, so getPagePosition can still wrap by the newest count.
        this.pageCount = count;
    }

    int getPagePosition(int galleryPosition) {
        // For example, pageCount 4 and galleryPosition = 10 give 2. Java's % keeps the sign, so a
        // negative galleryPosition yields a negative index.
        return this.pageCount == 0 ? 0 : galleryPosition % this.pageCount;
    }

    /**
     * backgroundRes is used as a background drawable id. The animator is stopped first because it is
     * retargeted to the new dot.
     */
    private void addDot(int backgroundRes, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View dot = new View(getContext());
        dot.setBackgroundResource(backgroundRes);
        // addView sizes the dot in pixels; equal left and right margins put 2 × dotMargin between
        // dots.
        addView(dot, this.dotWidth, this.dotHeight);
        LayoutParams layoutParams = (LayoutParams) dot.getLayoutParams();
        layoutParams.leftMargin = this.dotMargin;
        layoutParams.rightMargin = this.dotMargin;
        dot.setLayoutParams(layoutParams);
        animator.setTarget(dot);
        animator.start();
    }

    // 5dp rounded to pixels.
    private int getDefaultDotSize() {
        // Example: density 3.0 gives 15.0 + 0.5, truncated to 15 pixels.
        return (int) ((getResources().getDisplayMetrics().density * 5.0F) + 0.5f);
    }

    final class ReverseInterpolator implements Interpolator {
        private ReverseInterpolator() {
        }

        public final float getInterpolation(float interpolatedTime) {
            return Math.abs(1.0F - interpolatedTime);
        }
    }
}
