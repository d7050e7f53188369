/*
 * Sets grid item offsets from each item's column, skipping leading header positions. spanCount is
 * fixed at 3, and the constructor turns includeEdge on. headerCount is public and stays 0 unless a
 * caller sets it.
 */
package tornevel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int headerCount;
    private boolean includeTop = true;
    private boolean includeEdge;
    private int spacing;
    private int spanCount = 3;

    public GridSpacingDecoration(int space) {
        this.spacing = space;
        this.includeEdge = true;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions below headerCount end with no offset, either through this test or through the
        // negative realPosition check. So does NO_POSITION (-1).
        if (this.headerCount <= 0 || position <= 0 || position >= this.headerCount) {
            int realPosition = position - this.headerCount;
            if (realPosition >= 0) {
                int column = realPosition % this.spanCount;
                if (this.includeEdge) {
                    // With spacing 12 and 3 columns, columns get left/right 12/4, 8/8 and 4/12.
                    // Outer edges get 12 and each inner gap is 4 + 8 = 12. Every item gets bottom
                    // spacing and none gets top.
                    outRect.left = this.spacing - ((column * this.spacing) / this.spanCount);
                    outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                    outRect.bottom = this.spacing;
                    return;
                }
                // Without edges, outer sides get 0 and the two sides of each inner gap sum to
                // spacing. Top spacing is added from the second row on when includeTop is set.
                outRect.left = (this.spacing * column) / this.spanCount;
                outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
                if (realPosition >= this.spanCount && this.includeTop) {
                    outRect.top = this.spacing;
                }
            }
        }
    }
}
