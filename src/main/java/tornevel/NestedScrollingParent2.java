/*
 * Declares type-aware nested scroll callbacks on top of androidx NestedScrollingParent, for
 * parents to implement.
 */
package tornevel;

import android.view.View;

import androidx.core.view.NestedScrollingParent;

public interface NestedScrollingParent2 extends NestedScrollingParent {
    boolean onStartNestedScroll(int axes, int type);
    void onNestedScrollAccepted(View child, int axes, int type);
    void onStopNestedScroll(int type);
    void onNestedScroll(int dxConsumed, int dyConsumed);
    void onNestedPreScroll(int dx, int dy, int[] consumed, int type);
}
