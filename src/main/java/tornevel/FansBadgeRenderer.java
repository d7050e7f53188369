/*
 * Renders fans-group badge bitmaps and keeps a process-wide cache of them keyed by fans-group uid.
 * buildFansBadge runs drawBadge, which stretches the background picture to 62x18dp and paints the
 * name and then the level on it. The result then goes to scaleBitmap to reach the requested
 * height. The cache is static and shared by all callers, and getBitmap and putBitmap both ignore
 * empty keys and recycled bitmaps.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.ixvivel.android.common.view.FansGroupBadgeView;
import com.ixvivel.android.common.view.StrokedSmallTextView;
import com.ixvivel.android.protocols.live.FansGroupEntity;

public final class FansBadgeRenderer {

    private static LruCache<String, Bitmap> bitmapCache;

    static {
        // The capacity counts bytes because sizeOf returns each bitmap's byte count.
        // Least-recently-used entries are evicted once the cached bitmaps exceed 4194304 bytes in
        // total.
        bitmapCache = new LruCache<String, Bitmap>(4194304) { // 4M
            @Override
            protected final int sizeOf(String key, Bitmap value) {
                // getAllocationByteCount exists only from API 19, so older devices fall back to
                // getByteCount.
                if (Build.VERSION.SDK_INT < 19) {
                    return value.getByteCount();
                }
                return value.getAllocationByteCount();
            }
        };
    }

    public static Bitmap getBitmap(String fans_group_uid) {
        if (TextUtils.isEmpty(fans_group_uid)) {
            return null;
        }

        // A recycled entry is reported as a miss but stays in the cache until it is evicted or
        // overwritten by putBitmap for the same uid.
        Bitmap cache = bitmapCache.get(fans_group_uid);
        if (cache == null || cache.isRecycled()) {
            return null;
        }

        return cache;
    }

    public static void putBitmap(String fans_group_uid, Bitmap bitmap) {
        // Invalid input is dropped silently; a second put with the same uid replaces the earlier
        // bitmap.
        if (!TextUtils.isEmpty(fans_group_uid) && bitmap != null && !bitmap.isRecycled()) {
            bitmapCache.put(fans_group_uid, bitmap);
        }
    }

    public static Bitmap buildFansBadge(Context context, Bitmap badgeBgPic, FansGroupEntity.FansBadge fansBadge, int targetH) {
        if (badgeBgPic == null || badgeBgPic.isRecycled() || fansBadge == null) {
            return null;
        }

        // The badge is first drawn at its fixed 62x18dp size. It is then scaled to height targetH with
        // the same factor on both axes.
        Bitmap textBadge = drawBadge(context, fansBadge.name, fansBadge.fans_group_level, badgeBgPic);
        return scaleBitmap(textBadge, targetH);
    }

    public static Bitmap scaleBitmap(Bitmap textBadge, int targetH) {
        if (textBadge == null || textBadge.isRecycled()) {
            return null;
        }

        int width = textBadge.getWidth();
        int height = textBadge.getHeight();
        // When the height already matches, the same instance is returned rather than a copy.
        if (height == targetH) {
            return textBadge;
        } else {
            // One factor is applied to both axes, so the aspect ratio is kept. A 186x54 badge
            // scaled to height 36 uses 0.667 and comes out about 124 wide, with filtering on.
            float scale = targetH / (float) height;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(textBadge, 0, 0, width, height, matrix, true);
        }
    }

    public static Bitmap drawBadge(Context context, String name, int level, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // scale the background to 62dp x 18dp
        int newWidth = DisplayUtils.dpToPx(context, 62);
        int newHeight = DisplayUtils.dpToPx(context, 18);
        Matrix matrix = new Matrix();
        // The two factors differ, so the background is stretched to exactly 62x18dp whatever its
        // original aspect ratio.
        matrix.postScale(newWidth / (float) bitmapWidth, newHeight / (float) bitmapHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        Canvas canvas = new Canvas(bitmap);
        // The name goes first and the level second, so level digits are painted over anything the
        // name drew in the same spot.
        drawNameText(context, name, canvas);
        drawLevelText(context, level, canvas);
        return bitmap;
    }

    private static void drawLevelText(Context context, int level, Canvas canvas) {
        // Zero or negative levels draw no digits.
        if (level <= 0) {
            return;
        }
        final String text = String.valueOf(level);
        final int TEXT_LEFT_MARGIN_DP = 8;// 8dp
        final int TEXT_SIZE_SP = 8;

        Rect rt = new Rect();
        Paint paint = new Paint();
        Typeface tf = StrokedSmallTextView
                .loadTypeface("HelveticaInserat-Roman-SemiBold.ttf", context);
        int textSize = DisplayUtils.dpToPx(context, TEXT_SIZE_SP);

        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);

        // The stroke paint outlines the digits in FansGroupBadgeView.defaultColor. It is drawn
        // before the white fill, so the fill sits on top.
        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(5F);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor(FansGroupBadgeView.defaultColor));
        // If the typeface fails to load, both paints keep the default typeface.
        if (tf != null) {
            paint.setTypeface(tf);
            strokePaint.setTypeface(tf);
        }

        // Bounds are measured over only the first one or two characters: single-digit levels use
        // one, every other level uses two.
        int textCount = (level < 10) ? 1 : 2;
        paint.getTextBounds(text, 0, textCount, rt);

        int deltraX = 0;
        if (level < 10) {
            // Single digits are nudged 1.3dp further right than wider levels.
            deltraX = DisplayUtils.dpToPx(context, 1.3f);
        }
        // The left edge is the 8dp margin plus 5.5px plus the single-digit nudge.
        float textLeft = (DisplayUtils.dpToPx(context, TEXT_LEFT_MARGIN_DP) + 0.5f + 5f) + deltraX;

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // offsetY is the shift from a vertical centre to the baseline, so drawing at centre +
        // offsetY centres the glyph box on that y.
        final int offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        final int badgeHeight = DisplayUtils.dpToPx(context, 18);
        // The vertical centre used is the badge height minus the digit height, which places the
        // level low on the badge.
        float textTop = badgeHeight - rt.height();

        //display text
        final int adjustY = offsetY + (int) textTop;
        canvas.drawText(String.valueOf(level), textLeft, adjustY, strokePaint);
        canvas.drawText(String.valueOf(level), textLeft, adjustY, paint);
    }

    private static void drawNameText(Context context, String nick, Canvas canvas) {
        final int MAX_LENGTH = 6;
        final int TEXT_LEFT_MARGIN_DP = 18;
        final int TEXT_SIZE_SP = 12;
        Rect rt = new Rect();
        Paint paint = new Paint();
        String text = nick;
        // An empty name falls back to "Fans", and names over six characters keep only the first
        // six, so "Abcdefgh" becomes "Abcdef".
        if (TextUtils.isEmpty(nick)) {
            text = "Fans";
        } else if (nick.length() > MAX_LENGTH) {
            text = nick.substring(0, MAX_LENGTH);
        }
        // Names of four or more characters are drawn one unit smaller, 11 instead of 12, converted
        // through dpToPx.
        if (text.length() < 4) {
            paint.setTextSize(DisplayUtils.dpToPx(context, TEXT_SIZE_SP));
        } else {
            paint.setTextSize(DisplayUtils.dpToPx(context, TEXT_SIZE_SP - 1));
        }
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        paint.getTextBounds(text, 0, text.length(), rt);
        final int widthLimit = DisplayUtils.dpToPx(context, 40);
        // The 40dp cap affects only centring, not drawing: longer text is centred as if it were
        // 40dp wide and may run past the slot.
        if (rt.width() > widthLimit) {
            rt.right = widthLimit;
        }

        float textLeft = DisplayUtils.dpToPx(context, TEXT_LEFT_MARGIN_DP);
        final int textBgWidth = DisplayUtils.dpToPx(context, 42);
        // The text is centred within a 42dp slot starting 18dp from the left. With 2px per dp and
        // text 60px wide, left = 36 + (84 - 60) / 2 = 48, using integer division.
        textLeft = textLeft + ((textBgWidth - rt.width()) / 2);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        final int offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        // 居中绘制文字
        final int badgeHeight = DisplayUtils.dpToPx(context, 18);
        // The baseline is half the 18dp badge height plus offsetY, which centres the glyph box
        // vertically.
        float textTop = (badgeHeight / 2);
        final int adjustY = offsetY + (int) textTop;
        canvas.drawText(text, textLeft, adjustY, paint);
    }
}
