/*
 * Draws the dot after the normal image drawing so that it sits on top of the picture.
 */
package com.ixvivel.android.common.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws a small red dot at its top-right corner while redPointVisible is set.
 */
public class RedPointImageView extends ImageView {
    public boolean redPointVisible;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPointImageView(Context context) {
        this(context, null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void hideRedPoint() {
        redPointVisible = false;
        // postInvalidate lets this run off the main thread. Writing redPointVisible directly does
        // not redraw the view until something else invalidates it.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointVisible) {
            float radius = getResources().getDisplayMetrics().density * 4;
            // The radius is 4 dp, and the centre sits one radius in from the top and right, so the
            // dot touches both edges. At density 2 the radius is 8 px and the centre is at
            // (width-8, 8).
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
