package tornevel;

import android.content.res.Resources;

/**
 * Mutable holder with public fields and no validation.
 */
public final class ImageRequest {
    public FileSource fileSource;
    public BitmapSource bitmapSource;
    public int width;
    public int height;

    public ImageTransformation transformation;


    public Resources resources;
}
