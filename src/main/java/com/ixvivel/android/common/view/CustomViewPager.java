/*
 * A ViewPager whose paging by touch can be switched off through touchEnabled, which both
 * constructors set to true.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean touchEnabled;

    public CustomViewPager(Context context) {
        super(context);
        this.touchEnabled = true;
    }

    public CustomViewPager(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.touchEnabled = true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false here and from onInterceptTouchEvent means the pager neither consumes nor
        // steals touches, so they stay with its children or go back to its parent.
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.touchEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
