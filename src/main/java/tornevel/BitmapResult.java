// The hook through which the app hands back a loaded image to the SVGA layer.
package tornevel;

import android.graphics.Bitmap;

public interface BitmapResult {

    void onResult(Bitmap bitmap);
}
