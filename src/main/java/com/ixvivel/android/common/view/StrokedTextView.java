/*
 * Renders outlined text into an off-screen bitmap the size of the view, then copies that bitmap to
 * the screen. The bitmap is re-rendered only when a dirty flag has been set by a text, size or
 * color change. Rendering places any compound drawables at the top-left padding corner, then
 * paints the text twice at the same spot: first with the outline color and width, then with the
 * inner color and width. While the view has no size the buffer is null and plain TextView drawing
 * is used.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public class StrokedTextView extends TextView {

    private Bitmap buffer;
    private boolean dirty;
    private final Canvas bufferCanvas = new Canvas();
    private final Paint paint = new Paint();

    public int textColor;
    private float outlineWidth;
    private float innerWidth;
    private int innerColor;

    public StrokedTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Styleable indexes 0 to 3 give the outline color, inner color, outline width and inner
        // width. The defaults are black, white and zero widths.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView, defStyle, 0);

        textColor = a.getColor(0, 0xFF000000);
        outlineWidth = a.getFloat(2, 0F);
        innerWidth = a.getFloat(3, 0F);
        innerColor = a.getColor(1, 0xFFFFFFFF);
        a.recycle();

        dirty = true;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        dirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new ARGB_8888 bitmap is allocated on every size change. A zero width or height leaves
        // buffer null, which sends onDraw back to super.
        if (w > 0 && h > 0) {
            dirty = true;
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            buffer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer == null) {
            // use super
            super.onDraw(canvas);
        } else {
            if (dirty) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                String text = getText().toString();
                Rect bounds = new Rect();
                Paint p = getPaint();
                int measuredText = (int) p.measureText(text);
                // The bounds of a lowercase x supply the x-height used for vertical centering
                // below.
                p.getTextBounds("x", 0, 1, bounds);

                bufferCanvas.setBitmap(buffer);
                bufferCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                int offsetX = getPaddingLeft();
                int offsetY = getPaddingTop();
                Drawable[] drawables = getCompoundDrawables();
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != null) {
                        drawables[i].setBounds(offsetX, offsetY, offsetX + drawables[i].getIntrinsicWidth(), offsetY + drawables[i].getIntrinsicHeight());
                        drawables[i].draw(bufferCanvas);
                    }
                }

                int x = width - getPaddingRight() - measuredText;
                // Text is right-aligned against the right padding, and its baseline sits half an
                // x-height below center: height 40 with x-height 10 gives y = 25. measuredText
                // comes from the view's paint at full size, while the buffer paint draws two
                // pixels smaller.
                int y = (height + bounds.height()) / 2;
                paint.setStrokeWidth(outlineWidth);
                paint.setColor(textColor);
                paint.setFakeBoldText(true);
                paint.setTextSize(getTextSize() - 2);
                bufferCanvas.drawText(text, x, y, paint);
                paint.setStrokeWidth(innerWidth);
                paint.setColor(innerColor);
                paint.setFakeBoldText(true);
                bufferCanvas.drawText(text, x, y, paint);
                dirty = false;
            }
            canvas.drawBitmap(buffer, 0, 0, paint);
        }
    }

    @Override
    public void setTextColor(int textColor) {
        this.innerColor = textColor;
        dirty = true;
        invalidate();
    }
}
