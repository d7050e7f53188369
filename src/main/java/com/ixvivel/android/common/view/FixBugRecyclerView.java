package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that swallows a NullPointerException thrown by the superclass.
 */
public class FixBugRecyclerView extends RecyclerView {

    public FixBugRecyclerView(Context context) {
        super(context);
    }

    public FixBugRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixBugRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a NullPointerException from super.stopScroll() is caught and logged, after which the
     * call returns normally. Other exceptions still propagate.
     */
    @Override
    public final void stopScroll() {
        try {
            super.stopScroll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
