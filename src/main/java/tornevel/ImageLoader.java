package tornevel;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading operations kept independent of the engine. GlideImageLoader is an implementation;
 * in it, methods taking an Activity tie the request to that activity.
 */
public interface  ImageLoader {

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
}
