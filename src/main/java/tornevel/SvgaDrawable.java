// The app's SVGA drawable (the role of SVGAPlayer-Android's SVGADrawable).
// It draws no vector layers: only the dynamic images and texts, laid out one under another, at the
// movie's size.
package tornevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public final class SvgaDrawable extends Drawable {
    public final VideoItem videoItem;
    final DynamicItemBuilder dynamicItem;
    public int currentFrame;

    public SvgaDrawable(VideoItem videoItem, DynamicItemBuilder dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
        float y = getBounds().top;
        for (Bitmap bitmap : dynamicItem.bitmaps.values()) {
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, getBounds().left, y, null);
                y += bitmap.getHeight();
            }
        }
        for (Map.Entry<String, String> text : dynamicItem.texts.entrySet()) {
            TextPaint paint = dynamicItem.textPaints.get(text.getKey());
            y += paint.getTextSize();
            canvas.drawText(text.getValue(), getBounds().left, y, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
