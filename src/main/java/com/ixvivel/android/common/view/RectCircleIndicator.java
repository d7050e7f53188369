/*
 * Horizontal row of dot views that marks the selected item of a bound Gallery: the selected dot is
 * a 12x4 dp bar and the others 6x6 dp circles. Each change swaps drawables and runs inflated
 * animators. Attributes and defaults are resolved at construction; bindGallery stores the gallery
 * and hooks its selection, and setPageCount then builds one dot per page. setPageCount only adds
 * dots once a gallery is bound, so bindGallery must come first. selectedPosition and pageCount are
 * shared between the rebuild and the selection listener.
 */
package com.ixvivel.android.common.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;

public class RectCircleIndicator extends LinearLayout {
    ViewPager viewPager;
    /**
     * -1 means the attribute was absent; applyDefaults replaces any negative value with the 6 dp
     * default.
     */
    private int dotMargin = -1;
    private int dotSize = -1;
    private int dotHeight = -1;
    /**
     * 动画资源
     */
    private int selectedAnimatorRes = R.animator.indicator_animator;
    /**
     * Zero means no separate unselected animator, so the selected animator is played backwards
     * instead.
     */
    private int unselectedAnimatorRes = 0;
    int selectedDrawableRes = R.drawable.indicator_dot;
    /**
     * The unselected drawable falls back to the selected one when it has no resource of its own.
     */
    int unselectedDrawableRes = R.drawable.indicator_dot;
    /**
     * 动画
     */
    Animator selectedAnimator;
    Animator unselectedAnimator;
    /**
     * Zero-duration copies used when dots are created, so each new dot gets its end state at once.
     */
    private Animator selectedInitAnimator;
    private Animator unselectedInitAnimator;
    private Gallery gallery;
    /**
     * Child index currently drawn as selected, or -1 when there are no dots.
     */
    int selectedPosition = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                if (unselectedAnimator.isRunning()) {
                    unselectedAnimator.end();
                    unselectedAnimator.cancel();
                }

                if (selectedAnimator.isRunning()) {
                    selectedAnimator.end();
                    selectedAnimator.cancel();
                }

                if (selectedPosition >= 0) {
                    View currentIndicator = getChildAt(selectedPosition);
                    currentIndicator.setBackgroundResource(unselectedDrawableRes);
                    ViewGroup.LayoutParams layoutParams = currentIndicator.getLayoutParams();
                    layoutParams.width = DisplayUtils.dpToPx(getContext(), 6);
                    layoutParams.height = DisplayUtils.dpToPx(getContext(), 6);
                    currentIndicator.setLayoutParams(layoutParams);
                    unselectedAnimator.setTarget(currentIndicator);
                    unselectedAnimator.start();
                }

                View selectedIndicator = getChildAt(position);
                ViewGroup.LayoutParams layoutParams = selectedIndicator.getLayoutParams();
                layoutParams.width = DisplayUtils.dpToPx(getContext(), 12);
                layoutParams.height = DisplayUtils.dpToPx(getContext(), 4);
                selectedIndicator.setLayoutParams(layoutParams);

                selectedIndicator.setBackgroundResource(selectedDrawableRes);
                selectedAnimator.setTarget(selectedIndicator);
                selectedAnimator.start();
                selectedPosition = position;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public RectCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public RectCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        applyDefaults(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectCircleIndicator);

            // Dimensions read by styleable index default to -1 when missing, and resources default
            // to the library ones.
            dotSize = typedArray.getDimensionPixelSize(6, -1);
            dotHeight = typedArray.getDimensionPixelSize(4, -1);
            dotMargin = typedArray.getDimensionPixelSize(5, -1);
            selectedAnimatorRes = typedArray.getResourceId(0, R.animator.indicator_animator);
            unselectedAnimatorRes = typedArray.getResourceId(1, 0);
            selectedDrawableRes = typedArray.getResourceId(2, R.drawable.indicator_dot);
            // The fallback is the selected drawable just read, not the library dot.
            unselectedDrawableRes = typedArray.getResourceId(3, selectedDrawableRes);

