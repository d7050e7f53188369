/*
 * An ImageView that, while showProgress is true, draws a green arc over its image. The arc starts
 * at the top and runs clockwise by sweepAngle degrees, with a 2px stroke inset from the canvas
 * clip bounds by strokeWidthPx. showProgress and sweepAngle are package-visible fields read only
 * in onDraw, so a change shows on the next redraw.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private int color;
    Context context;
    Paint paint;
    boolean showProgress = false;
    int strokeWidthPx;
    int sweepAngle = 0;

    public CircleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initPaint();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showProgress) {
            // The arc is inset by strokeWidthPx on every side from the clip bounds; the paint
            // itself always draws a fixed 2px stroke.
            RectF rectF = new RectF(canvas.getClipBounds());
            rectF.set(rectF.left + ((float) this.strokeWidthPx), rectF.top + ((float) this.strokeWidthPx), rectF.right - ((float) this.strokeWidthPx), rectF.bottom - ((float) this.strokeWidthPx));
            canvas.save();
            // Rotating by -90° around the center moves the 0° start angle from 3 o'clock to 12
            // o'clock; save and restore keep the rotation from affecting later drawing.
            canvas.rotate(-90.0f, rectF.centerX(), rectF.centerY());
            canvas.drawArc(rectF, 0.0f, (float) this.sweepAngle, false, this.paint);
            canvas.restore();
        }
    }

    private void initPaint() {
        this.paint = new Paint();
        this.color = Color.parseColor("#50b100");
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f);
        this.strokeWidthPx = dpToPx(this.context);
    }

    private static int dpToPx(Context context) {
        // Converts 1dp to pixels with rounding: a density of 2.75 gives 2.75 + 0.5 = 3.25, which
        // truncates to 3px.
        return (int) (context.getResources().getDisplayMetrics().density * 1.0f + 0.5f);
    }
}
