/*
 * Text view that, when enlarged, grows its text by one dp and paints it with a five-stop
 * horizontal linear gradient instead of a shadow. When not enlarged, it restores its shadow and
 * plain paint. Both sizes are captured once in the constructor, and setEnlarged switches between
 * them. The gradient shader itself is applied or cleared only in onSizeChanged, so the painted
 * look follows the flag from the next size change.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import tornevel.DisplayUtils;

public class PreciousIDTextView extends TextView {
    public PreciousIDTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both sizes come from the attribute text size at construction; later setTextSize calls
        // made elsewhere do not change them.
        normalTextSize = getTextSize();
        enlargedTextSize = getTextSize() + DisplayUtils.dpToPx(getContext(), 1);
    }

    public PreciousIDTextView(Context context) {
        this(context, null);
    }

    public PreciousIDTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 判断是否是放大
    public boolean enlarged = false;
    // 渐变View的长和宽
    private int viewWidth = 0;
    private int viewHeight = 0;

    private Paint paint;
    private LinearGradient gradient;
    private float enlargedTextSize = 0;
    private float normalTextSize = 0;

    public final void setEnlarged(boolean enable) {
        enlarged = enable;
        // Pixels are used because both stored sizes are already pixel values from getTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, enlarged ? enlargedTextSize : normalTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint = getPaint();
        if (paint == null) return;
        if (enlarged) {
            // 清除阴影
            setShadowLayer(0.0f, 0.0f, 0.0f, 0xff000000);
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // The gradient spans the drawn text's width, capped at the view's width; e.g. text
            // measuring 300px in a 200px view gives a 0..200 gradient, clamped past its end.
            float range = 0f;
            if (!TextUtils.isEmpty(getText())) {
                range = paint.measureText(getText().toString());
            }
            // 如果渐变宽度>View宽度，渐变宽度等于View宽度
            final float widthRange = viewWidth < range ? viewWidth : range;
            // With zero height no new gradient is built and the paint keeps whatever shader it
            // had.
            if (viewHeight > 0) {
                gradient = new LinearGradient(0, 0,
                        widthRange, 0,
                        new int[]{0xffdba81d, 0xffe0c636, 0xffeaba39, 0xffe7cd3b, 0xffdba81d,},
                        null, Shader.TileMode.CLAMP);
                // 设置这次渐变
                paint.setShader(gradient);
            }
        } else {
            // Reapplying the view's own shadow values brings back the shadow cleared while
            // enlarged, unless its color is transparent.
            if (getShadowColor() != Color.TRANSPARENT) {
                setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            }
            paint.setShader(null);
        }
    }
}
