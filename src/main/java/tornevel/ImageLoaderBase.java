/*
 * Adapter that gives every abstract ImageLoader method an empty body, so a subclass overrides only
 * what it supports. Any method left as it is does nothing, and so does every ImageLoader alias
 * that forwards to it.
 */
package tornevel;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public abstract  class ImageLoaderBase implements ImageLoader{

    @Override
    public void loadImage(Activity activity, String res, ImageView imageView) {

    }

    @Override
    public void loadRoundedImage(Activity activity, String url, ImageView target, int corners) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void loadUrlImage(String url, ImageView target) {

    }

    @Override
    public void loadUrlCircle(String url, ImageView target, int backColor) {

    }

    @Override
    public void loadCircleImage(Activity activity, String url, ImageView target) {

    }

    @Override
    public void loadCircleRounded(Activity activity, String url, ImageView target, int placeholder) {

    }

    @Override
    public void loadUrlWithPlaceholder(String url, ImageView target, int placeholder) {

    }

    /**
     * A loader that does not override this never calls the listener, so neither onSuccess nor
     * onFailure fires.
     */
    @Override
    public void loadBitmap(String url, ImageLoadListener callback) {

    }

    @Override
    public void clear() {

    }
}
