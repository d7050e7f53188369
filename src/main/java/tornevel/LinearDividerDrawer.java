/*
 * Spacing and divider bars for a LinearLayoutManager list in either orientation. In a vertical
 * list, computeOffsets gives each item verticalSpacing above and horizontalSpacing on both sides,
 * with the axes swapped for horizontal lists. It adds a closing gap after the last adapter item.
 * drawDividers places a bar of the spacing's thickness in the gap after each visible child except
 * the last.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LinearDividerDrawer extends DividerDrawer {
    public LinearDividerDrawer(int horizontalSpacing, int verticalSpacing, int dividerColor) {
        super(horizontalSpacing, verticalSpacing, dividerColor);
    }

    @Override // tornevel.DividerDrawer
    public final void drawDividers(Canvas c, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (this.divider != null && layoutManager.getChildCount() != 0) {
            int childCount = parent.getChildCount();
            if (layoutManager.getOrientation() == 1) {
                // The loop stops before the last child, so no bar is drawn after the last visible
                // child.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    child.getLayoutParams();
                    // The top decoration comes from computeOffsets as verticalSpacing. The integer
                    // division runs before the float conversion, so with spacing 12 the offset is
                    // (12 + 1 - 12) / 2 = 0 and the bar starts at the child's bottom.
                    float offset = (layoutManager.getTopDecorationHeight(child) + 1 - this.verticalSpacing) / 2;
                    int left = layoutManager.getLeftDecorationWidth(child);
                    // The bar is inset by the left decoration on both sides, symmetric within the parent.
                    int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                    int bottom = (int) (child.getBottom() + offset);
                    divider.setBounds(left, bottom, right, this.verticalSpacing + bottom);
                    divider.draw(c);
                }
                return;
            }
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                child.getLayoutParams();
                // Horizontal mirror: the bar starts past the child's right edge, is
                // horizontalSpacing wide, and is inset by the top decoration at both ends.
                float offset = (layoutManager.getLeftDecorationWidth(child) + 1 - this.horizontalSpacing) / 2;
                int left = (int) (child.getRight() + offset);
                int top = layoutManager.getTopDecorationHeight(child);
                int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                divider.setBounds(left, top, this.horizontalSpacing + left, bottom);
                divider.draw(c);
            }
        }
    }

    @Override // tornevel.DividerDrawer
    public final void computeOffsets(Rect outRect, View view, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == 1) {
            // Only the last adapter position gets a bottom gap, closing the list. Every item gets
            // top and side gaps.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = this.verticalSpacing;
            }
            outRect.top = this.verticalSpacing;
            outRect.left = this.horizontalSpacing;
            outRect.right = this.horizontalSpacing;
            return;
        }
        // Horizontal mirror: only the last item gets a right gap, and every item gets left, top
        // and bottom gaps.
        if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
            outRect.right = this.horizontalSpacing;
        }
        outRect.top = this.verticalSpacing;
        outRect.left = this.horizontalSpacing;
        outRect.bottom = this.verticalSpacing;
    }
}
