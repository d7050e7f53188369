/*
 * Splits its width into two colored bars whose shares come from comparing two values, and can
 * scroll a tiled pattern bitmap across either bar. setProgress and setColors store their inputs
 * and recompute segment widths once measuring has supplied a size, and every measure recomputes
 * them again. Starting either side launches one shared background thread that shifts the pattern
 * offsets by 5 px every 70 ms and posts redraws. The thread ends only when both sides are stopped
 * or the window stops being visible.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.sdk.R;

import tornevel.BitmapUtils;
import tornevel.ColorParser;

public class VsProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewWidth, viewHeight;

    private int leftColor = Color.parseColor("#e15158");
    private int rightColor = Color.parseColor("#464ae0");

    private int leftValue, rightValue;
    private int leftWidth, rightWidth;

    private int patternWidth;
    private Bitmap patternBitmap = null;

    private boolean leftRunning = false;
    private boolean rightRunning = false;
    private volatile Thread animThread = null;
    private boolean animating = false;

    private int leftOffset = 0;
    private int rightOffset = 0;

    public VsProgressBar(final Context context) {
        super(context);
        loadPattern(context);
    }

    public VsProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadPattern(context);
    }

    public VsProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadPattern(context);
    }

    private void loadPattern(final Context context) {
        patternBitmap = BitmapUtils.decodeResourceRetry(context, R.drawable.t5, 0);
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Both running flags are cleared first, because stopAnimation does nothing while either
        // side is still marked running.
        if (visibility != View.VISIBLE) {
            leftRunning = false;
            rightRunning = false;
            stopAnimation();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        updateSizes();
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth == 0 || viewHeight == 0) return;

        if (leftWidth > 0) {
            paint.setColor(leftColor);
            canvas.drawRect(0, 0, leftWidth, viewHeight, paint);
        }

        if (rightWidth > 0) {
            paint.setColor(rightColor);
            // The right bar always runs from leftWidth to the view's edge, so pixels lost to
            // integer rounding in the widths still get the right color.
            canvas.drawRect(leftWidth, 0, viewWidth, viewHeight, paint);
        }

        if (leftWidth > 0 && leftRunning && patternWidth > 0 && patternBitmap != null) {
            canvas.save();
            canvas.clipRect(0, 0, leftWidth, viewHeight);

            int sx2 = leftOffset + leftWidth;

            drawPattern(canvas, leftOffset, sx2, viewHeight, false);
            canvas.restore();
        }

        if (rightWidth > 0 && rightRunning && patternWidth > 0 && patternBitmap != null) {
            canvas.save();
            canvas.clipRect(leftWidth, 0, viewWidth, viewHeight);

            int sx2 = rightOffset + rightWidth;

            drawPattern(canvas, rightOffset, sx2, viewHeight, true);

            canvas.restore();
        }
    }

    private void drawPattern(final Canvas canvas, final int sx1, final int sx2, final int viewHeight, final boolean reverse) {
        Rect src = new Rect(0, 0, patternBitmap.getWidth(), patternBitmap.getHeight());

        // Two extra tiles cover partial tiles at both ends: a 95 px span with 10 px tiles draws 9
        // + 2 = 11 tiles.
        int count = (sx2 - sx1) / patternWidth + 2;
        // Reverse tiles are laid forward from sx1 and move left as rightOffset shrinks. Left tiles
        // are laid backward from sx2 and move right as leftOffset grows.
        if (reverse) {
            for (int i = 0; i < count; i++) {
                int x1 = i * patternWidth + sx1;
                int x2 = x1 + patternWidth;

                Rect dst = new Rect(x1, 0, x2, viewHeight);

                canvas.drawBitmap(patternBitmap, src, dst, paint);
            }
        } else {
            for (int i = 0; i < count; i++) {
                int x2 = sx2 - i * patternWidth;
                int x1 = x2 - patternWidth;

                Rect dst = new Rect(x1, 0, x2, viewHeight);

                canvas.drawBitmap(patternBitmap, src, dst, paint);
            }
        }
    }

    public final void setProgress(final int left, final int right) {
        leftValue = left;
        rightValue = right;
        updateSizes();
        invalidate();
    }

    public final void setColors(final String leftColor, final String rightColor) {
        this.leftColor = ColorParser.parseColor(leftColor, Color.WHITE);
        this.rightColor = ColorParser.parseColor(rightColor, Color.WHITE);
        updateSizes();
        invalidate();
    }

    private void updateSizes() {
        if (viewWidth == 0 || viewHeight == 0) return;

        computeSegments();

        // The tile keeps the bitmap's aspect ratio at the view's height: a 20 x 40 bitmap in a 20
        // px tall bar gives 10 px tiles.
        patternWidth = patternBitmap == null ? 0 : patternBitmap.getWidth() * viewHeight / patternBitmap.getHeight();
    }

    private void computeSegments() {
        double leftPercent;
        double rightPercent = 0;

        if (leftValue == rightValue) {
            leftWidth = viewWidth / 2;
            rightWidth = viewWidth / 2;
            return;
        }

        // When both values are positive, the smaller share is floored and the larger ceiled, so
        // the two always total 100. For example, 1 and 2 give 33 and 67.
        if (leftValue > 0 && rightValue > 0) {
            int sum = leftValue + rightValue;
            if (leftValue < rightValue) {
                leftPercent = Math.floor((double) leftValue * 100.0 / sum);
                rightPercent = Math.ceil((double) rightValue * 100.0 / sum);
            } else {
                leftPercent = Math.ceil((double) leftValue * 100.0 / sum);
                rightPercent = Math.floor((double) rightValue * 100.0 / sum);
            }
        } else if (leftValue < 0 && rightValue < 0) {
            // When both values are negative, the weights swap and negate, so the value nearer zero
            // gets the larger share. Left -1 and right -3 give 75 and 25.
            int leftWeight = -rightValue;
            int rightWeight = -leftValue;
            int sum = leftWeight + rightWeight;
            if (leftWeight < rightWeight) {
                leftPercent = Math.floor((double) leftWeight * 100.0 / sum);
                rightPercent = Math.ceil((double) rightWeight * 100.0 / sum);
            } else {
                leftPercent = Math.ceil((double) leftWeight * 100.0 / sum);
                rightPercent = Math.floor((double) rightWeight * 100.0 / sum);
            }
        } else {
            // Mixed signs, or a zero on one side, give the whole bar to the larger value.
            leftPercent = (leftValue < rightValue) ? 0 : 100;
            rightPercent = (leftValue < rightValue) ? 100 : 0;
        }
        // A 301 px bar at 33 and 67 gives 99 and 201 px.
        leftWidth = viewWidth * (int) leftPercent / 100;
        rightWidth = viewWidth * (int) rightPercent / 100;
    }

    public final void startLeft() {
        if (leftRunning) return;
        leftRunning = true;
        // The left pattern starts a full segment plus one tile to the left, so it sweeps in from
        // off-screen. After the thread wraps it, it cycles between 0 and patternWidth.
        leftOffset = -(leftWidth + patternWidth);
        startAnimation();
    }

    public final void stopLeft() {
        leftRunning = false;
        stopAnimation();
    }

    public final void startRight() {
        if (rightRunning) return;
        rightRunning = true;
        // The right pattern starts at the view's right edge. After that it restarts at leftWidth
        // each time it has moved one tile past it.
        rightOffset = viewWidth;
        startAnimation();
    }

    public final void stopRight() {
        rightRunning = false;
        stopAnimation();
    }

    private void startAnimation() {
        // Only one animation thread runs. A side started later just sets its flag, and the
        // existing loop picks it up.
        if (animThread != null) return;

        animating = true;
        animThread = new Thread() {
            @Override
            public final void run() {
                // Comparing animThread with this lets a thread that stopAnimation has detached
                // exit, even if a newer thread has since set animating back to true.
                while (animating && animThread == this) {
                    if (leftRunning) {
                        leftOffset += 5;
                        if (leftOffset >= patternWidth) leftOffset = 0;
                    }
                    if (rightRunning) {
                        rightOffset -= 5;
                        if (rightOffset <= leftWidth - patternWidth) rightOffset = leftWidth;
                    }
                    try {
                        postInvalidate();
                        sleep(70);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                postInvalidate();
            }
        };
        animThread.start();
    }

    private void stopAnimation() {
        if (leftRunning || rightRunning) return;

        animating = false;
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
    }

}
