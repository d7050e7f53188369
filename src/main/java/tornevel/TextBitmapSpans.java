/*
 * Replaces text that BidiTextUtils.hasMixedDirection flags with a single bitmap span drawn in a
 * left-to-right context; other text gets the caller's styles back unchanged. Rendered bitmaps are
 * cached as soft references under a key built from every drawing parameter, with the bitmap size
 * kept in a parallel map. A cache hit needs both entries and a bitmap that has not been cleared.
 * On a hit or a fresh render, the caller's styles are replaced, not combined.
 */
package tornevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.CharacterStyle;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class TextBitmapSpans {
    /**
     * textCache holds at most 50 soft references, while sizeCache has no bound and keeps a size
     * for every key rendered.
     */
    private static LruCache<String, SoftReference<Bitmap>> textCache = new LruCache<>(50);
    private static Map<String, int[]> sizeCache = new HashMap<>();

    public static CharacterStyle[] getStyledText(float textSize, int height, String text, int color, CharacterStyle... styles) {
        return getStyledTextBold(textSize, height, text, color, false, styles);
    }

    public static CharacterStyle[] getStyledTextBold(float textSize, int height, String text, int color, boolean bold, CharacterStyle... styles) {
        Bitmap bitmap;
        if (!BidiTextUtils.hasMixedDirection(text)) {
            return styles;
        }
        String key = cacheKey(textSize, height, text, color, bold);
        // A miss, or a bitmap cleared under memory pressure, falls through to a new render that
        // overwrites both entries.
        if (textCache.get(key) != null && sizeCache.containsKey(key)) {
            bitmap = textCache.get(key).get();
            if (bitmap != null) {
                int[] size = sizeCache.get(key);
                // The cache key includes textSize, height, color and bold, so a hit was drawn with
                // the same size, height, color and weight.
                return new CharacterStyle[]{SpanUtils.createBitmapSpanSized(bitmap, size[0], size[1])};
            }
        }
        return renderText(textSize, height, text, color, bold);
    }

    private static CharacterStyle[] renderText(float textSize, int height, String text, int color, boolean bold) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        // The width is measureText truncated toward zero, so the bitmap can be up to a pixel
        // narrower than the text. Bitmap.createBitmap rejects a width of zero.
        int width = (int) paint.measureText(text);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the font's top-to-bottom box in height. For example, height=40, top=-30,
        // bottom=8 gives boxTop = 20 - 19 = 1 and a baseline of 31.
        int boxTop = (height / 2) - ((fontMetrics.bottom - fontMetrics.top) / 2);
        int baseline = boxTop - fontMetrics.top;
        Canvas canvas = new Canvas(bitmap);
        // The text is drawn at x 0 after unicodeWrap with an LTR heuristic, so the run is laid out
        // in a left-to-right context.
        canvas.drawText(BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristicsCompat.LTR), 0.0f, (float) baseline, paint);
        canvas.save();
        String key = cacheKey(textSize, height, text, color, bold);
        textCache.put(key, new SoftReference<>(bitmap));
        sizeCache.put(key, new int[]{width, height});
        return firstStyle(SpanUtils.createBitmapSpanSized(bitmap, width, height));
    }

    /**
     * text comes last, so a "|" inside it cannot shift the other fields. For example, 14.0f, 40,
     * -1, true and "ab" give 14.0|40|-1|true|ab.
     */
    private static String cacheKey(float textSize, int height, String text, int color, boolean bold) {
        return textSize + "|" + height + "|" + color + "|" + bold + "|" + text;
    }

    /**
     * Returns a new one-element array holding only the first style passed in.
     */
    private static CharacterStyle[] firstStyle(CharacterStyle... styles) {
        return new CharacterStyle[]{styles[0]};
    }
}
