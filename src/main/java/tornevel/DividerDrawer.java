/*
 * Base for drawers that compute item offsets and paint divider bars, sharing the spacing values
 * and divider with subclasses. A divider color of 0 leaves divider null, and both subclasses shown
 * then skip drawing entirely.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DividerDrawer {
    protected int horizontalSpacing;
    protected Drawable divider;
    protected int verticalSpacing;

    abstract void computeOffsets(Rect rect, View view, RecyclerView recyclerView);

    abstract void drawDividers(Canvas canvas, RecyclerView recyclerView);

    public DividerDrawer(int space, int vSpace, int dividerColor) {
        this.horizontalSpacing = space;
        this.verticalSpacing = vSpace;
        if (dividerColor != 0) {
            this.divider = new ColorDrawable(dividerColor);
        }
    }
}
