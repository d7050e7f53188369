package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Places children left to right and wraps to a new row when the next child would pass the width. A
 * maxLines of 0 means no row limit.
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {
    private int lineCount = 0;
    private int maxLines = 0;

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to WRAP_CONTENT (-2) for both width and height.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int lineWidth = 0;
        int topPos = 0;
        int maxHeightPerLine = 0;
        // This local shadows the field and starts at 1, so a pass that places no child still
        // stores one line.
        int lineCount = 1;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            int childWidth = this.getDecoratedMeasuredWidth(view);
            int childHeight = this.getDecoratedMeasuredHeight(view);
            int currentLineWidth = lineWidth + childWidth;
            // On the last allowed row, the first child that does not fit ends the pass. That child
            // and every later one are left unplaced.
            if (maxLines != 0 && lineCount == maxLines && currentLineWidth > this.getWidth()) {
                break;
            }

            this.addView(view);
            // With width 300 and widths 100, 120, 90, the first two share a row (220). The third
            // would reach 310, so it starts the next row.
            if (currentLineWidth <= this.getWidth() || lineWidth == 0) {
                //布局未超过一行，maxHeightPerLine随着子view最大高度增加
                layoutDecorated(view, lineWidth, topPos, currentLineWidth, topPos + childHeight);
                maxHeightPerLine = Math.max(maxHeightPerLine, childHeight);
                lineWidth = currentLineWidth;
            } else {
                //换行
                lineCount++;
                //上一行高度为0时，用本行第一个子view的高度
                if (maxHeightPerLine == 0) maxHeightPerLine = childHeight;
                topPos += maxHeightPerLine;
                layoutDecorated(view, 0, topPos, childWidth, topPos + childHeight);
                lineWidth = childWidth;
                maxHeightPerLine = childHeight;
            }
        }
        this.lineCount = lineCount;
    }

    public final int getLineCount() {
        return this.lineCount;
    }

    @Override
    public final boolean isAutoMeasureEnabled() {
        return true;
    }

    public final void limitToThreeLines() {
        maxLines = 3;
    }
}
