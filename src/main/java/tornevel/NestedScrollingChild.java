package tornevel;

/**
 * Minimal contract for a view that can report and stop nested scrolling.
 */
public interface NestedScrollingChild {
    boolean isNestedScrollingEnabled();
    void stopNestedScroll();
}
