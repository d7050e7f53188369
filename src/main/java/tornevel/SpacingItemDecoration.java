/*
 * Sets RecyclerView item offsets from three dp sizes converted to pixels once in the constructor:
 * position 0 gets no offset, position 1 only a 10 dp bottom gap, and every later item 6 dp on each
 * side and 8 dp below.
 */
package tornevel;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int sideSpace;
    private int bottomSpace;
    private int firstBottomSpace;

    public SpacingItemDecoration(Context context) {
        sideSpace = DisplayUtils.dpToPx(context, 6);
        bottomSpace = DisplayUtils.dpToPx(context, 8);
        firstBottomSpace = DisplayUtils.dpToPx(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position reports RecyclerView.NO_POSITION (-1), which falls
        // through to the default spacing.
        int position = parent.getChildAdapterPosition(view);
        // first two positions get no side spacing
        if (position == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }

        if (position == 1) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = firstBottomSpace;
            return;
        }

        // default items
        outRect.top = 0;
        outRect.bottom = bottomSpace;
        outRect.left = sideSpace;
        outRect.right = sideSpace;
    }
}
