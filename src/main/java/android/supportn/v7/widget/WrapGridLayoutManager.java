/*
 * A Context-free grid layout manager, built with spanCount columns and the library's default
 * vertical orientation. Both overrides are final, so a subclass cannot remove the catch around the
 * layout pass or the horizontal scroll.
 */
package android.supportn.v7.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager whose layout pass and horizontal scroll swallow IndexOutOfBoundsException, logging the stack
 * trace instead of crashing.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(int spanCount) {
        super(null, spanCount);
    }

    @Override public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // A scroll that threw reports 0 pixels consumed, so RecyclerView treats it as no movement.
        return 0;
    }
}
