/*
 * Glide transformation that crops the source to a centred square and paints it as an anti-aliased
 * circle into a pooled or new ARGB_8888 bitmap.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class CircleCropTransformation implements Transformation<Bitmap> {
  private BitmapPool bitmapPool;
  
  public CircleCropTransformation(Context context) {
    this(Glide.get(context).getBitmapPool());
  }
  
  private CircleCropTransformation(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }
  
  @Override
  public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
    Bitmap source = resource.get();
    int size = Math.min(source.getWidth(), source.getHeight());
    // The offsets centre the square: a 300x200 source gives size 200, dx 50 and dy 0, so columns
    // 50 to 249 fill the circle.
    int dx = (source.getWidth() - size) / 2;
    int dy = (source.getHeight() - size) / 2;
    Bitmap output = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
    if (output == null)
      output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888); 
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    // Translating the shader by the negative offsets moves the square's top-left corner to the
    // canvas origin, so a square source needs no matrix.
    if (dx != 0 || dy != 0) {
      Matrix matrix = new Matrix();
      matrix.setTranslate(-dx, -dy);
      bitmapShader.setLocalMatrix(matrix);
    } 
    paint.setShader(bitmapShader);
    paint.setAntiAlias(true);
    // The centre and radius are both half the side, so the circle touches all four edges.
    float radius = size / 2.0F;
    canvas.drawCircle(radius, radius, radius, paint);
    return BitmapResource.obtain(output, this.bitmapPool);
  }
  
  @Override
  public final String getId() {
    // A constant id is enough because this transformation takes no parameters.
    return "CropCircleTransformation()";
  }
}
