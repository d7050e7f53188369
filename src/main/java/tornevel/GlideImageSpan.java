/*
 * An inline image span for TextView text, whose image is fetched from a URL with Glide.
 * getDrawable creates a DelegatingDrawable once and starts the load into it. When the load
 * finishes, TextViewDrawableCallback sizes the image and sets the text again so the span is
 * measured anew. getSize and draw reach the drawable through a weak reference and fall back to
 * getDrawable, which returns the cached instance after its first call.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;

public class GlideImageSpan extends DynamicDrawableSpan {
    /**
     * width, height and verticalOffset are stored, but the size reported to layout comes from the
     * drawable's bounds.
     */
    public int width = 100;

    private int height = 100;

    public TextView textView;

    private int verticalOffset;

    private String url;

    /**
     * A strong reference that keeps the drawable alive, so the weak reference in drawableRef
     * normally still resolves.
     */
    private Drawable cachedDrawable;

    private WeakReference<Drawable> drawableRef;

    public GlideImageSpan(TextView textView, String url, int width, int height) {
        this.textView = textView;
        this.url = url;
        this.verticalOffset = 0;
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable() {
        DelegatingDrawable drawable = null;
        if (this.textView == null) {
            return null;
        } else {
            // Only the first call starts a download, and later calls return the same drawable. Its
            // bounds stay empty until the image arrives, so until then getSize reports width 0 and
            // draw paints nothing.
            if (this.cachedDrawable == null) {
                if (textView != null) {
                    TextViewDrawableCallback callback = new TextViewDrawableCallback(textView.getContext().getApplicationContext(), textView);
                    drawable = new DelegatingDrawable();
                    System.out.println("Downloading from: ".concat(String.valueOf(url)));
                    // The new target registers itself with the callback. DiskCacheStrategy.ALL
                    // caches both the downloaded source and the transformed result on disk.
                    Glide.with(callback.context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(callback.new DrawableTarget(callback.textView, drawable, (byte) 0));
                } else {
                    Log.e("GlideImageTextUtil", "Parse a Null TextView");
                }

                this.cachedDrawable = drawable;
            }

            return this.cachedDrawable;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = currentDrawable();
        if (drawable == null) {
            return 0;
        } else {
            Rect bounds = drawable.getBounds();
            // When the image is taller than the font, the line metrics are enlarged around it.
            // Example: font height 40 and drawable height 60 give offset 30 - 10 = 20, ascent -(30
            // + 10) = -40, and descent and bottom 20. A font at least as tall as the image leaves
            // fm unchanged.
            if (fm != null) {
                Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
                int fontHeight = paintFm.bottom - paintFm.top;
                int drHeight = bounds.bottom - bounds.top;

                if (drHeight > fontHeight) {
                    int offset = (drHeight / 2) - (fontHeight / 2 / 2);
                    fm.ascent = -(drHeight / 2 + fontHeight / 2 / 2);
                    fm.bottom = offset;
                    fm.descent = offset;
                    fm.top = fm.ascent;
                }
            }

            // The advance width is the right bound, which equals the image width because the
            // bounds are set starting at 0.
            return bounds.right;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = currentDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the image on the glyphs: (ascent + descent)/2 + y is the middle of the text, and
        // half the drawable height is subtracted from it. Example: baseline 100, ascent -30,
        // descent 10 and drawable bottom 40 give 90 - 20 = 70.
        int transY = (fm.descent + y + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, (float) transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable currentDrawable() {
        // Reuses the drawable while the weak reference still holds it. Otherwise it asks
        // getDrawable and wraps the result again; that result may be null when textView is null.
        WeakReference<Drawable> ref = this.drawableRef;
        Drawable drawable = ref != null ? ref.get() : null;
        if (drawable == null) {
            drawable = getDrawable();
            this.drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }
}
