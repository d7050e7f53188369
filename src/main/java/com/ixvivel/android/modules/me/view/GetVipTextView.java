/*
 * Draws this text view's text with a vertical two-color gradient instead of a flat color. The
 * gradient is rebuilt in onSizeChanged, so it always spans the view's current height.
 */
package com.ixvivel.android.modules.me.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GetVipTextView extends TextView {

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    private LinearGradient gradient;
    private Paint paint;

    public GetVipTextView(Context context) {
        super(context);
    }

    public GetVipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetVipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onSizeChanged(int viewW, int viewH, int oldw, int oldh) {
        super.onSizeChanged(viewW, viewH, oldw, oldh);
        // A solid color is still set, but once the shader below is installed, the paint takes its
        // glyph colors from the gradient.
        this.setTextColor(Color.parseColor("#fff5b2"));
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // The gradient is skipped when the height is zero, so a collapsed view keeps only the
        // solid color.
        if (measuredHeight > 0) {
            // The gradient runs from y=0 to the bottom edge. Passing null positions spreads the
            // two colors evenly, and REPEAT tiles the gradient beyond that span.
            gradient = new LinearGradient(0, 0, 0, measuredHeight, new int[]{0xfffff5b2, 0xffffc11a}, null, Shader.TileMode.REPEAT);
            paint = getPaint();
            if (paint != null) {
                paint.setShader(gradient);
            }
        }
    }
}
