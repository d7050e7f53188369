/*
 * ImageView that recomputes its image matrix every time its frame is set, but only while the scale
 * type is MATRIX.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Scales the image to fill the view, anchored at the top-left corner
 */
public class FitTopImageView extends ImageView {

  public FitTopImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FitTopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected boolean setFrame(int l, int t, int r, int b) {
    boolean frame = super.setFrame(l, t, r, b);
    // Other scale types are left to ImageView. Drawables reporting a zero or negative intrinsic
    // size skip the matrix.
    if (getScaleType() == ScaleType.MATRIX) {
      if (getDrawable() != null) {
        Matrix matrix = getImageMatrix();
        float width = getWidth();
        float drawable_width = getDrawable().getIntrinsicWidth();
        float height = getHeight();
        float drawable_height = getDrawable().getIntrinsicHeight();
        if (drawable_width <= 0 || drawable_height <= 0) {
          return frame;
        }
        float scale_factor_width = width / drawable_width;
        float scale_factor_height = height / drawable_height;

        // The larger factor makes the image cover the whole view, cropping past the right or
        // bottom edge. Example: a 100×200 view with a 50×50 image gives factors 2 and 4; scale 4
        // makes the image 200×200 with 100 px cut off on the right.
        float scale_factor =
            scale_factor_width > scale_factor_height ? scale_factor_width : scale_factor_height;
        matrix.setScale(scale_factor, scale_factor, 0f, 0f);
        setImageMatrix(matrix);
      }
    }
    return frame;
  }
}
