/*
 * Custom view that draws a rounded background, then a rounded bar whose width is progress over
 * maxProgress of the view width, then optional centred text on top. Colors, bounds, text and size
 * are read from styled attributes once at construction. onDraw rebuilds its paint on every pass,
 * and onTouchEvent returns true for every event.
 */
package com.ixvivel.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivel.sdk.R;

@SuppressLint("DrawAllocation")
public class ProgressButton extends View {
    private Paint paint;
    /**
     * 按鈕背景顏色
     */
    private int backgroundColor;
    private int progressColor;

    // 當前進度
    private int progress = 0;
    private int textColor = 0xFFFFFFFF;
    private float textSize = 10;
    private int maxProgress = 100;
    private Paint.FontMetrics fontMetrics;
    private String text;
    private int cornerRadius = 5;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        // Values are read by index in the ProgressButton styleable, so each index must match that
        // styleable's entry order.
        backgroundColor = typedArray.getInteger(0, Color.parseColor("#BBDDAA"));
        progressColor = typedArray.getInteger(1, Color.rgb(20, 131, 214));
        textColor = typedArray.getInteger(5, 0xFFFFFFFF);
        maxProgress = typedArray.getInteger(2, 100);
        progress = typedArray.getInteger(3, 0);
        text = typedArray.getString(4);
        // With no attribute the text size is 32 pixels, replacing the field default of 10.
        textSize = typedArray.getDimension(6, 32);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        RectF backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        // Integer arithmetic: width 300 with progress 40 of 100 gives 12000 / 100 = 120px of bar;
        // maxProgress must be nonzero.
        RectF progressRect = new RectF(0, 0, getWidth() * progress / maxProgress, getHeight());
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);

        if (!"".equals(text) && text != null) {
            paint.setTextSize(textSize);

            fontMetrics = paint.getFontMetrics();
            paint.setColor(textColor);
            // Centres the text box vertically: half the height, minus descent, plus half the
            // ascent-to-descent span; height 100, ascent -30, descent 10 gives 50 - 10 + 20 = 60.
            float baseline = getHeight() / 2
                    - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent)
                    / 2;
            // The x start is half the width left over after measuring the text, which centres it
            // horizontally.
            canvas.drawText(text,
                    (getMeasuredWidth() - paint
                            .measureText(text)) / 2, baseline, paint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the stored color changes, and it is used on the next onDraw; the View background
        // drawable is left as is.
        this.backgroundColor = color;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }
}
