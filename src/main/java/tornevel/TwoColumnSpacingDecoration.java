/*
 * Adds spacing between items of a two-column RecyclerView grid. The first headerCount items get no
 * offsets. Every other item gets bottom spacing, and each item except the last in its row also
 * gets right spacing. headerCount starts at 0, and no shown code changes it.
 */
package tornevel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TwoColumnSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    private int spacing;
    private int headerCount = 0;

    public TwoColumnSpacingDecoration(int margin) {
        this.spacing = margin;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int viewPosition = parent.getChildAdapterPosition(view);
        if (headerCount > 0 && viewPosition < headerCount) {
            // header Item不处理间距
            outRect.set(0, 0, 0, 0);
            return;
        } else if ((viewPosition - headerCount) % spanCount < (spanCount - 1)) {
            // 中间间距设置
            outRect.left = 0;
            outRect.right = spacing;
        } else {
            // 两边不做间距处理
            outRect.left = 0;
            outRect.right = 0;
        }
        // 顶部间距不做处理
        outRect.top = 0;
        outRect.bottom = spacing;
    }
}
