/*
 * Defines an ImageSpan that reports line metrics centred on its drawable and draws the drawable
 * either on the baseline, on the bottom, or centred on the text. getSize sets ascent and descent
 * so the line is tall enough for the image. draw then works out a vertical offset from the paint's
 * font metrics and moves the canvas by it before drawing.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan that can align its drawable to the vertical center of the
 * surrounding text.
 */
public final class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    /**
     * The alignment value 2 is what draw treats as vertical centring.
     */
    public CenteredImageSpan(Drawable b, final byte verticalAlignment) {
        // 2: vertical center alignment
        super(b, 2);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start,
                       final int end, final Paint.FontMetricsInt fontMetricsInt) {
        final Drawable imageDrawable = getDrawable();
        if (imageDrawable == null) {
            return 0;
        }
        final Rect drawableBound = imageDrawable.getBounds();
        if (fontMetricsInt != null) {
            // Add system default offset
            final Paint.FontMetricsInt systemDefault = paint.getFontMetricsInt();
            // For example, a drawable 40 px high and default text 48 px tall give height 20 and y
            // 12. That makes ascent -32 and descent 8, a 40 px span shifted a quarter of the text
            // height above the baseline.
            final int defaultHeight = (systemDefault.bottom - systemDefault.top);
            final int height = (drawableBound.bottom - drawableBound.top) / 2;
            final int y = defaultHeight / 4;

            final int offset = height - y;
            fontMetricsInt.ascent = 0 - (height + y);
            fontMetricsInt.descent = offset;

            // top and bottom are set to match ascent and descent, so the line box is exactly the
            // image's extent.
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = fontMetricsInt.descent;
        }
        // The width is the drawable's right bound, which equals its width only when its bounds
        // start at 0.
        return drawableBound.right;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start,
                     final int end, final float x, final int top, final int y, final int bottom,
                     final Paint paint) {
        final Drawable imageDrawable = getDrawable();
        if (imageDrawable == null) {
            return;
        }
        final Rect srcDrawBound = imageDrawable.getBounds();

        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        final int textCenY;
        // By default the image's bottom lines up with the line bottom. For the baseline mode it is
        // raised by the font descent.
        int transY = bottom - srcDrawBound.bottom; // Default align bottom
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == 2) {
            // The midpoint between ascent and descent around the baseline y. With y 100, ascent
            // -28 and descent 8, the centre is 90, and a drawable 40 px high is moved to 70.
            textCenY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2;
            transY = textCenY - srcDrawBound.bottom / 2;
        }

        // The canvas state is saved and restored so the translation does not affect later drawing
        // of the same text.
        canvas.save();
        canvas.translate(x, transY);
        imageDrawable.draw(canvas);
        canvas.restore();
    }
}
