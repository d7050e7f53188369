/*
 * Reserves room for a drawable divider after each list item and paints it. In orientation 1
 * (vertical) the bar goes under each child, and in orientation 0 (horizontal) to its right. The
 * constructor rejects any other orientation with IllegalArgumentException. Both the offsets and
 * the drawing read the current divider on each call, so setDivider affects the next layout and
 * draw.
 */
package tornevel;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.sdk.R;

public final class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation;

    public LinearDividerDecoration(Context context, int orientation) {
        divider = ContextCompat.getDrawable(context, R.drawable.df);
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation;
            return;
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    public final void setDivider(Drawable drawable) {
        this.divider = drawable;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views with no adapter position (-1) get no offset.
        if (parent.getChildAdapterPosition(view) != -1) {
            if (orientation == 1) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int i = 0;
        // Vertical case: the bar spans the parent width inside its padding and starts below the
        // child's bottom margin. Every visible child, including the last, gets one.
        if (this.orientation == 1) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            while (i < childCount) {
                View child = parent.getChildAt(i);
                new RecyclerView(parent.getContext());
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = divider.getIntrinsicHeight() + top;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                i++;
            }
            return;
        }
        // Horizontal case: the bar spans the parent height inside its padding and starts right of
        // the child's right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        while (i < childCount) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = divider.getIntrinsicWidth() + left;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            i++;
        }
    }
}
