/*
 * Item decoration that hands offsets and divider drawing to a DividerDrawer picked from the
 * RecyclerView's layout manager. The drawer is built lazily by whichever of onDraw or
 * getItemOffsets runs first, then reused. A later change of layout manager therefore keeps the
 * first choice. The constructor sets only the horizontal spacing, so vertical spacing stays 0. The
 * divider color stays 0, which leaves the drawer without a divider drawable.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    private DividerDrawer drawer;
    private int dividerColor;
    private boolean skipFullSpan = false;
    private int horizontalSpacing;
    private int verticalSpacing;

    public DividerDecoration(int space, boolean skipFullSpan) {
        this.horizontalSpacing = space;
        this.verticalSpacing = 0;
        this.skipFullSpan = skipFullSpan;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (this.drawer == null) {
            this.drawer = createDrawer(parent.getLayoutManager());
        }
        this.drawer.drawDividers(c, parent);
        super.onDraw(c, parent, state);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.drawer == null) {
            this.drawer = createDrawer(parent.getLayoutManager());
        }
        this.drawer.computeOffsets(outRect, view, parent);
    }

    /**
     * A GridLayoutManager gets the grid drawer, which honors skipFullSpan. Any other manager gets
     * the linear drawer, which casts it to LinearLayoutManager.
     */
    private DividerDrawer createDrawer(RecyclerView.LayoutManager lm) {
        if (lm instanceof GridLayoutManager) {
            return new GridDividerDrawer(this.horizontalSpacing, this.verticalSpacing, this.dividerColor, this.skipFullSpan);
        }
        return new LinearDividerDrawer(this.horizontalSpacing, this.verticalSpacing, this.dividerColor);
    }
}
