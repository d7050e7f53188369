/*
 * Glide transformation that redraws the source at its own size and config through a PorterDuff
 * SRC_ATOP colour filter, drawing into a pooled or new bitmap.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class ColorFilterTransformation implements Transformation<Bitmap> {
  private BitmapPool bitmapPool;
  
  private int color;
  
  public ColorFilterTransformation(Context context) {
    this(Glide.get(context).getBitmapPool());
  }
  
  private ColorFilterTransformation(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
    // -1 is the ARGB int 0xFFFFFFFF, opaque white, and nothing here changes it.
    this.color = -1;
  }
  
  @Override
  public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
    Bitmap source = resource.get();
    int width = source.getWidth();
    int height = source.getHeight();
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    // getConfig can return null, and in that case the output uses ARGB_8888.
    if (source.getConfig() != null)
      config = source.getConfig(); 
    Bitmap output = this.bitmapPool.get(width, height, config);
    if (output == null)
      output = Bitmap.createBitmap(width, height, config); 
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    // SRC_ATOP applies the colour only where the source has alpha, so with opaque white every
    // visible pixel turns white and keeps its own transparency.
    paint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_ATOP));
    canvas.drawBitmap(source, 0.0F, 0.0F, paint);
    return BitmapResource.obtain(output, this.bitmapPool);
  }
  
  @Override
  public final String getId() {
    return "ColorFilterTransformation(color=" + this.color + ")";
  }
}
