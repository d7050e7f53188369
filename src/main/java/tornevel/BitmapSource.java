/*
 * Supplies a Bitmap on demand through a single getter.
 */
package tornevel;

import android.graphics.Bitmap;

public interface BitmapSource {
    Bitmap getBitmap();
}
