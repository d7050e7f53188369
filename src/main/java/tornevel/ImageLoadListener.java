package tornevel;

import android.graphics.Bitmap;

/**
 * Receives the outcome of loadBitmap. The url is passed back so one listener can serve several
 * requests.
 */
public interface ImageLoadListener {
    void onFailure(String url);

    void onSuccess(String url, Bitmap bitmap);

}
