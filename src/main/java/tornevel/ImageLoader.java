/*
 * Image-loading contract whose implementation comes from SdkManager through getInstance. The
 * abstract methods cover initialisation, view loads, activity-bound loads, bitmap-callback loads
 * and clearing. Each default method is an alias that forwards to one of them, sometimes dropping
 * an argument. An implementation that extends ImageLoaderBase inherits empty versions, so an alias
 * acts only if its target method is overridden.
 */
package tornevel;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface  ImageLoader {

    /**
     * GlideImageLoader stores this context and needs it for its non-Activity loads and its
     * transformations.
     */
    void init(Context context);

    void loadImage(Activity activity, String res, ImageView imageView);

    void loadRoundedImage(Activity activity, String url, ImageView target, int corners);

    void loadCircleRounded(Activity activity, String url, ImageView target, int placeholder);

    void loadUrlImage(String url, ImageView target);

    void loadUrlCircle(String url, ImageView target, int backColor);

    void loadCircleImage(Activity activity, String url, ImageView target);

    void loadUrlWithPlaceholder(String url, ImageView target, int placeholder);

    void loadBitmap(String url, ImageLoadListener callback);

    void clear();

    static ImageLoader getInstance() {
        // Fetched from SdkManager on every call, with nothing cached here.
        return SdkManager.getService();
    }

    // The names below are the ones callers use; each maps onto one of the loads above. Plain
    // images load untransformed, avatars and head images with the circle crop.

    default void loadImage(String url, ImageView target, int placeholder) {
        loadUrlCircle(url, target, placeholder);
    }

    default void loadImage(String url, ImageView target) {
        loadUrlImage(url, target);
    }

    default void loadImage(String url, ImageLoadListener listener) {
        // Takes the same URL and listener, and the bitmap arrives through ImageLoadListener
        // instead of a view.
        loadBitmap(url, listener);
    }

    default void loadImage(Activity activity, String url, ImageView target, int placeholder) {
        loadCircleRounded(activity, url, target, placeholder);
    }

    default void displayImage(String url, ImageView target, int placeholder) {
        loadUrlCircle(url, target, placeholder);
    }

    default void displayImage(Activity activity, String url, ImageView target) {
        // Resolves to the abstract three-argument Activity overload, not to this method itself.
        loadImage(activity, url, target);
    }

    default void displayImage(Activity activity, String url, ImageView target, int placeholder) {
        loadCircleRounded(activity, url, target, placeholder);
    }

    default void loadImageWithPlaceholder(String url, ImageView target, int placeholder) {
        loadUrlCircle(url, target, placeholder);
    }

    default void loadImageWithPlaceholder(Activity activity, String url, ImageView target, int placeholder) {
        loadCircleRounded(activity, url, target, placeholder);
    }

    default void loadImageAlt(String url, ImageView target, int placeholder) {
        loadUrlCircle(url, target, placeholder);
    }

    default void loadPicture(String url, ImageView target, int placeholder) {
        loadUrlCircle(url, target, placeholder);
    }

    default void loadAvatar(String url, ImageView target, int placeholder) {
        loadUrlWithPlaceholder(url, target, placeholder);
    }

    default void loadAvatar(Activity activity, String url, ImageView target) {
        // Activity-bound load that uses the implementation's own placeholder, which in
        // GlideImageLoader is p0 with a circle crop.
        loadImage(activity, url, target);
    }

    default void loadHeadImage(String url, ImageView target, int placeholder) {
        loadUrlWithPlaceholder(url, target, placeholder);
    }

    default void loadHeadImage(Activity activity, String url, ImageView target) {
        loadImage(activity, url, target);
    }

    default void loadCircleImage(String url, ImageView target, int placeholder) {
        // Unlike loadCircleImage(Activity, ...), which GlideImageLoader blurs, this overload goes
        // to loadUrlWithPlaceholder's circle crop.
        loadUrlWithPlaceholder(url, target, placeholder);
    }

    default void loadBlurImage(Activity activity, String url, ImageView target, int placeholder) {
        // The placeholder argument is dropped, because loadCircleImage(Activity, ...) supplies its
        // own, drawable e9 in GlideImageLoader.
        loadCircleImage(activity, url, target);
    }
}
