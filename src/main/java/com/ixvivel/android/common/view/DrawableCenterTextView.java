/*
 * Shifts the canvas before the normal TextView drawing so that the left drawable, its padding and
 * the text sit together in the centre.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its left drawable and its text together in the middle of its width.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float contentWidth = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding() + left.getIntrinsicWidth();
            // Content normally starts at paddingLeft, so that is subtracted. With width 300, text
            // 100, drawable 40, gap 8 and padding 10, the shift is (300-148)/2-10=66. The text is
            // measured as a single line.
            canvas.translate((getWidth() - contentWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
