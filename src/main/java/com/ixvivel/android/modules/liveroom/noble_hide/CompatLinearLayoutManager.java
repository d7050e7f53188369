/*
 * Measures a RecyclerView from its items when at least one side of the spec is not EXACTLY, and
 * uses LinearLayoutManager's own measure when both sides are exact. onMeasure walks the adapter
 * positions and has measureChild inflate, measure and recycle each one through the Recycler. It
 * sums the sizes along the orientation and takes the cross size from the first item. childSize is
 * the scratch buffer the two share: it is seeded with a fallback size, overwritten by each
 * measured child, and reset by setOrientation so the next measure reseeds it for the new axis.
 */
package com.ixvivel.android.modules.liveroom.noble_hide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import androidx.core.view.ViewCompat;

/**
 * LinearLayoutManager that measures its children itself, so that a RecyclerView
 * without an exact size takes the size of its items.
 */
public class CompatLinearLayoutManager extends LinearLayoutManager {

    /**
     * Width and height of the last measured child; a position that can't be fetched leaves these
     * values as they are, so its slot counts with the previous child's size.
     */
    private final int[] childSize = new int[2];
    /**
     * Main-axis size used to seed childSize before any child is measured; the cross axis is seeded
     * with the parent's spec size.
     */
    private int fallbackSize = 100;
    private boolean measuredOnce;
    private int measureState = 0;

    private final RecyclerView recyclerView = null;
    private final Rect decorRect = new Rect();

    public CompatLinearLayoutManager() {
        super(null);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                        int widthSpec, int heightSpec) {
        final int wMode = View.MeasureSpec.getMode(widthSpec);
        final int hMode = View.MeasureSpec.getMode(heightSpec);
        final int wSize = View.MeasureSpec.getSize(widthSpec);
        final int hSize = View.MeasureSpec.getSize(heightSpec);
        final boolean wSpecified = wMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hSpecified = hMode != View.MeasureSpec.UNSPECIFIED;
        final boolean wExact = wMode == View.MeasureSpec.EXACTLY;
        final boolean hExact = hMode == View.MeasureSpec.EXACTLY;
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // With both sides fixed the items can't change the result, so the normal layout-manager
        // measure is used.
        if (wExact && hExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == VERTICAL;
        int totalW = 0;
        int totalH = 0;

        // Both zero means the buffer is fresh or was just reset by setOrientation.
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (vertical) {
                childSize[0] = wSize;
                childSize[1] = fallbackSize;
            } else {
                childSize[0] = fallbackSize;
                childSize[1] = hSize;
            }
        }

        // Empties the recycler's scrap before views are fetched by position below.
        recycler.clear();

        // itemCount comes from the layout state and childCount from the adapter; positions at or
        // past itemCount are not measured and reuse the last size in childSize.
        final int itemCount = state.getItemCount();
        final int childCount = getItemCount();

        boolean finished = false;
        // Example, vertical with an AT_MOST height of 300 and items 120 tall: the total runs 120,
        // 240, 360, the loop stops at the third item because 360 >= 300, and after padding the
        // height is clamped to 300. With an UNSPECIFIED height every item is added.
        for (int i = 0; i < childCount && !finished; i++) {
            if (vertical) {
                if (!measuredOnce && i < itemCount) {
                    // Each child gets the parent's width and an UNSPECIFIED height, so it takes
                    // its natural height.
                    measureChild(recycler, i, wSize, unspecified, childSize);
                }
                totalH += childSize[1];
                if (i == 0) totalW = childSize[0];
                if (hSpecified && totalH >= hSize) finished = true;
            } else {
                if (!measuredOnce && i < itemCount) {
                    measureChild(recycler, i, unspecified, hSize, childSize);
                }
                totalW += childSize[0];
                if (i == 0) totalH = childSize[1];
                if (wSpecified && totalW >= wSize) finished = true;
            }
        }

        // An exact side takes the spec size; otherwise padding is added and an AT_MOST side is
        // capped at its spec size.
        if (wExact) {
            totalW = wSize;
        } else {
            totalW += (getPaddingLeft() + getPaddingRight());
            if (wSpecified) totalW = Math.min(totalW, wSize);
        }

        if (hExact) {
            totalH = hSize;
        } else {
            totalH += (getPaddingTop() + getPaddingBottom());
            if (hSpecified) totalH = Math.min(totalH, hSize);
        }

        setMeasuredDimension(totalW, totalH);

        if (recyclerView != null && measureState == 1) {
            boolean fitsInside;
            if (vertical) {
                fitsInside = !hSpecified || totalH < hSize;
            } else {
                fitsInside = !wSpecified || totalW < wSize;
            }
            ViewCompat.setOverScrollMode(recyclerView, fitsInside ? 2 : 0);
        }
    }

    @Override
    public final void setOrientation(int orientation) {
        // childSize can still be null when this runs from the superclass constructor, because
        // field initializers run only after super returns.
        if (childSize != null && getOrientation() != orientation) {
            childSize[0] = 0;
            childSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    /**
     * Fetches the view for a position and measures it as its parent would, with padding, margins
     * and item decorations taken off the available space. It writes the decorated size plus
     * margins into wh and hands the view back to the recycler. An IndexOutOfBoundsException from
     * the recycler leaves wh untouched.
     */
    private void measureChild(RecyclerView.Recycler recycler, int index, int parentSizeW,
                               int parentSizeH, int[] wh) {
        View child;
        try {
            child = recycler.getViewForPosition(index);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = lp.leftMargin + lp.rightMargin;
        int vMargin = lp.topMargin + lp.bottomMargin;

        // Flagging the insets dirty makes calculateItemDecorationsForChild recompute the
        // decoration insets instead of reusing cached ones; the second call after measuring leaves
        // them dirty again for the real layout pass.
        markLayoutParamsDirty(lp);
        calculateItemDecorationsForChild(child, decorRect);
        int hDecor = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecor = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // On the scrolling axis, a child that is not a fixed size gets an UNSPECIFIED spec from
        // getChildMeasureSpec.
        final int wSpec = getChildMeasureSpec(parentSizeW,
                hPadding + hMargin + hDecor,
                lp.width, canScrollHorizontally());
        final int hSpec = getChildMeasureSpec(parentSizeH,
                vPadding + vMargin + vDecor,
                lp.height, canScrollVertically());
        child.measure(wSpec, hSpec);

        wh[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        wh[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;
        markLayoutParamsDirty(lp);
        recycler.recycleView(child);
    }

    private static boolean reflectionEnabled = true;
    /**
     * Cached once for all instances; reflectionEnabled turns false after the first failed lookup
     * or write, and later calls then return at once.
     */
    private static Field insetsDirtyField;

    /**
     * Sets the boolean field "mInsetsDirty" of the layout params through reflection;
     * gives up for good once the field can't be reached.
     */
    private static void markLayoutParamsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(lp, true);
        } catch (NoSuchFieldException e) {
            reflectionEnabled = false;
        } catch (IllegalAccessException e) {
            reflectionEnabled = false;
        }
    }
}
