/*
 * Mutable holder for an image request: a file or bitmap source, a target size, an optional
 * transformation and resources.
 */
package tornevel;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class ImageRequest {
    public FileSource fileSource;
    public BitmapSource bitmapSource;
    public int width;
    public int height;

    public Transformation<Bitmap> transformation;


    public Resources resources;
}
