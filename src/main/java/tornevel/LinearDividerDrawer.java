package tornevel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear variant; the layout manager must be a LinearLayoutManager or the cast throws.
 */
public final class LinearDividerDrawer extends DividerDrawer {
    public LinearDividerDrawer(int horizontalSpacing2, int verticalSpacing2, int dividerColor) {
        super(horizontalSpacing2, verticalSpacing2, dividerColor);
    }

    @Override // tornevel.DividerDrawer
    public final void drawDividers(Canvas c, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (this.divider != null && layoutManager.getChildCount() != 0) {
            int childCount = parent.getChildCount();
            if (layoutManager.getOrientation() == 1) {
                // Stops one short, so no bar follows the last attached child.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    child.getLayoutParams();
                    float f2 = (layoutManager.getTopDecorationHeight(child) + 1 - this.verticalSpacing) / 2;
                    int left2 = layoutManager.getLeftDecorationWidth(child);
                    // The bar is inset by the left decoration on both sides, symmetric within the parent.
                    int right2 = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                    int bottom = (int) (child.getBottom() + f2);
                    divider.setBounds(left2, bottom, right2, this.verticalSpacing + bottom);
                    divider.draw(c);
                }
                return;
            }
            for (int i2 = 0; i2 < childCount - 1; i2++) {
                View child2 = parent.getChildAt(i2);
                child2.getLayoutParams();
                float f4 = (layoutManager.getLeftDecorationWidth(child2) + 1 - this.horizontalSpacing) / 2;
                int right4 = (int) (child2.getRight() + f4);
                int top3 = layoutManager.getTopDecorationHeight(child2);
                int bottom2 = parent.getHeight() - layoutManager.getTopDecorationHeight(child2);
                divider.setBounds(right4, top3, this.horizontalSpacing + right4, bottom2);
                divider.draw(c);
            }
        }
    }

    @Override // tornevel.DividerDrawer
    public final void computeOffsets(Rect outRect, View view, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Every item gets leading spacing and only the last gets trailing spacing. Neighbours are
        // therefore separated by one spacing, not two, and both list ends match.
        if (layoutManager.getOrientation() == 1) {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = this.verticalSpacing;
            }
            outRect.top = this.verticalSpacing;
            outRect.left = this.horizontalSpacing;
            outRect.right = this.horizontalSpacing;
            return;
        }
        // Horizontal case: left spacing on every item, right only on the last, and top and bottom
        // on all.
        if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
            outRect.right = this.horizontalSpacing;
        }
        outRect.top = this.verticalSpacing;
        outRect.left = this.horizontalSpacing;
        outRect.bottom = this.verticalSpacing;
    }
}
