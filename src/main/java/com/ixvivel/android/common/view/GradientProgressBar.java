/*
 * Draws a progress bar as a rounded bar filled with a left-to-right gradient from startColor to
 * endColor. onMeasure records the size and drops the cached gradient when the width changes.
 * onDraw rebuilds the gradient if needed and draws the filled part; setProgress changes the
 * percentage and redraws.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.sdk.R;

public class GradientProgressBar extends View {
    private Paint paint;
    private int startColor = Color.RED;
    private int endColor = Color.YELLOW;
    private LinearGradient gradient;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Percent of the width to fill. It stays 80 unless the two-argument constructor reads the
     * attribute, and that read defaults to 0 when the attribute is absent.
     */
    private int progressPercent = 80;

    public GradientProgressBar(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public GradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GradientProgressBar);
            startColor = arr.getColor(2, Color.RED);
            endColor = arr.getColor(0, Color.YELLOW);
            progressPercent = arr.getInteger(1, 0);
            arr.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * This constructor reads no attributes, so the colours and progress keep their field defaults.
     */
    public GradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWidth != getMeasuredWidth()) {
            gradient = null;
        }
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (0 == viewWidth || 0 == viewHeight) {
            return;
        }
        // Built from the current non-zero width and rebuilt when the width changes; later colour changes reuse it.
        if (null == gradient) {
            gradient = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);
        // The gradient spans the full width, so a partial bar shows only its start. The width uses
        // integer maths, so 300 px at 45% gives 135. A corner radius of half the height rounds
        // both ends.
        canvas.drawRoundRect(new RectF(0, 0, viewWidth * progressPercent / 100, viewHeight), viewHeight / 2, viewHeight / 2, paint);
    }

    public final void setProgress(int percent) {
        // Values above 100 are capped; all other values are kept as given.
        progressPercent = percent > 100 ? 100 : percent;
        invalidate();
    }
}
