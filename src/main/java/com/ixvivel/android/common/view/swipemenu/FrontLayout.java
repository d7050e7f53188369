package com.ixvivel.android.common.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row content of a SwipeLayout, drawn over the menu it hides.
 */
public class FrontLayout extends FrameLayout {

    public FrontLayout(Context context) {
        super(context);
    }

    public FrontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
