/*
 * Shows a centered horizontal row of dot views with one dot highlighted by its background drawable
 * and an animation. Construction reads optional XML attributes, fills in defaults for unset sizes
 * and resources, and inflates four animators: a timed selected and unselected pair, plus
 * zero-duration copies for building dots. addDot appends dots from outside, and the page listener
 * or CircleIndicatorSelectionListener move the highlight by reading and writing currentPosition,
 * the drawables and the shared animators. Both constructors create the animators before either
 * path can use them.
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
import android.widget.Gallery;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvivel.sdk.R;


public class CircleIndicator extends LinearLayout {
    /**
     * Reused for every selection change, so it is retargeted to each newly highlighted dot rather
     * than recreated.
     */
    Animator selectedAnimator;
    public Animator selectedInstantAnimator;
    Animator unselectedAnimator;
    public Animator unselectedInstantAnimator;
    ViewPager pager;
    public Gallery gallery;
    /**
     * -1 marks a size not given in XML; initAnimators replaces any negative value with the default
     * dot size.
     */
    private int dotMargin = -1;
    private int dotWidth = -1;
    private int dotHeight = -1;
    private int selectedAnimatorRes = R.animator.indicator_animator;
    private int unselectedAnimatorRes = 0;
    public int selectedDrawable = R.drawable.indicator_dot;
    public int unselectedDrawable = R.drawable.indicator_dot;
    /**
     * Index of the highlighted child, or -1 before any dot has been highlighted, in which case no
     * previous dot is reset.
     */
    public int currentPosition = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public final void onPageScrollStateChanged(int state) {
        }

        // Moves the highlight from the previously selected dot to the newly selected page.
        public final void onPageSelected(int position) {
            if (pager.getAdapter() != null) {
                int count = pager.getAdapter().getCount();
                // Nothing changes when getCount() reports zero or less. Otherwise the dot for page
                // position must already exist, because getChildAt results are used without a null
                // check.
                if (count > 0) {
                    // end() jumps a running animation to its final values on its old target before
                    // it is retargeted below, so the previous dot is not left half animated.
                    if (unselectedAnimator.isRunning()) {
                        unselectedAnimator.end();
                        unselectedAnimator.cancel();
                    }
                    if (selectedAnimator.isRunning()) {
                        selectedAnimator.end();
                        selectedAnimator.cancel();
                    }
                    // Example: moving from page 1 to page 3 gives dot 1 the unselected drawable
                    // and animator, then dot 3 the selected ones, and stores 3.
                    if (currentPosition >= 0) {
                        View currentView = getChildAt(currentPosition);
                        currentView.setBackgroundResource(unselectedDrawable);
                        unselectedAnimator.setTarget(currentView);
                        unselectedAnimator.start();
                    }
                    View selectedView = getChildAt(position);
                    selectedView.setBackgroundResource(selectedDrawable);
                    selectedAnimator.setTarget(selectedView);
                    selectedAnimator.start();
                    currentPosition = position;
                }
            }
        }
    };
    public int pageCount = 0;

    public CircleIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attributeSet) {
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
            // Style indexes 6, 4 and 5 give width, height and margin in pixels, 0 and 1 the two
            // animators, and 2 and 3 the two drawables; an unset unselected drawable copies the
            // selected one.
            this.dotWidth = typedArray.getDimensionPixelSize(6, -1);
            this.dotHeight = typedArray.getDimensionPixelSize(4, -1);
            this.dotMargin = typedArray.getDimensionPixelSize(5, -1);
            this.selectedAnimatorRes = typedArray.getResourceId(0, R.animator.indicator_animator);
            this.unselectedAnimatorRes = typedArray.getResourceId(1, 0);
            this.selectedDrawable = typedArray.getResourceId(2, R.drawable.indicator_dot);
            this.unselectedDrawable = typedArray.getResourceId(3, this.selectedDrawable);
            typedArray.recycle();
        }
    }

    private void initAnimators(Context context) {
        // Negative means unset, so each size falls back to getDefaultDotSize; a margin of 0 set in
        // XML stays 0.
        this.dotWidth = this.dotWidth < 0 ? getDefaultDotSize() : this.dotWidth;
        this.dotHeight = this.dotHeight < 0 ? getDefaultDotSize() : this.dotHeight;
        this.dotMargin = this.dotMargin < 0 ? getDefaultDotSize() : this.dotMargin;
        this.selectedAnimatorRes = this.selectedAnimatorRes == 0 ? R.animator.indicator_animator : this.selectedAnimatorRes;
        // Each create call inflates a separate Animator, so the timed and instant animators can
        // target different dots; only the instant copies get duration 0.
        this.selectedAnimator = createSelectedAnimator(context);
        this.selectedInstantAnimator = createSelectedAnimator(context);
        this.selectedInstantAnimator.setDuration(0);
        this.unselectedAnimator = createUnselectedAnimator(context);
        this.unselectedInstantAnimator = createUnselectedAnimator(context);
        this.unselectedInstantAnimator.setDuration(0);
        // Resource id 0 means none: the selected drawable falls back to the default dot, and the
        // unselected one to whatever the selected one now is.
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
            // For t from 0 to 1 the interpolator returns 1 - t, e.g. 0.25 gives 0.75, so the
            // animation runs from its end values back to its start.
            animator.setInterpolator(new ReverseInterpolator());
            return animator;
        }
        return AnimatorInflater.loadAnimator(context, this.unselectedAnimatorRes);
    }

    /**
     * backgroundRes is passed to setBackgroundResource, so it must be a drawable resource id. The
     * animator is stopped first because it is retargeted to the new dot.
     */
    public final void addDot(int backgroundRes, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View dot = new View(getContext());
        dot.setBackgroundResource(backgroundRes);
        // Width and height are in pixels; the same margin on both sides puts 2 × dotMargin between
        // neighbours.
        addView(dot, this.dotWidth, this.dotHeight);
        LayoutParams layoutParams = (LayoutParams) dot.getLayoutParams();
        layoutParams.leftMargin = this.dotMargin;
        layoutParams.rightMargin = this.dotMargin;
        dot.setLayoutParams(layoutParams);
        // Started at once so the dot takes the animator's end state; with a zero-duration instant
        // animator there is no visible transition.
        animator.setTarget(dot);
        animator.start();
    }

    // 5dp rounded to pixels.
    private int getDefaultDotSize() {
        // Example: density 2.0 gives 10.0 + 0.5, truncated to 10 pixels; density 1.5 gives 8.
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
