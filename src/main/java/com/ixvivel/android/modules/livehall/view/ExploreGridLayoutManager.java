/*
 * A three-column grid layout manager whose scrolling can be switched off in both directions
 * through the public scrollEnabled flag.
 */
package com.ixvivel.android.modules.livehall.view;

import androidx.recyclerview.widget.GridLayoutManager;

public class ExploreGridLayoutManager extends GridLayoutManager {
    public boolean scrollEnabled = true;

    public ExploreGridLayoutManager() {
        // Passes a null context and a span count of 3.
        super(null, 3);
    }

    @Override
    public final boolean canScrollVertically() {
        // When scrollEnabled is false, the result is false even if the grid could scroll; when it
        // is true, GridLayoutManager decides.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public final boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
