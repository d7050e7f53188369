/*
 * Shows a horizontal row of medal images, taken either from bitmaps already in hand or from urls
 * loaded by the SDK image service. Each call to setBitmaps or setUrls clears the row and rebuilds
 * it at the given height. onMeasure sizes the row from the bitmap list when there is one.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.sdk.R;

import java.util.List;

import tornevel.SdkManager;

public class MedalsView extends LinearLayout {
  private List<Bitmap> bitmaps;
  private List<String> urls;
  private int iconSize = 0;

  public MedalsView(Context context) {
    super(context);
    this.setOrientation(HORIZONTAL);
  }

  public MedalsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setOrientation(HORIZONTAL);
  }

  public MedalsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setOrientation(HORIZONTAL);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Overrides the measured size with the sum of every usable bitmap's width scaled to iconSize,
    // ignoring the parent's specs. Example: a 60×30 bitmap at iconSize 20 adds 60 × 20 / 30 = 40.
    if (bitmaps != null && bitmaps.size() > 0) {
      int width = 0;
      if (bitmaps != null && bitmaps.size() > 0) {

        for (Bitmap bitmap : bitmaps) {

          if (bitmap != null && !bitmap.isRecycled()) {

            int bmWidth = bitmap.getWidth() * iconSize / bitmap.getHeight();
            width += bmWidth;
          }
        }
      }

      setMeasuredDimension(width, iconSize);
    }
  }

  public final void setBitmaps(List<Bitmap> bitmaps, int height) {
    this.bitmaps = bitmaps;
    iconSize = height;
    removeAllViews();
    if (this.bitmaps != null && this.bitmaps.size() > 0) {
      for (Bitmap bitmap : this.bitmaps) {
        if (bitmap != null && !bitmap.isRecycled()) {
          ImageView imageView = new ImageView(getContext());
          imageView.setImageBitmap(bitmap);

          int iconWidth = bitmap.getWidth();
          int iconHeight = bitmap.getHeight();

          LayoutParams layoutParams;

          // Scaled with the same integer maths as onMeasure. Square bitmaps and any with a zero
          // side get a height × height box instead.
          if (iconWidth > 0 && iconHeight > 0 && iconWidth != iconHeight) {
            iconWidth = iconWidth * height / iconHeight;
            layoutParams = new LayoutParams(iconWidth, height);
          } else {
            layoutParams = new LayoutParams(height, height);
          }
          addView(imageView, layoutParams);
        }
      }
    }
  }

  public final void setUrls(List<String> urls, int height) {
    this.urls = urls;
    // With bitmaps cleared, onMeasure falls back to LinearLayout's own measuring of these square
    // views. Empty urls are skipped.
    this.bitmaps = null;
    iconSize = height;
    removeAllViews();
    if (this.urls != null && this.urls.size() > 0) {
      for (String url : this.urls) {
        if (!TextUtils.isEmpty(url)) {
          ImageView imageView = new ImageView(getContext());
          SdkManager.getService().loadImage(url, imageView, R.drawable.g8);
          addView(imageView, new LayoutParams(height, height));
        }
      }
    }
  }
}
