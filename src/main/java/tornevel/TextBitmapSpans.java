package tornevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.CharacterStyle;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Only strings with mixed text direction are drawn into a bitmap span. Other strings return the
 * styles they were given, unchanged.
 */
public final class TextBitmapSpans {
    private static LruCache<String, SoftReference<Bitmap>> textCache = new LruCache<>(50);
    private static Map<String, int[]> sizeCache = new HashMap();

    public static CharacterStyle[] getStyledText(float f, int i, String str, int i2, CharacterStyle... characterStyleArr) {
        return getStyledTextBold(f, i, str, i2, false, characterStyleArr);
    }

    public static CharacterStyle[] getStyledTextBold(float f, int i, String str, int i2, boolean z, CharacterStyle... characterStyleArr) {
        CharacterStyle[] styledText;
        Bitmap bitmap;
        if (!BidiTextUtils.hasMixedDirection(str)) {
            return characterStyleArr;
        }
        // A hit needs entries in both caches. If the soft reference has been cleared, the string
        // is rendered again. sizeCache is never trimmed here.
        String key = cacheKey(f, i, str, i2, z);
        if (textCache.get(key) != null && sizeCache.containsKey(key)) {
            bitmap = textCache.get(key).get();
            if (bitmap != null) {
                int[] iArr = sizeCache.get(key);
                // The cache key includes f, i, i2 and z, so a hit was drawn with the same size,
                // height, color and weight.
                return new CharacterStyle[]{SpanUtils.createBitmapSpanSized(bitmap, iArr[0], iArr[1])};
            }
        }
        styledText = renderText(f, i, str, i2, z);
        return styledText;
    }

    private static CharacterStyle[] renderText(float f, int i, String str, int i2, boolean z) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(i2);
        paint.setTextSize(f);
        paint.setFakeBoldText(z);
        int measureText = (int) paint.measureText(str);
        Bitmap createBitmap = Bitmap.createBitmap(measureText, i, Bitmap.Config.ARGB_4444);
        Paint paint2 = paint;
        Paint.FontMetricsInt fontMetricsInt = paint2.getFontMetricsInt();
        // Centers the font's top-to-bottom box in height i. For example, i=40, top=-30, bottom=8
        // gives i3 = 20 - 19 = 1 and a baseline of 31.
        int i3 = (i / 2) - ((fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        int i4 = (i3 - fontMetricsInt.top) + 0;
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawText(BidiFormatter.getInstance().unicodeWrap(str, TextDirectionHeuristicsCompat.LTR), 0.0f, (float) i4, paint2);
        int i5 = i;
        canvas.save();
        String key = cacheKey(f, i, str, i2, z);
        textCache.put(key, new SoftReference(createBitmap));
        sizeCache.put(key, new int[]{measureText, i});
        // Only the bitmap span is returned. The styles passed in are dropped on this path.
        return firstStyle(SpanUtils.createBitmapSpanSized(createBitmap, measureText, i5));
    }

    private static String cacheKey(float f, int i, String str, int i2, boolean z) {
        return f + "|" + i + "|" + i2 + "|" + z + "|" + str;
    }

    private static CharacterStyle[] firstStyle(CharacterStyle... characterStyleArr) {
        return new CharacterStyle[]{characterStyleArr[0]};
    }
}
