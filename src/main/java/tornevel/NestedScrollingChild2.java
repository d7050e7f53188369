package tornevel;

/**
 * Subtype of NestedScrollingChild that adds no methods of its own.
 */
public interface NestedScrollingChild2 extends NestedScrollingChild {
}
