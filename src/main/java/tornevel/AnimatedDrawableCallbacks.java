/*
 * Contract for animated drawables that report a frame count and let several redraw callbacks share
 * them.
 */
package tornevel;

import android.graphics.drawable.Drawable;

public interface AnimatedDrawableCallbacks {
    int getFrameCount();

    void addCallback(Drawable.Callback callback);

    void removeCallback(Drawable.Callback callback);
}
