/*
 * Builds ImageSpans from drawable resources or bitmaps, all through createSpan, which sets the
 * drawable's bounds and wraps it in CenteredImageSpan. A failure is printed and gives null.
 * buildCheckLabel assembles a SpanBuilder from an image span, a space and a string resource.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.ImageSpan;

import com.ixvivel.sdk.R;

public final class SpanUtils {

    public static ImageSpan createDrawableSpan(Context context, int resId, int size) {
        try {
            // The same size is used for width and height, so the drawable is drawn square.
            return createSpan(context.getResources().getDrawable(resId), size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ImageSpan createDrawableSpanScaled(Context context, int resId) {
        try {
            // Fixed bounds of 37 by 25 pixels are used whatever the drawable's own size.
            return createSpan(context.getResources().getDrawable(resId), 37, 25);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ImageSpan createBitmapSpan(Bitmap bitmap, int height) {
        if (bitmap == null || bitmap.isRecycled() || height <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // A square bitmap, or one reporting no size, is drawn height by height.
        if (width <= 0 || bitmapHeight <= 0 || width == bitmapHeight) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            return createSpan(bitmapDrawable, height, height);
        }
        // Width is scaled to keep the aspect ratio, multiplying first so integer division loses
        // little: 200x100 at height 50 gives 50 * 200 / 100 = 100.
        width = height * width / bitmapHeight;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        return createSpan(bitmapDrawable, width, height);
    }

    public static ImageSpan createBitmapSpanSized(Bitmap bitmap, int width, int height) {
        return createSpan(new BitmapDrawable(bitmap), width, height);
    }

    public static ImageSpan createSpan(Drawable drawable, int width, int height) {
        try {
            drawable.setBounds(0, 0, width, height);
            return new CenteredImageSpan(drawable, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SpanBuilder buildCheckLabel(Context context) {
        Drawable checkerDraw = context.getResources().getDrawable(R.drawable.s2);
        // The bounds are 10 by 7 dp, converted to pixels.
        checkerDraw.setBounds(0, 0, DisplayUtils.dpToPx(context, 10.0F), DisplayUtils.dpToPx(context, 7.0F));
        if (Build.VERSION.SDK_INT >= 21) {
            // setTint exists from API 21; -1 is opaque white as an ARGB int.
            checkerDraw.setTint(-1);
        }

        SpanBuilder builder = new SpanBuilder();
        // The "[CHECK]" text is the placeholder the image span covers.
        builder.appendWithSpan("[CHECK]", new CenteredImageSpan(checkerDraw, (byte) 0));
        builder.appendText(" ");
        builder.appendText(context.getText(R.string.ne));
        return builder;
    }
}
