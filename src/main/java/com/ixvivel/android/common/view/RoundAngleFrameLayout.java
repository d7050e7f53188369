/*
 * Frame layout that rounds its children's corners by drawing them into an offscreen layer and then
 * erasing the region outside each corner's arc. A single radius from attributes is used for all
 * four corners; without attributes every radius is zero and nothing is erased.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvivel.sdk.R;

/**
 * 最方便的就是在外部包上这个Layout，给内容做个圆角效果
 */
public class RoundAngleFrameLayout extends FrameLayout {
    /**
     * Radii are in pixels; a corner with radius zero or less stays square.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            topLeftRadius = typedArray.getDimension(0, 0);
            // The one attribute value is copied down the chain, so all four corners share it.
            topRightRadius = topLeftRadius;
            bottomLeftRadius = topRightRadius;
            bottomRightRadius = bottomLeftRadius;
            typedArray.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears layer pixels wherever this paint draws, so any opaque color works; each
        // filled corner shape punches the area outside its arc to transparency.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw into a separate layer so DST_OUT clears only their pixels and not what
        // lies under this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (topLeftRadius > 0) {
            Path topLeftPath = new Path();
            // Each path runs along two edges and back along a quarter arc, enclosing only the
            // sliver outside the circle; e.g. radius 20 covers the 20x20 square minus the quarter
            // disc centred at (20,20).
            topLeftPath.moveTo(0, topLeftRadius);
            topLeftPath.lineTo(0, 0);
            topLeftPath.lineTo(topLeftRadius, 0);
            RectF rectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            // The arc starts at -90 degrees, the top point (r,0) where the lines ended, and sweeps
            // -90 to the left point (0,r) where the path began.
            topLeftPath.arcTo(rectF, -90, -90);
            topLeftPath.close();// 闭合，不写也是默认闭合
            canvas.drawPath(topLeftPath, cornerPaint);
        }
        if (topRightRadius > 0) {
            int width = getWidth();
            Path topRightPath = new Path();
            topRightPath.moveTo(width - topRightRadius, 0);
            topRightPath.lineTo(width, 0);
            topRightPath.lineTo(width, topRightRadius);
            RectF rectF = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            // The arc starts at angle 0, the point (width, r) on the right edge, and sweeps -90 to
            // (width - r, 0), the path's start.
            topRightPath.arcTo(rectF, 0, -90);
            topRightPath.close();
            canvas.drawPath(topRightPath, cornerPaint);
        }
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path bottomLeftPath = new Path();
            bottomLeftPath.moveTo(0, height - bottomLeftRadius);
            bottomLeftPath.lineTo(0, height);
            bottomLeftPath.lineTo(bottomLeftRadius, height);
            RectF rectF = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            // The arc starts at 90 degrees, the bottom point (r, height), and sweeps 90 to (0,
            // height - r), the path's start.
            bottomLeftPath.arcTo(rectF, 90, 90);
            bottomLeftPath.close();
            canvas.drawPath(bottomLeftPath, cornerPaint);
        }
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path bottomRightPath = new Path();
            bottomRightPath.moveTo(width - bottomRightRadius, height);
            bottomRightPath.lineTo(width, height);
            bottomRightPath.lineTo(width, height - bottomRightRadius);
            RectF rectF = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            // The arc starts at angle 0, the point (width, height - r), and sweeps 90 to (width -
            // r, height), the path's start.
            bottomRightPath.arcTo(rectF, 0, 90);
            bottomRightPath.close();
            canvas.drawPath(bottomRightPath, cornerPaint);
        }
        // Restore composites the layer, with the corners already cleared, back onto the canvas; it
        // must pair with saveLayer or later drawing would stay in the layer.
        canvas.restore();
    }

}
