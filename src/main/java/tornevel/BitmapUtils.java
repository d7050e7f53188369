/*
 * Decodes bitmaps from app resources or files, optionally downsampled to a requested size, and
 * wraps bitmaps in drawables. The two sampled decoders share one two-pass pattern: a bounds-only
 * decode fills outWidth and outHeight, calculateInSampleSize turns them into a sample factor, and
 * a second decode uses it. In those two methods a failed decode, including an Error, is printed
 * and yields null. decodeResourceRetry instead raises its sample size after each Error until a
 * decode returns.
 */
package tornevel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class BitmapUtils {
    public static Drawable toDrawable(Bitmap bitmap) {
        // A null bitmap gives null rather than an empty drawable.
        if (null == bitmap) return null;
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        if (null == res) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sizing happens only when both requested sizes are positive, which also keeps
        // calculateInSampleSize from dividing by zero; otherwise the default options decode at
        // full size.
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // This must be reset, or the second decode would only fill in bounds and return no
            // bitmap.
            options.inJustDecodeBounds = false;
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeSampledFile(File file, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // A missing file returns null without any decode; a null file throws here.
        if (file.exists()) {
            String path = file.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (reqWidth > 0 && reqHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
            }
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap decodeResourceRetry(Context context, int resId, int sample) {
        // On an Error (e.g. out of memory) retry with a doubled sample size
        while (true) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size is 2 to the power of sample, so 0 decodes at full size, 1 halves
                // each side and 2 quarters it. The loop ends only through a return: a decode
                // result, or null on an Exception.
                options.inSampleSize = (int) Math.pow(2.0, sample);
                return BitmapFactory.decodeResource(context.getResources(), resId, options);
            } catch (Exception e) {
                return null;
            } catch (Error e) {
                // A collection is requested before the next attempt with the larger sample.
                System.gc();
                ++sample;
            }
        }
    }

    /**
     * The ratios are integer divisions, made float afterwards. For example, 4000x3000 against
     * 1000x1000 gives 4 and 3, so the sample size is 4. Callers only pass positive
     * sizes, so there is no division by zero.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        int inSampleSize = 1;

        // An image already within both requested bounds keeps sample size 1.
        if (outWidth > reqWidth || outHeight > reqHeight) {
            final float widthRatio = outWidth / reqWidth;
            final float heightRatio = outHeight / reqHeight;

            // The larger ratio wins. For 1500x900 against 1000x1000 the integer ratios are 1 and
            // 0, so the sample size is 1 and the width stays above the request.
            inSampleSize = Math.round(widthRatio > heightRatio ? widthRatio : heightRatio);
        }
        return inSampleSize;
    }
}
