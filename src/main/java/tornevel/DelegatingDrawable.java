/*
 * A Drawable placeholder that forwards drawing, alpha, color filter and opacity to the Glide image
 * once one is set, and draws fallbackDrawable until then. It is installed as the loaded image's
 * callback, and it passes invalidation and scheduling requests on to its own callback so that the
 * host redraws.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public final class DelegatingDrawable extends Drawable implements Drawable.Callback {

    GlideDrawable loadedDrawable;

    Drawable fallbackDrawable;

    @Override
    public final void draw(Canvas canvas) {
        // When neither drawable is set, nothing is drawn.
        if (this.loadedDrawable != null) {
            this.loadedDrawable.draw(canvas);
        } else if (this.fallbackDrawable != null) {
            this.fallbackDrawable.draw(canvas);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha and color filter reach only the loaded image. Nothing is stored, so values set
        // before the image arrives are not applied to it later.
        if (this.loadedDrawable != null) {
            this.loadedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        if (this.loadedDrawable != null) {
            this.loadedDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public final int getOpacity() {
        if (this.loadedDrawable != null) {
            return this.loadedDrawable.getOpacity();
        }
        return 0;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // Each forwarding method does nothing when this drawable has no callback of its own.
        if (getCallback() != null) {
            getCallback().invalidateDrawable(drawable);
        }
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        if (getCallback() != null) {
            getCallback().scheduleDrawable(drawable, runnable, when);
        }
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        if (getCallback() != null) {
            getCallback().unscheduleDrawable(drawable, runnable);
        }
    }
}
