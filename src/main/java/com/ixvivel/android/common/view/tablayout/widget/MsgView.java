/*
 * Draws a TextView on a rounded, stroked GradientDrawable. Its fill color, stroke width, stroke
 * color and corner radius come from styled attributes that the constructor reads once. Each layout
 * pass and each setBackgroundColor call restyles the one shared drawable and installs it as the
 * background. When the half-height flag is set, the corner radius is recomputed from the laid-out
 * height before restyling. When the equal-size flag is set, measurement forces a square once the
 * view has a size.
 */
package com.ixvivel.android.common.view.tablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public class MsgView extends TextView {
  private int strokeWidth;
  private int cornerRadius;
  private int strokeColor;
  private int fillColor;

  private boolean isRadiusHalfHeight;
  private boolean isWidthHeightEqual;

  private Context context;
  /**
   * Reused across rebuilds; only the StateListDrawable that wraps it is new each time.
   */
  private GradientDrawable bgDivDrawable = new GradientDrawable();

  public MsgView(Context context) {
    this(context, null);
  }

  public MsgView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Indices are positions in R.styleable.x. Unset attributes default to 0 or false.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.x);
    fillColor = ta.getColor(0, 0);
    cornerRadius = ta.getDimensionPixelSize(1, 0);
    strokeWidth = ta.getDimensionPixelSize(5, 0);
    strokeColor = ta.getColor(4, 0);
    isRadiusHalfHeight = ta.getBoolean(2, false);
    isWidthHeightEqual = ta.getBoolean(3, false);
    ta.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width and height are zero until the first layout, so the first measure pass uses the
    // parent's specs and only later passes go square. For example, a 30x48 view is then measured
    // as exactly 48x48.
    if (isWidthHeightEqual && getWidth() > 0 && getHeight() > 0) {
      int max = Math.max(getWidth(), getHeight());
      int measureSpec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
      super.onMeasure(measureSpec, measureSpec);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (isRadiusHalfHeight) {
      // Integer division runs before scaling: height 41 at density 2 gives 20 * 2 + 0.5 = 40.5,
      // truncated to 40.
      cornerRadius = (int) (getHeight() / 2 * context.getResources().getDisplayMetrics().density + 0.5f);
      updateBackgroundDrawable();
    } else {
      updateBackgroundDrawable();
    }
  }

  /**
   * background color or background drawable can't be used directly
   */
  @Override public void setBackgroundColor(int color) {
    // The color becomes the fill of the rounded drawable, so the corner radius and stroke are
    // kept.
    this.fillColor = color;
    updateBackgroundDrawable();
  }

  /**
   * Corner radius and stroke width come from the fields, so changes to them take effect on the
   * next call.
   */
  private void applyStyle(GradientDrawable gradientDrawable, int bgColor, int strokeColor) {
    gradientDrawable.setColor(bgColor);
    gradientDrawable.setCornerRadius(cornerRadius);
    gradientDrawable.setStroke(strokeWidth, strokeColor);
  }

  private void updateBackgroundDrawable() {
    StateListDrawable bg = new StateListDrawable();
    applyStyle(bgDivDrawable, fillColor, strokeColor);
    // The drawable is registered only for the not-pressed state.
    bg.addState(new int[] { -android.R.attr.state_pressed }, bgDivDrawable);
    // setBackground needs API 16; older versions fall back to setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      setBackground(bg);
    } else {
      setBackgroundDrawable(bg);
    }
  }
}
