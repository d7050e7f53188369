/*
 * Computes offsets and paints divider bars for a GridLayoutManager in either orientation.
 * computeOffsets gives first-line items a leading gap and every item a trailing gap along the
 * scroll axis. It splits cross-axis spacing by span index. drawDividers reads those decoration
 * sizes back to place bars in the gaps, so it relies on the offsets already set. Both methods cast
 * the layout manager to GridLayoutManager, so this drawer suits only grid layouts.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridDividerDrawer extends DividerDrawer {
    private boolean skipFullSpan = false;

    public GridDividerDrawer(int horizontalSpacing, int verticalSpacing, int dividerColor, boolean skipFullSpan) {
        super(horizontalSpacing, verticalSpacing, dividerColor);
        this.skipFullSpan = skipFullSpan;
    }

    @Override // tornevel.DividerDrawer
    public final void drawDividers(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // No bars are drawn without a divider (divider color 0) or with no attached children.
        if (this.divider != null && layoutManager.getChildCount() != 0) {
            int spanCount = layoutManager.getSpanCount();
            int itemCount = parent.getChildCount();
            // Orientation 1 is GridLayoutManager.VERTICAL: lines are rows and spans are columns.
            if (layoutManager.getOrientation() == 1) {
                for (int i = 0; i < itemCount; i++) {
                    View item = parent.getChildAt(i);
                    // Half the slack between an item's share of side decoration and the bar width,
                    // which places the bar inside the gap. With left plus right decoration 16,
                    // spanCount 3 and spacing 12, the share is 16 * 3 / 4 = 12. Then (12 + 1 - 12)
                    // / 2 = 0.5, so the bar starts 0.5 px right of the item.
                    float spacingX = ((float) (layoutManager.getLeftDecorationWidth(item) + layoutManager.getRightDecorationWidth(item)) * spanCount / (spanCount + 1)
                            + 1.0f - this.horizontalSpacing) / 2.0f;
                    // The division is integer division, done before the float conversion. With
                    // bottom decoration 12 and vertical spacing 12, the result is (13 - 12) / 2 =
                    // 0.
                    float spacingY = (layoutManager.getBottomDecorationHeight(item) + 1 - this.verticalSpacing) / 2;
                    int currentPosition = parent.getChildLayoutPosition(item);
                    int spanSize = spanSizeLookup.getSpanSize(currentPosition);
                    int spanIndex = spanSizeLookup.getSpanIndex(currentPosition, layoutManager.getSpanCount());
                    // Span group index 0 is the first row, which has no line-break bar above it.
                    boolean isFirstLineItem = layoutManager.getSpanSizeLookup().getSpanGroupIndex(currentPosition, spanCount) == 0;
                    // Items whose spanSize + spanIndex reaches spanCount end their line and
                    // get no trailing bar.
                    boolean isLastSpanItem = spanSize + spanIndex == spanCount;
                    boolean isFirstColumnItem = spanIndex == 0;
                    // One bar per line break, drawn by the first item of each later line across
                    // the parent width less the left decoration at each edge.
                    if (!isFirstLineItem && isFirstColumnItem) {
                        int dividerLeft = layoutManager.getLeftDecorationWidth(item);
                        // The line-break bar ends spacingY above the item's top and is
                        // verticalSpacing tall.
                        int dividerBottom = (int) (item.getTop() - spacingY);
                        int dividerTop = dividerBottom - this.verticalSpacing;
                        this.divider.setBounds(dividerLeft, dividerTop, parent.getWidth() - layoutManager.getLeftDecorationWidth(item), dividerTop + this.verticalSpacing);
                        this.divider.draw(c);
                    }
                    // A vertical bar follows every item that does not end its row. In later rows
                    // it is stretched up by spacingY to meet the bar above.
                    if (!isLastSpanItem) {
                        int dividerLeft = (int) (item.getRight() + spacingX);
                        int top = item.getTop();
                        if (!isFirstLineItem) {
                            top = (int) (top - spacingY);
                        }
                        divider.setBounds(dividerLeft, top, dividerLeft + this.horizontalSpacing, (int) (item.getBottom() + spacingY));
                        divider.draw(c);
                    }
                }
                return;
            }
            // The horizontal orientation mirrors the vertical one. Lines are columns, line-break
            // bars are vertical, and span-gap bars are horizontal below each item.
            for (int i = 0; i < itemCount; i++) {
                View item = parent.getChildAt(i);
                // Integer division again, done before the float conversion.
                float spacingX = (layoutManager.getRightDecorationWidth(item) + 1 - this.horizontalSpacing) / 2;
                float spacingY = ((float) (layoutManager.getTopDecorationHeight(item) + layoutManager.getBottomDecorationHeight(item)) * spanCount / (spanCount + 1)
                        - this.verticalSpacing) / 2.0f;
                int currentPosition = parent.getChildLayoutPosition(item);
                int spanSize = spanSizeLookup.getSpanSize(currentPosition);
                int spanIndex = spanSizeLookup.getSpanIndex(currentPosition, layoutManager.getSpanCount());
                boolean isFirstLineItem = layoutManager.getSpanSizeLookup().getSpanGroupIndex(currentPosition, spanCount) == 0;
                boolean isLastSpanItem = spanSize + spanIndex == spanCount;
                boolean isFirstColumnItem = spanIndex == 0;
                if (!isFirstLineItem && isFirstColumnItem) {
                    // The line-break bar is horizontalSpacing wide and ends spacingX left of the
                    // item's left edge. It runs down the parent height, inset by the top
                    // decoration at both ends.
                    int dividerLeft = (int) (item.getLeft() - spacingX) - this.horizontalSpacing;
                    divider.setBounds(dividerLeft, layoutManager.getTopDecorationHeight(item), this.horizontalSpacing + dividerLeft, parent.getHeight() - layoutManager.getTopDecorationHeight(item));
                    divider.draw(c);
                }
                // A horizontal bar lies below each item that does not end its column. In later
                // columns it is stretched left by spacingX.
                if (!isLastSpanItem) {
                    int left = item.getLeft();
                    if (!isFirstLineItem) {
                        left = (int) (left - spacingX);
                    }
                    int dividerTop = (int) (item.getBottom() + spacingY);
                    divider.setBounds(left, dividerTop, (int) (item.getRight() + spacingX), this.verticalSpacing + dividerTop);
                    divider.draw(c);
                }
            }
        }
    }

    @Override // tornevel.DividerDrawer
    public final void computeOffsets(Rect outRect, View view, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // The GridLayoutManager.LayoutParams cast gives the span index and span size used for the
        // split below.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // A removed row (the load-more footer going away) keeps a layout position the lookup no
        // longer has.
        if (params.isItemRemoved()) {
            return;
        }
        int position = parent.getChildLayoutPosition(view);
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // With skipFullSpan set, items of span size 2 keep a zero offset.
        if (!this.skipFullSpan || spanSizeLookup.getSpanSize(position) != 2) {
            if (layoutManager.getOrientation() == 1) {
                // Only the first row gets top spacing, while every item gets bottom spacing. This
                // leaves one verticalSpacing between rows and at both ends.
                if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                    outRect.top = this.verticalSpacing;
                }
                outRect.bottom = this.verticalSpacing;
                // When the span size equals spanCount, the item gets the full spacing on both sides.
                if (params.getSpanSize() == spanCount) {
                    outRect.left = this.horizontalSpacing;
                    outRect.right = this.horizontalSpacing;
                } else {
                    // Side offsets are split so each item's pair sums to spacing * (spanCount + 1)
                    // / spanCount. With spanCount 3 and spacing 12, span index 0 gives 12/4, 1 gives
                    // 8/8 and 2 gives 4/12, so each shared gap is 4 + 8 = 12. The int casts
                    // truncate.
                    outRect.left = (int) ((((float) (spanCount - params.getSpanIndex())) / ((float) spanCount)) * ((float) this.horizontalSpacing));
                    outRect.right = (int) (((float) this.horizontalSpacing) * (spanCount + 1) / ((float) spanCount) - outRect.left);
                }
            } else {
                // Horizontal mirror: the first column gets left spacing and every item gets right
                // spacing. Top and bottom are split by span index, as left and right are in the
                // vertical case.
                if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                    outRect.left = this.horizontalSpacing;
                }
                outRect.right = this.horizontalSpacing;
                if (params.getSpanSize() == spanCount) {
                    outRect.top = this.verticalSpacing;
                    outRect.bottom = this.verticalSpacing;
                } else {
                    outRect.top = (int) ((((float) (spanCount - params.getSpanIndex())) / ((float) spanCount)) * ((float) this.verticalSpacing));
                    outRect.bottom = (int) (((float) this.verticalSpacing) * (spanCount + 1) / ((float) spanCount) - outRect.top);
                }
            }
        }
    }
}
