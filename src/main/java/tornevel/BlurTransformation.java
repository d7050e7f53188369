/*
 * Glide bitmap transformation that draws the source into a pooled or new ARGB_8888 bitmap, shrunk
 * by the sampling factor, and then blurs it with StackBlur at a fixed radius. The public
 * constructor passes Glide's shared bitmap pool and sampling 1. getId puts radius and sampling
 * into Glide's cache key.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class BlurTransformation implements Transformation<Bitmap> {
  private static final String[] DEVICE_BLACKLIST = new String[] { "Redmi_Note_2", "Redmi_Note_3", "i5C", "HTC_One", "Andromax_A16C3H", "Z00AD", "Z008D", "Z00D", "Z008", "P01Y" };
  
  private static int defaultRadius = 23;
  
  private static int defaultSampling = 1;
  
  private Context context;
  
  private BitmapPool bitmapPool;
  
  private int radius;
  
  private int sampling;
  
  public BlurTransformation(Context context) {
    this(context, Glide.get(context).getBitmapPool(), defaultSampling);
  }
  
  private BlurTransformation(Context context, BitmapPool bitmapPool, int sampling) {
    this.context = context.getApplicationContext();
    this.bitmapPool = bitmapPool;
    // Every instance blurs with radius 100, and both transform and getId read this field.
    this.radius = 100;
    this.sampling = sampling;
  }
  
  @Override
  public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
    Bitmap bitmap = resource.get();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // Integer division by sampling: a 400x300 source with sampling 1 stays 400x300, while sampling
    // 4 would give 100x75.
    int scaledWidth = width / this.sampling;
    int scaledHeight = height / this.sampling;
    Bitmap output = this.bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    if (output == null)
      output = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888); 
    Canvas canvas = new Canvas(output);
    // Scaling the canvas by the same factor makes the whole source fit the smaller bitmap when it
    // is drawn at the origin.
    canvas.scale(1.0F / this.sampling, 1.0F / this.sampling);
    Paint paint = new Paint();
    // Flag 2 is Paint.FILTER_BITMAP_FLAG, which filters the bitmap when it is scaled.
    paint.setFlags(2);
    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    return BitmapResource.obtain(StackBlur.blurBitmap(output, this.radius), this.bitmapPool);
  }
  
  @Override
  public final String getId() {
    return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
  }
}
