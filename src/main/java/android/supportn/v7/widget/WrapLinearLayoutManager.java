package android.supportn.v7.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical linear layout manager that logs and swallows IndexOutOfBoundsException from its layout
 * pass and from a().
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {
    public WrapLinearLayoutManager(byte ignored) {}

    public WrapLinearLayoutManager() {
        super(VERTICAL);
    }

    @Override public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the superclass throws IndexOutOfBoundsException; other exceptions still
     * propagate.
     */
    @Override public final int a(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.a(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
