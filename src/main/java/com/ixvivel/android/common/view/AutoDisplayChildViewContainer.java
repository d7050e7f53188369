/*
 * A ViewGroup that flows its visible children into rows from left to right. It starts a new row
 * when the next child would pass maxWidth, centers each row horizontally, and centers each child
 * vertically within the row's tallest height. onMeasure fixes maxWidth and the total height.
 * onLayout first places each child at a running cursor; when a row fills, it calls layoutRow to
 * move that row's children to their centered spots. currentX, itemRight, rowTop and rowHeight are
 * cursor state shared by onLayout and layoutRow, so layoutRow must run before the cursor moves on
 * to the next row.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tornevel.DisplayUtils;

public class AutoDisplayChildViewContainer extends ViewGroup {
    private int currentX = 0;
    private int itemRight = 0;
    private int maxWidth;
    private int rowHeight = 0;
    private int rowTop = 0;
    private int spacing = 10;

    public AutoDisplayChildViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AutoDisplayChildViewContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width defaults to 240dp when the parent leaves the width unspecified.
        int dpToPx = DisplayUtils.dpToPx(getContext(), 240.0f);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is EXACTLY and Integer.MIN_VALUE is AT_MOST; under AT_MOST the larger of the
        // limit and 240dp is taken, so the width can exceed the limit.
        if (mode == 1073741824) {
            dpToPx = size;
        } else if (mode == Integer.MIN_VALUE) {
            dpToPx = Math.max(size, dpToPx);
        }
        this.maxWidth = dpToPx;
        int childCount = getChildCount();
        int rowWidth = 0;
        int totalHeight = 0;
        int rowMaxHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // 8 is View.GONE; gone children take no space and are skipped.
            if (childAt.getVisibility() != 8) {
                if (childAt.getMeasuredWidth() > this.maxWidth) {
                    // The child's previous measured size is passed back to measure as raw values,
                    // with maxWidth passed instead when the child was wider than a row.
                    childAt.measure(this.maxWidth, childAt.getMeasuredHeight());
                } else {
                    childAt.measure(childAt.getMeasuredWidth(), childAt.getMeasuredHeight());
                }
                rowMaxHeight = Math.max(rowMaxHeight, childAt.getMeasuredHeight());
                // rowWidth adds a trailing spacing after every child, so one spacing is subtracted
                // before comparing: with maxWidth 300, spacing 10 and widths 120, 120, 120, the
                // sums are 130, 260 and then 390, and 380 > 300 starts a new row.
                rowWidth += childAt.getMeasuredWidth() + this.spacing;
                if (rowWidth - this.spacing > this.maxWidth) {
                    totalHeight += rowMaxHeight;
                    rowMaxHeight = childAt.getMeasuredHeight();
                    rowWidth = childAt.getMeasuredWidth() + this.spacing;
                }
            }
        }
        // The width is always maxWidth; the height is every row's tallest child plus one spacing.
        setMeasuredDimension(this.maxWidth, (totalHeight + rowMaxHeight) + this.spacing);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int rowCount = 0;
        View previous = null;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != 8) {
                if (previous != null) {
                    // The cursor moves past the previous visible child and one gap; the first
                    // visible child resets all the row state.
                    this.currentX += previous.getMeasuredWidth() + this.spacing;
                } else {
                    this.currentX = 0;
                    this.rowTop = 0;
                    this.rowHeight = childAt.getMeasuredHeight();
                }
                this.itemRight = this.currentX + childAt.getMeasuredWidth();
                if (this.itemRight > this.maxWidth) {
                    // This child does not fit, so the row that just ended (the rowCount children
                    // before index) is re-placed centered before the cursor moves down to a new
                    // row.
                    layoutRow(rowCount, index);
                    this.rowTop += this.rowHeight;
                    this.currentX = 0;
                    this.rowHeight = childAt.getMeasuredHeight();
                    this.itemRight = childAt.getMeasuredWidth();
                    rowCount = 0;
                } else {
                    this.rowHeight = Math.max(this.rowHeight, childAt.getMeasuredHeight());
                }
                // This position is provisional; layoutRow moves the child again once its row is
                // complete.
                childAt.layout(this.currentX, this.rowTop, this.itemRight, this.rowTop + childAt.getMeasuredHeight());
                rowCount++;
                previous = childAt;
            }
        }
        // Sets currentX to the row's used width plus one gap, the same value a full row has when
        // the next child overflows, so the last row centers the same way.
        this.currentX = this.itemRight + this.spacing;
        layoutRow(rowCount, childCount);
    }

    // Lays out the last `count` visible children before `end` again, centered horizontally and vertically in the current row.
    private void layoutRow(int count, int end) {
        // With maxWidth 300 and two 120-wide children, currentX is 260, so the row starts at (300
        // - 260) / 2 = 20 and the children land at 20 and 150.
        this.currentX = (this.maxWidth - this.currentX) / 2;
        int index = end;
        // Walks back from end, skipping gone children, until count visible ones are passed; index
        // then points at the row's first child.
        for (int remaining = count; remaining > 0; ) {
            if (getChildAt(--index).getVisibility() != 8) {
                remaining--;
            }
        }
        while (count > 0) {
            View childAt = getChildAt(index++);
            if (childAt.getVisibility() == 8) {
                continue;
            }
            this.itemRight = this.currentX + childAt.getMeasuredWidth();
            // A 40px child in a 60px row gets offsetY = (60 - 40) / 2 = 10.
            int offsetY = childAt.getMeasuredHeight() != this.rowHeight ? (this.rowHeight - childAt.getMeasuredHeight()) / 2 : 0;
            childAt.layout(this.currentX, this.rowTop + offsetY, this.itemRight, (this.rowTop + offsetY) + childAt.getMeasuredHeight());
            this.currentX += childAt.getMeasuredWidth() + this.spacing;
            count--;
        }
    }
}
