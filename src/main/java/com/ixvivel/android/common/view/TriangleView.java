/*
 * Draws a single filled triangle that fills the view's box and points left, up, right or down
 * according to a direction attribute. All four paths are prebuilt for the current width and height
 * and rebuilt whenever measuring sets new positive dimensions, so onDraw only picks one by name.
 * Color and direction come from the TriangleView styleable. Without attributes the color is white
 * and the direction left, and any unrecognized direction is drawn as left.
 */
package com.ixvivel.android.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import tornevel.DisplayUtils;
import com.ixvivel.sdk.R;

public class TriangleView extends View {

    private Path leftPath;
    private Path topPath;
    private Path rightPath;
    private Path bottomPath;

    private int defaultWidth = 10;
    private int defaultHeight = 10;
    private int width;
    private int height;

    private Paint paint;

    /**
     * Never null: the default is left, and readAttributes replaces a missing or empty value with
     * left. This keeps the string switch in onDraw from failing.
     */
    private String direction = "left";

    public TriangleView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriangleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int color = Color.WHITE;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
            color = typedArray.getInteger(0, Color.WHITE);
            direction = typedArray.getString(1);
            if (TextUtils.isEmpty(direction)) {
                direction = "left";
            }
            typedArray.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // Paths are built here from the default size so the view can draw before its first
        // measure.
        width = DisplayUtils.dpToPx(getContext(), defaultWidth);
        height = DisplayUtils.dpToPx(getContext(), defaultHeight);

        buildPaths();
    }

    private void buildPaths() {
        leftPath = new Path();
        // Each path spans the box from 0 to width and 0 to height, with apex coordinates using
        // integer halves. For a 20 x 15 box the left triangle runs (20,0), (0,7), (20,15).
        leftPath.moveTo(width, 0);
        leftPath.lineTo(0, height / 2);
        leftPath.lineTo(width, height);
        leftPath.close();

        topPath = new Path();
        topPath.moveTo(width / 2, 0);
        topPath.lineTo(0, height);
        topPath.lineTo(width, height);
        topPath.close();

        rightPath = new Path();
        rightPath.moveTo(0, 0);
        rightPath.lineTo(width, height / 2);
        rightPath.lineTo(0, height);
        rightPath.close();

        bottomPath = new Path();
        bottomPath.moveTo(0, 0);
        bottomPath.lineTo(width, 0);
        bottomPath.lineTo(width / 2, height);
        bottomPath.close();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec is honored. AT_MOST and UNSPECIFIED both fall back to the default
        // size, even when an AT_MOST limit is smaller.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = DisplayUtils.dpToPx(getContext(), defaultWidth);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = DisplayUtils.dpToPx(getContext(), defaultHeight);
        }
        // A zero size from an exact spec keeps the paths from the previous size and lets View
        // choose its own measurement.
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
            buildPaths();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path;
        switch (direction) {
            case "left":
                path = leftPath;
                break;
            case "top":
                path = topPath;
                break;
            case "right":
                path = rightPath;
                break;
            case "bottom":
                path = bottomPath;
                break;
            default:
                path = leftPath;
                break;
        }
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
