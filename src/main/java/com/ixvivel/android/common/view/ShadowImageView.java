/*
 * Draws an overlay on top of the normal image. By default it is a half-transparent black pie slice
 * inset from the canvas clip edges. When arcEnabled and ringEnabled are both set, it is instead a
 * stroked circle in a fixed color. Both overlays are shrunk by a 2 dp inset that is recomputed on
 * every draw.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {

    Paint shadowPaint;
    private Paint ringPaint;
    Context context;

    int startAngle = 0, sweepAngle = 360;
    boolean arcEnabled = false;
    boolean ringEnabled = false;

    Rect clipBounds = new Rect();
    RectF arcBounds = new RectF();

    public ShadowImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public ShadowImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(127);
        shadowPaint.setAntiAlias(true);

        ringPaint = new Paint();
        final int colorRing = Color.parseColor("#50b100");
        ringPaint.setColor(colorRing);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
    }

    /**
     * Takes no size argument and converts a fixed 2 dp to whole pixels, rounding to nearest. At
     * density 3.0 this is (int)(6 + 0.5) = 6.
     */
    private static int dpToPx(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int px = (int) (2 * metrics.density + 0.5f);
        return px;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!arcEnabled) {
            canvas.save();
            canvas.getClipBounds(clipBounds);
            // Rotating -90 degrees about the clip center moves drawArc's zero angle from three
            // o'clock to twelve, so the sweep grows clockwise from the top. The save/restore pair
            // keeps the rotation from affecting later drawing.
            canvas.rotate(-90, clipBounds.centerX(), clipBounds.centerY());

            final int offset = dpToPx(context);

            clipBounds.set(clipBounds.left + offset, clipBounds.top + offset, clipBounds.right - offset, clipBounds.bottom - offset);

            arcBounds.set(clipBounds);
            canvas.drawArc(arcBounds, startAngle, sweepAngle, true, shadowPaint);
            canvas.restore();
        } else if (ringEnabled) {
            canvas.getClipBounds(clipBounds);

            final int offset = dpToPx(context);
            // The radius is half the clip height minus the inset, so a wide view still gets a
            // circle sized by its height. The stroke width reuses the same inset.
            final int radius = (int) ((clipBounds.bottom - clipBounds.top) / 2f) - offset;

            ringPaint.setStrokeWidth(offset);
            canvas.drawCircle(clipBounds.centerX(), clipBounds.centerY(), radius, ringPaint);
        }
    }
}
