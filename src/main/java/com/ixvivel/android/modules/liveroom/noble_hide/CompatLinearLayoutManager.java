package com.ixvivel.android.modules.liveroom.noble_hide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import tornevel.ViewCompatHelper;

/**
 * LinearLayoutManager that measures its children itself, so that a RecyclerView
 * without an exact size takes the size of its items.
 */
public class CompatLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused size buffer, {width, height} of the last measured child; both zero means it must be
     * seeded again before the next measure.
     */
    private final int[] childSize = new int[2];
    private int fallbackSize = 100;
    private boolean measuredOnce;
    private int measureState = 0;

    private final RecyclerView recyclerView = null;
    private final Rect decorRect = new Rect();

    /**
     * Sums child sizes along the orientation until the parent's bound is reached, so a
     * wrap_content list takes the size of its items. The cross-axis size comes from the first
     * child only.
     */
    @Override
    public final void a(RecyclerView.m recycler, RecyclerView.p state,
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

        // When both sizes are fixed, nothing needs measuring, so the normal layout manager handles
        // it.
        if (wExact && hExact) {
            super.a(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = i == VERTICAL;
        int totalW = 0;
        int totalH = 0;

        // Seed before the first measure: the cross axis takes the spec size and the main axis
        // takes fallbackSize (100). Indexes that are not measured add this seed or the last
        // measured size.
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (vertical) {
                childSize[0] = wSize;
                childSize[1] = fallbackSize;
            } else {
                childSize[0] = fallbackSize;
                childSize[1] = hSize;
            }
        }

        recycler.a();

        final int itemCount = state.a();
        final int childCount = u();

        boolean finished = false;
        // Example: vertical, AT_MOST 300, children 120 high each. The totals are 120, 240 and then
        // 360, so the loop stops after the third child. Padding is added afterwards, and the
        // result is clamped to 300.
        for (int i = 0; i < childCount && !finished; i++) {
            if (vertical) {
                if (!measuredOnce && i < itemCount) {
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

        // EXACTLY takes the spec size as it is. AT_MOST adds padding, then clamps to the spec
        // size. UNSPECIFIED adds padding with no clamp.
        if (wExact) {
            totalW = wSize;
        } else {
            totalW += (p() + r());
            if (wSpecified) totalW = Math.min(totalW, wSize);
        }

        if (hExact) {
            totalH = hSize;
        } else {
            totalH += (q() + s());
            if (hSpecified) totalH = Math.min(totalH, hSize);
        }

        g(totalW, totalH);

        if (recyclerView != null && measureState == 1) {
            boolean fitsInside;
            if (vertical) {
                fitsInside = !hSpecified || totalH < hSize;
            } else {
                fitsInside = !wSpecified || totalW < wSize;
            }
            ViewCompatHelper.setOverScrollMode(recyclerView, fitsInside ? 2 : 0);
        }
    }

    @Override
    public final void b(int orientation) {
        // Clear the cached size only when the orientation actually changes, so the next measure
        // seeds it for the new axis.
        if (childSize != null && i != orientation) {
            childSize[0] = 0;
            childSize[1] = 0;
        }
        super.b(orientation);
    }

    /**
     * Writes the child's measured size plus its margins into wh. If the index is out of range, wh
     * keeps its previous values.
     */
    private void measureChild(RecyclerView.m recycler, int index, int parentSizeW,
                               int parentSizeH, int[] wh) {
        View child;
        try {
            child = recycler.b(index);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = p() + r();
        int vPadding = q() + s();
        int hMargin = lp.leftMargin + lp.rightMargin;
        int vMargin = lp.topMargin + lp.bottomMargin;

        markLayoutParamsDirty(lp);
        b(child, decorRect);
        int hDecor = n(child) + m(child);
        int vDecor = k(child) + l(child);

        final int wSpec = a(parentSizeW,
                hPadding + hMargin + hDecor,
                lp.width, f());
        final int hSpec = a(parentSizeH,
                vPadding + vMargin + vDecor,
                lp.height, g());
        child.measure(wSpec, hSpec);

        wh[0] = e(child) + lp.leftMargin + lp.rightMargin;
        wh[1] = f(child) + lp.bottomMargin + lp.topMargin;
        markLayoutParamsDirty(lp);
        recycler.a(child);
    }

    /**
     * Once the field can't be found or set, every later call returns at once. The Field lookup is
     * cached across all instances.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField;

    /**
     * Sets the boolean field "e" of the layout params through reflection;
     * gives up for good once the field can't be reached.
     */
    private static void markLayoutParamsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("e");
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
