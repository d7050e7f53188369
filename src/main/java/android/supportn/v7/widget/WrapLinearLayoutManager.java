/*
 * A Context-free LinearLayoutManager. Its layout pass and horizontal scroll print an
 * IndexOutOfBoundsException and return instead of passing it on to RecyclerView.
 */
package android.supportn.v7.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical linear layout manager that logs and swallows IndexOutOfBoundsException from its layout
 * pass and from its horizontal scroll.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {
    /**
     * The byte argument only selects this overload. The one-argument parent constructor also
     * yields a vertical, non-reversed layout.
     */
    public WrapLinearLayoutManager(byte ignored) {
        super(null);
    }

    public WrapLinearLayoutManager() {
        super(null, VERTICAL, false);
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
        // When the parent scroll throws, 0 pixels are reported as scrolled.
        return 0;
    }
}
