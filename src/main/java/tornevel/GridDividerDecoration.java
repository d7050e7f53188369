/*
 * Paints a drawable divider below and to the right of every visible child and sets offsets that
 * leave room for it in a grid. getItemOffsets takes the span count from a GridLayoutManager or
 * StaggeredGridLayoutManager and classifies the item as last row, last column or inner cell. It
 * then reserves right width, bottom height, or both. onDraw draws two bars per child from the same
 * drawable. The divider is loaded from a drawable resource in the constructor and is public, so
 * callers can replace it.
 */
package tornevel;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixvivel.sdk.R;

public final class GridDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;

    public GridDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.df);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int col;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            col = ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            col = ((StaggeredGridLayoutManager) lm).getSpanCount();
        } else {
            col = -1;
        }
        boolean isLastRow = false;
        int itemCount = parent.getAdapter().getItemCount();
        // Start of the last partial row: itemCount minus the remainder. With 10 items and 3
        // columns it is 9, so only position 9 is in the last row. With 9 items it is also 9, so no
        // position qualifies.
        int lastRowMaxPosition = itemCount - (itemCount % col);
        boolean isLastColumn = false;
        if (lm instanceof GridLayoutManager) {
            if (itemPosition >= lastRowMaxPosition) {
                isLastRow = true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) lm).getOrientation();
            // Orientation 1 is vertical, where spans are columns. In a horizontal staggered grid
            // spans are rows, so the last-row and last-column tests swap.
            if (orientation == 1) {
                if (itemPosition >= lastRowMaxPosition) {
                    isLastRow = true;
                }
            } else if ((itemPosition + 1) % col == 0) {
                isLastRow = true;
            }
        }
        // Last-row items reserve only the divider width on their right and no bottom height.
        if (isLastRow) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            return;
        }
        if (lm instanceof GridLayoutManager) {
            if ((itemPosition + 1) % col == 0) {
                isLastColumn = true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) lm).getOrientation();
            if (orientation == 1) {
                if ((itemPosition + 1) % col == 0) {
                    isLastColumn = true;
                }
            } else if (itemPosition >= lastRowMaxPosition) {
                isLastColumn = true;
            }
        }
        // A last-column item takes half the divider height on its left and the full height below.
        // Any other item takes half the divider width on its right and the full height below.
        if (isLastColumn) {
            outRect.set(divider.getIntrinsicHeight() / 2, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth() / 2, divider.getIntrinsicHeight());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The first pass draws a horizontal bar under each child, across its width plus margins
        // plus one divider width, so it reaches the corner where the vertical bar sits.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getLeft() - params.leftMargin;
            int right = view.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            int top = view.getBottom() + params.bottomMargin;
            int bottom = divider.getIntrinsicHeight() + top;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        // The second pass draws a vertical bar just right of each child's right margin, over the
        // child's height including margins.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int top = view.getTop() - params.topMargin;
            int bottom = view.getBottom() + params.bottomMargin;
            int left = view.getRight() + params.rightMargin;
            int right = divider.getIntrinsicWidth() + left;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