            typedArray.recycle();
        }
    }

    private void applyDefaults(Context context) {
        dotSize = dotSize < 0 ? defaultDotSize() : dotSize;
        dotHeight = dotHeight < 0 ? defaultDotSize() : dotHeight;
        dotMargin = dotMargin < 0 ? defaultDotSize() : dotMargin;

        // A zero id is replaced so loadAnimator always gets a real resource.
        selectedAnimatorRes = selectedAnimatorRes == 0 ? R.animator.indicator_animator : selectedAnimatorRes;
        // Each role gets two separate instances because an Animator has one target at a time; the
        // init copies act on new dots without disturbing the running ones.
        selectedAnimator = createSelectedAnimator(context);
        selectedInitAnimator = createSelectedAnimator(context);
        selectedInitAnimator.setDuration(0);
        unselectedAnimator = createUnselectedAnimator(context);
        unselectedInitAnimator = createUnselectedAnimator(context);
        unselectedInitAnimator.setDuration(0);

        selectedDrawableRes = selectedDrawableRes == 0 ? R.drawable.indicator_dot : selectedDrawableRes;
        unselectedDrawableRes = unselectedDrawableRes == 0 ? selectedDrawableRes : unselectedDrawableRes;
    }

    private Animator createSelectedAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, selectedAnimatorRes);
    }

    private Animator createUnselectedAnimator(Context context) {
        Animator unselectedAnimator;

        if (unselectedAnimatorRes == 0) {
            // With no resource of its own, the unselected animator reuses the selected one run in
            // reverse through ReverseInterpolator.
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorRes);
        }

        return unselectedAnimator;
    }

    final class ReverseInterpolator implements Interpolator {
        private ReverseInterpolator() {
        }

        @Override
        public float getInterpolation(float value) {
            // Flips progress, so 0 maps to 1 and 1 maps to 0; e.g. 0.25 gives 0.75, playing the
            // animation from its end back to its start.
            return Math.abs(1.0f - value);
        }
    }

    public final void setPageCount(int count) {
        // Reset first, so a zero count or a missing gallery leaves no selected index.
        selectedPosition = -1;
        if (this.gallery != null) {
            removeAllViews();

            if (count > 0) {
                selectedPosition = 0;

                for (int i = 0; i < count; i++) {
                    // The first dot starts selected to match selectedPosition 0, and every other
                    // dot starts unselected.
                    if (i == 0) {
                        addDot(selectedDrawableRes, selectedInitAnimator, true);
                    } else {
                        addDot(unselectedDrawableRes, unselectedInitAnimator, false);
                    }
                }
            }
        }

        // Stored even without a gallery, because the selection listener wraps positions by it.
        pageCount = count;
    }

    public final void bindGallery(final Gallery gallery) {
        // A null gallery or one without an adapter is ignored, and any earlier binding stays.
        if (gallery != null && gallery.getAdapter() != null) {
            this.gallery = gallery;
            // This replaces any item-selected listener the gallery already had.
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions wrap by page count, so a gallery repeating its items still maps
                    // onto a dot; e.g. position 13 with 5 pages picks dot 3, and a zero count maps
                    // everything to dot 0.
                    int newSelectedPosition = pageCount == 0 ? 0 : gallery.getSelectedItemPosition() % pageCount;
                    // end() jumps running animations to their final values before they are
                    // retargeted, so the previous dot is not left mid-animation.
                    if (unselectedAnimator.isRunning()) {
                        unselectedAnimator.end();
                        unselectedAnimator.cancel();
                    }

                    if (selectedAnimator.isRunning()) {
                        selectedAnimator.end();
                        selectedAnimator.cancel();
                    }

                    if (selectedPosition >= 0) {
                        View currentIndicator = getChildAt(selectedPosition);
                        // The null checks cover a selection that arrives before setPageCount has
                        // created the dots.
                        if (currentIndicator != null) {
                            ViewGroup.LayoutParams layoutParams = currentIndicator.getLayoutParams();
                            layoutParams.width = DisplayUtils.dpToPx(getContext(), 6);
                            layoutParams.height = DisplayUtils.dpToPx(getContext(), 6);
                            currentIndicator.setLayoutParams(layoutParams);

                            currentIndicator.setBackgroundResource(unselectedDrawableRes);
                            unselectedAnimator.setTarget(currentIndicator);
                            unselectedAnimator.start();
                        }
                    }

                    View selectedIndicator = getChildAt(newSelectedPosition);
                    if (selectedIndicator != null) {
                        ViewGroup.LayoutParams layoutParams = selectedIndicator.getLayoutParams();
                        layoutParams.width = DisplayUtils.dpToPx(getContext(), 12);
                        layoutParams.height = DisplayUtils.dpToPx(getContext(), 4);
                        selectedIndicator.setLayoutParams(layoutParams);

                        selectedIndicator.setBackgroundResource(selectedDrawableRes);
                        selectedAnimator.setTarget(selectedIndicator);
                        selectedAnimator.start();
                    }

                    // Stored even when no child exists at that index, so the next change tries to
                    // reset it.
                    selectedPosition = newSelectedPosition;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }

    private int pageCount = 0;

    private int defaultDotSize() {
        // Converts 6 dp to pixels rounded to the nearest; at density 2.0 this is 6 * 2 + 0.5 =
        // 12.5, truncated to 12.
        return (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addDot(int dotDrawableRes, Animator animator, boolean longDot) {

        // The init animator is shared by every dot in the setPageCount loop, so it is finished
        // before being retargeted to this new dot.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View currentDot = new View(getContext());
        currentDot.setBackgroundResource(dotDrawableRes);
        if (longDot) {
            // Both shapes use fixed dp sizes; only the margin comes from attributes.
            addView(currentDot, DisplayUtils.dpToPx(getContext(), 12), DisplayUtils.dpToPx(getContext(), 4));
        } else {
            addView(currentDot, DisplayUtils.dpToPx(getContext(), 6), DisplayUtils.dpToPx(getContext(), 6));
        }
        // addView on this LinearLayout creates LinearLayout params, so the cast exposes the
        // margins.
        LayoutParams params = (LayoutParams) currentDot.getLayoutParams();
        // A margin on each side puts twice dotMargin between neighbouring dots.
        params.leftMargin = dotMargin;
        params.rightMargin = dotMargin;
        currentDot.setLayoutParams(params);

        animator.setTarget(currentDot);
        animator.start();
    }
}
