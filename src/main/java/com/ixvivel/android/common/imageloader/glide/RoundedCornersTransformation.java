/*
 * Rounds the corners of each bitmap Glide hands it. The result is a bitmap the same size as the
 * source, taken from Glide's bitmap pool when one fits and painted through a shader of the source,
 * and getId keys the cache by radius.
 */
package com.ixvivel.android.common.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Draws the whole source with its four corners rounded by radius pixels.
 */
public final class RoundedCornersTransformation implements Transformation<Bitmap> {
  private BitmapPool bitmapPool;

  private int radius;

  public RoundedCornersTransformation(Context context, int radius) {
    // The pool comes from Glide's singleton for the context, so output bitmaps can be reused
    // across loads.
    this.bitmapPool = Glide.get(context).getBitmapPool();
    this.radius = radius;
  }

  @Override
  public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
    Bitmap source = resource.get();
    int width = source.getWidth();
    int height = source.getHeight();
    Bitmap output = this.bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
    // The pool gives null when it holds no bitmap of that size and config, and a new bitmap is
    // then created.
    if (output == null)
      output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    // CLAMP maps source pixels one to one here because the output and the source share a size;
    // edge pixels would only repeat beyond the bounds.
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    canvas.drawRoundRect(new RectF(0, 0, width, height), this.radius, this.radius, paint);
    return BitmapResource.obtain(output, this.bitmapPool);
  }

  /**
   * The radius is part of the id, so each radius gets its own cache entry.
   */
  @Override
  public final String getId() {
    return "RoundedCornersTransformation(radius=" + this.radius + ")";
  }
}
