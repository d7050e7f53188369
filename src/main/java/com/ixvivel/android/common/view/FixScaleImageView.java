/*
 * ImageView whose height follows its measured width through aspectRatio, with the image stretched
 * to fill that box.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvivel.sdk.R;

/**
 * {@link android.widget.ImageView} 支持用户设置高宽比
 */
public class FixScaleImageView extends ImageView {
    /**
     * Height divided by width; 0 or below leaves ImageView's own measurement alone. The field is
     * public, so a change needs a new layout pass to take effect.
     */
    public float aspectRatio = 0;

    public FixScaleImageView(Context context) {
        this(context, null);
    }

    public FixScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixScaleImageView, 0, 0);
        aspectRatio = a.getFloat(0, 0);
        a.recycle();
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Rounds to nearest: width 300 with ratio 0.5625 gives 168.75 + 0.5, which truncates
            // to 169.
            int height = (int) (width * aspectRatio + 0.5f);
            setMeasuredDimension(width, height);
        }
    }
}
