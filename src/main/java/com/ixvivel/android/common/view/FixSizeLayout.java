/*
 * LinearLayout whose measured size can be capped from code with setFixedSize.
 */
package com.ixvivel.android.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixSizeLayout extends LinearLayout {
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    public FixSizeLayout(Context context) {
        super(context);
    }

    public FixSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public FixSizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both sizes are set, the parent's specs are discarded and replaced by AT_MOST caps.
        // Children can still measure smaller than the cap, but the parent's own limits no longer
        // apply. Setting either size to 0 or below restores normal measuring.
        if (fixedWidth > 0 && fixedHeight > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    fixedWidth, MeasureSpec.AT_MOST);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    fixedHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setFixedSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
        // Forces a new measure pass so the new cap is used on the next layout.
        requestLayout();
    }
}
