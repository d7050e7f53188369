package com.ixvivel.android.modules.liveroom.banchat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvivel.sdk.R;

/**
 * Horizontal LinearLayout that, when rearFirst is set, gives width to its children from the last
 * one backwards.
 */
public class RearFirstLinearlayout extends LinearLayout {
  private int maxWidth;
  private boolean rearFirst = false;
  int childLeft, childTop, childRight, totalHeight;

  public RearFirstLinearlayout(Context context) {
    this(context, null);
  }

  public RearFirstLinearlayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray typedArray =
          context.obtainStyledAttributes(attrs,
              R.styleable.RearFirstLinearlayoutAttrs);
      // Attribute index 0 is rearFirst. It defaults to false and stays false when the view is
      // built without attributes.
      rearFirst = typedArray.getBoolean(0, false);
      typedArray.recycle();
    }
  }

  // Measures the children from the last one backwards, so the rear children get their width first.
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The normal pass runs first, so the height comes from plain LinearLayout measuring. Only the
    // width is reworked below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (getOrientation() == LinearLayout.HORIZONTAL && rearFirst) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = getMeasuredHeight();
      childLeft = childRight = childTop = totalHeight = 0;
      maxWidth = width;
      int realWidth = 0;
      int count = getChildCount();
      for (int i = count - 1; 0 <= i; i--) {
        View view = getChildAt(i);
        // Each child may take at most the space left of the child after it. With width 300 and no
        // right padding, a last child 100 wide leaves at most 200 for the one before it.
        int childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        // A height spec of 0 is UNSPECIFIED, so the child picks its own height.
        view.measure(childWidthMeasureSpec, 0);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        realWidth += w;
        childRight = computeChildRight(i, count, width);
        childLeft = childRight - w;
        // maxWidth 减少
        maxWidth = Math.max(childLeft, 0);
        totalHeight = childTop + h;
      }
      // The measured width is the sum of the child widths, capped at the available width.
      if (realWidth <= width) {
        setMeasuredDimension(realWidth, height);
      } else {
        setMeasuredDimension(width, height);
      }
    }
  }

  /**
   * Right edge of child beginIndex: the last child ends at availableWidth minus right padding, and
   * each earlier child ends where the following one starts. With width 300 and widths 50 and 100,
   * child 1 ends at 300 and child 0 at 200.
   */
  private int computeChildRight(int beginIndex, int totalCount, int availableWidth) {
    if (beginIndex < totalCount - 1) {
      int index = beginIndex + 1;
      int childRight = computeChildRight(index, totalCount, availableWidth);
      childRight -= getChildAt(index).getMeasuredWidth();
      return childRight;
    } else {
      return availableWidth - getPaddingRight();
    }
  }
}
