/*
 * ImageLoader backed by Glide that sends every view load through loadInto with one of four
 * choices: circle crop, blur followed by centre crop, rounded corners, or no transformation. init
 * must run first, because the context it stores is used by the non-Activity requests and by every
 * transformation. The Activity variants tie each request to that activity. Bitmap-only loads skip
 * the view path and report back through ImageLoadTarget.
 */
package tornevel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvivel.android.common.imageloader.glide.RoundedCornersTransformation;

public final class GlideImageLoader extends ImageLoaderBase {

    private Context context;

    @Override
    public final void init(Context context) {
        this.context = context;
        try {
            // A failing engine init is printed and swallowed, and the stored context stays set, so
            // later loads still go ahead.
            ImageEngine.init();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public final void loadUrlWithPlaceholder(String url, ImageView target, int placeholder) {
        RequestManager requestManager = Glide.with(this.context);
        // Circle-cropped, with the caller's drawable shown while loading and on error.
        loadWith(requestManager, url, target, placeholder);
    }

    @Override
    public final void loadUrlImage(String url, ImageView target) {
        RequestManager requestManager = Glide.with(this.context);
        // Loads the image blurred and then centre-cropped, showing drawable e9 while loading and
        // on error.
        loadWithDefault(requestManager, url, target);
    }

    @Override
    public final void loadUrlCircle(String url, ImageView target, int color) {
        RequestManager requestManager = Glide.with(this.context);
        // Applies no transformation, and the int argument is passed on as the placeholder and
        // error drawable.
        loadWithoutTransform(requestManager, url, target, color);
    }

    @Override
    public final void loadBitmap(String url, ImageLoadListener callback) {
        RequestManager requestManager = Glide.with(this.context);
        // Asks for a decoded Bitmap instead of a drawable and hands it to the listener through
        // ImageLoadTarget rather than to a view.
        requestManager.load(url).asBitmap().into(new ImageLoadTarget(url, callback));
    }

    @Override
    public final void loadImage(Activity activity, String url, ImageView target) {
        RequestManager requestManager = Glide.with(activity);
        // Glide.with(activity) ties the request to that activity's lifecycle, and the image is
        // circle-cropped with drawable p0 as placeholder.
        loadWith(requestManager, url, target, com.ixvivel.sdk.R.drawable.p0);
    }

    @Override
    public final void loadRoundedImage(Activity activity, String url, ImageView target,
                                       int corners) {
        RequestManager requestManager = Glide.with(activity);
        // The transformation is built with the context stored by init, so init is still needed
        // even though an activity is passed in.
        loadInto(requestManager, new RoundedCornersTransformation(this.context, corners), url, target,
                com.ixvivel.sdk.R.drawable.p0);
    }

    @Override
    public final void loadCircleImage(Activity activity, String url, ImageView target) {
        RequestManager requestManager = Glide.with(activity);
        // Takes the same blur and centre-crop path as loadUrlImage, but the request is bound to
        // the activity.
        loadWithDefault(requestManager, url, target);
    }

    @Override
    public final void loadCircleRounded(Activity activity, String url, ImageView target, int placeholder) {
        RequestManager requestManager = Glide.with(activity);
        loadWithoutTransform(requestManager, url, target, placeholder);
    }

    private void loadWith(RequestManager requestManager, String url, ImageView target, int placeholder) {
        loadInto(requestManager, new CircleCropTransformation(this.context), url, target, placeholder);
    }

    private void loadWithDefault(RequestManager requestManager, String url, ImageView target) {
        loadInto(requestManager, new BlurTransformation(this.context), url, target, com.ixvivel.sdk.R.drawable.e9);
    }

    private void loadWithoutTransform(RequestManager requestManager, String url, ImageView target,
                                      int placeholder) {
        loadInto(requestManager, null, url, target, placeholder);
    }

    private void loadInto(RequestManager requestManager, Transformation transformation,
                          String url, ImageView target, int placeholder) {
        DrawableRequestBuilder<String> requestBuilder = requestManager.load(url);
        // A null transformation leaves the request untransformed.
        if (transformation != null)
            if (transformation instanceof BlurTransformation) {
                // bitmapTransform applies the array in order, so the blurred bitmap is then
                // centre-cropped to the target size, and animation is turned off for blurred
                // loads.
                requestBuilder.bitmapTransform(new Transformation[]{transformation, new CenterCrop(
                        this.context)});
                requestBuilder.dontAnimate();
            } else {
                requestBuilder.bitmapTransform(new Transformation[]{transformation});
            }
        // The same drawable serves as both the placeholder and the error image.
        requestBuilder.placeholder(placeholder);
        requestBuilder.error(placeholder);
        requestBuilder.into(target);
    }

    @Override
    public final void clear() {
        // Skips clearing until the engine reports that it is initialised, and uses SdkManager's
        // context rather than the one given to init.
        if (ImageEngine.isInitialized())
            Glide.get(SdkManager.getContext()).clearMemory();
    }

    final class ImageLoadTarget extends SimpleTarget<Bitmap> {
        private String url;

        private ImageLoadListener listener;

        @Override
        public final void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            // With a null listener the bitmap is simply dropped.
            if (this.listener != null)
                this.listener.onSuccess(this.url, bitmap);
        }

        public ImageLoadTarget(String url, ImageLoadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public final void onLoadFailed(Exception ex, Drawable placeholder) {
            // The listener receives only the URL, and the exception is not passed on.
            if (this.listener != null) {
                if (ex != null)
                    ex.getMessage();
                this.listener.onFailure(this.url);
            }
        }

        /**
         * No view is involved, so the placeholders for start and clear are ignored.
         */
        @Override
        public final void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public final void onLoadCleared(Drawable placeholder) {
        }
    }
}
