/*
 * A TextureView that, once aspectRatio is positive, changes its measured size to match that ratio
 * and then centers itself in its parent during layout. While aspectRatio keeps its initial -1,
 * measuring is left entirely to TextureView. fitMode chooses whether the corrected size shrinks to
 * fit inside the offered size or grows to cover it.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AspectTextureView extends TextureView {
    private double aspectRatio = -1.0d;
    // 0: keep the given size, 1: shrink to fit inside it, 2: grow to fill it
    private int fitMode = 2;

    public AspectTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AspectTextureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio > 0.0d) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            double widthValue = (double) width;
            double heightValue = (double) height;
            // diff compares the wanted ratio with the offered one: with aspectRatio 16/9 ≈ 1.778
            // and an offered 1000x1000, diff = 1.778 / 1.0 - 1 ≈ 0.78, so the wanted shape is
            // wider than offered.
            double diff = this.aspectRatio / (widthValue / heightValue) - 1.0d;
            // Offers within 1% of the ratio, and fitMode 0, keep the parent's specs unchanged.
            if (Math.abs(diff) > 0.01d && this.fitMode != 0) {
                if (this.fitMode == 1) {
                    if (diff > 0.0d) {
                        // Continuing the 1000x1000 example: mode 1 keeps the width and cuts the
                        // height to 1000 / 1.778 = 562.
                        height = (int) (widthValue / this.aspectRatio);
                    } else {
                        width = (int) (heightValue * this.aspectRatio);
                    }
                } else if (this.fitMode == 2) {
                    if (diff > 0.0d) {
                        // Mode 2 keeps the height and widens instead: 1000 * 1.778 = 1777 wide,
                        // larger than the parent.
                        width = (int) (heightValue * this.aspectRatio);
                    } else {
                        height = (int) (widthValue / this.aspectRatio);
                    }
                }
                // 1073741824 is MeasureSpec.EXACTLY, so TextureView takes the corrected width and
                // height as they are.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, 1073741824);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, 1073741824);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void layout(int left, int top, int right, int bottom) {
        View view = (View) getParent();
        if (view != null) {
            int parentWidth = view.getMeasuredWidth();
            int parentHeight = view.getMeasuredHeight();
            int measuredWidth = getMeasuredWidth();
            // Centers the measured size in the parent: a 1777-wide view in a 1000-wide parent gets
            // left = (1000 - 1777) / 2 = -388, so the overflow is cropped evenly on both sides.
            top = (parentHeight - getMeasuredHeight()) / 2;
            left = (parentWidth - measuredWidth) / 2;
            right += left;
            bottom += top;
        }
        super.layout(left, top, right, bottom);
    }
}
