package com.ixvivel.android.modules.livehall.view;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * With scrollEnabled false both overridden checks return false. Otherwise the superclass answer is
 * returned unchanged.
 */
public class ExploreGridLayoutManager extends GridLayoutManager {
    public boolean scrollEnabled = true;

    @Override
    public final boolean g() {
        return scrollEnabled && super.g();
    }

    @Override
    public final boolean f() {
        return scrollEnabled && super.f();
    }
}
