package tornevel;

import android.view.ViewGroup;

/**
 * Keeps a ViewGroup reference together with a public, mutable scroll offset.
 */
public final class ViewGroupWrapper {
    private final ViewGroup group;
    public int scrollOffset;

    public ViewGroupWrapper(ViewGroup group) {
        this.group = group;
    }
}
