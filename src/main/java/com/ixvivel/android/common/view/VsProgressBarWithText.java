/*
 * Draws a horizontal bar split into a left and a right coloured segment, sized by the shares of
 * leftValue and rightValue, with a percentage label at each end and an optional tiled stripe
 * bitmap over each segment. The pixel widths and label strings are cached by computePercentages,
 * which runs only through updateBitmapSize; onMeasure calls it, and so must anyone who changes the
 * values, before the view redraws. onDraw only reads those cached fields. When the window stops
 * being visible, both stripe flags are cleared and the animation thread is interrupted and
 * dropped.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixvivel.sdk.R;

import tornevel.BitmapUtils;

public class VsProgressBarWithText extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // value of the left side
    public long leftValue;
    // value of the right side
    public long rightValue;

    /**
     * Public and read on every draw, so a new colour shows at the next redraw.
     */
    public int leftColor = Color.parseColor("#e15158");
    public int rightColor = Color.parseColor("#464ae0");

    private int textColor = Color.parseColor("#ffffff");

    /**
     * Cached from onMeasure; while either is 0 the view is treated as unmeasured, and both onDraw
     * and updateBitmapSize return early.
     */
    private int width, height;

    private boolean leftAnimating = false;
    private boolean rightAnimating = false;
    private Thread animThread = null;
    private boolean running = false;
    /**
     * Start position of the stripe tiling for each side, passed to drawStripes as its anchor.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;
    private Bitmap stripeBitmap = null;
    /**
     * Bitmap width scaled so that its height fills the view height; 0 turns the stripes off in
     * onDraw.
     */
    private int stripeWidth = 0;

    /**
     * Pixel widths of the two segments, computed by computePercentages from width and the
     * percentages.
     */
    private int leftWidth;
    private int rightWidth;
    private String leftText = "";
    private String rightText = "";

    public VsProgressBarWithText(Context context) {
        super(context);
        loadBitmap(context);
    }

    public VsProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap(context);
    }

    public VsProgressBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap(context);
    }

    private void loadBitmap(final Context context) {
        // The result may be null; updateBitmapSize and onDraw both check for null before using it.
        stripeBitmap = BitmapUtils.decodeResourceRetry(context, R.drawable.t5, 0);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            leftAnimating = false;
            rightAnimating = false;
            if (!leftAnimating && !rightAnimating) {
                running = false;
                if (animThread != null) {
                    // Interrupting the thread and clearing the reference leaves no running
                    // animation tied to a hidden window.
                    animThread.interrupt();
                    animThread = null;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Recomputing here keeps the split and stripe size in step with every new measured size.
        updateBitmapSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            return;
        }

        if (leftWidth > 0) {
            paint.setColor(leftColor);
            canvas.drawRect(0, 0, leftWidth, height, paint);
        }

        if (rightWidth > 0) {
            paint.setColor(rightColor);
            // The right segment runs from leftWidth to the full width, so pixels lost to integer
            // division go to the right side: at width 101 and a 50/50 split, leftWidth is 50 and
            // the right rectangle covers 51 px.
            canvas.drawRect(leftWidth, 0, width, height, paint);
        }

        paint.setColor(textColor);
        // 9sp is converted to pixels for the current display density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getContext().getResources().getDisplayMetrics()));
        Rect bounds = new Rect();
        paint.getTextBounds(leftText, 0, leftText.length(), bounds);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Vertical centring: with height 30, top −10 and bottom 3, textHeight is 13, textOffset is
        // 8.5 and the baseline is 30 − 8.5 − 3 = 18.5, so the glyph box spans 8.5 to 21.5.
        float textOffset = (canvas.getHeight() - textHeight) / 2;
        float tx = canvas.getHeight() - textOffset - fontMetrics.bottom;
        canvas.drawText(leftText, 5, tx, paint);

        // draw right text
        paint.getTextBounds(rightText, 0, rightText.length(), bounds);
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textOffset = (getHeight() - textHeight) / 2;
        tx = canvas.getHeight() - textOffset - fontMetrics.bottom;
        // Right-aligned by subtracting the measured text width, with a 5 px margin that matches
        // the left label's x of 5.
        canvas.drawText(rightText, canvas.getWidth() - bounds.width() - 5, tx, paint);

        // draw left flash
        if (leftWidth > 0 && leftAnimating && stripeWidth > 0 && stripeBitmap != null) {
            canvas.save();
            // The clip keeps tiles that reach past leftWidth from painting over the right segment.
            canvas.clipRect(0, 0, leftWidth, height);
            int right = leftOffset + leftWidth;
            // Passing false tiles leftward, starting from right.
            drawStripes(canvas, leftOffset, right, height, false);
            canvas.restore();
        }

        // draw right flash
        if (rightWidth > 0 && rightAnimating && stripeWidth > 0 && stripeBitmap != null) {
            canvas.save();
            // Tiles drawn from rightOffset can start left of leftWidth; this clip hides them.
            canvas.clipRect(leftWidth, 0, width, height);
            int left = rightOffset + rightWidth;
            drawStripes(canvas, rightOffset, left, height, true);
            canvas.restore();
        }
    }

    /**
     * Each tile stretches the whole bitmap into a stripeWidth × height rectangle. The two extra
     * tiles in count let partial tiles at the ends still be filled: a span of 100 with stripeWidth
     * 30 gives 100/30 + 2 = 5 tiles, or 150 px. Reverse tiles rightward from left; otherwise tiles
     * go leftward from right, and tile i covers right − (i+1)·w to right − i·w.
     */
    private void drawStripes(Canvas canvas, int left, int right, int height, boolean reverse) {
        Rect src = new Rect(0, 0, stripeBitmap.getWidth(), stripeBitmap.getHeight());
        Rect dst;
        // Callers only reach here with stripeWidth > 0, which prevents division by zero.
        int count = (right - left) / stripeWidth + 2;
        if (reverse) {
            for (int i = 0; i < count; i++) {
                int l1 = left + stripeWidth * i;
                int l2 = l1 + stripeWidth;
                dst = new Rect(l1, 0, l2, height);
                canvas.drawBitmap(stripeBitmap, src, dst, paint);
            }
        } else {
            for (int i = 0; i < count; i++) {
                int l1 = right - stripeWidth * i;
                int l2 = l1 - stripeWidth;
                dst = new Rect(l2, 0, l1, height);
                canvas.drawBitmap(stripeBitmap, src, dst, paint);
            }
        }
    }

    public final void updateBitmapSize() {
        if (width == 0 || height == 0) {
            return;
        }
        computePercentages();
        // Multiplying before dividing keeps precision in integer math: a 40×80 bitmap at height 20
        // gives 40·20/80 = 10.
        stripeWidth = stripeBitmap == null ? 0 : stripeBitmap.getWidth() * height / stripeBitmap.getHeight();
    }

    private void computePercentages() {
        // Equal values split evenly; both positive or both negative split by share;
        // otherwise the larger side takes everything.

        if (leftValue == rightValue) {
            // This also covers both values being 0. For an odd width, the missing pixel is filled
            // by the right rectangle in onDraw.
            leftWidth = width / 2;
            rightWidth = width / 2;
            leftText = "50%";
            rightText = "50%";
            return;
        }
        int leftPercent, rightPercent;
        if (leftValue > 0 && rightValue > 0) {
            long leftWeight = leftValue;
            long rightWeight = rightValue;
            long sum = leftWeight + rightWeight;
            // The smaller side is floored and the larger side ceiled, so the labels add to 100:
            // values 1 and 2 give 33% and 67%.
            if (leftValue < rightValue) {
                leftPercent = (int) Math.floor(leftWeight * 100D / sum);
                rightPercent = (int) Math.ceil(rightWeight * 100D / sum);
            } else {
                leftPercent = (int) Math.ceil(leftWeight * 100D / sum);
                rightPercent = (int) Math.floor(rightWeight * 100D / sum);
            }
        } else if (leftValue < 0 && rightValue < 0) {
            // The weights are swapped and negated, so the value nearer zero gets the larger share:
            // left −1 and right −3 give weights 3 and 1, which makes 75% and 25%.
            long leftWeight = -rightValue;
            long rightWeight = -leftValue;
            long sum = leftWeight + rightWeight;
            if (leftWeight < rightWeight) {
                leftPercent = (int) Math.floor(leftWeight * 100D / sum);
                rightPercent = (int) Math.ceil(rightWeight * 100D / sum);
            } else {
                leftPercent = (int) Math.ceil(leftWeight * 100D / sum);
                rightPercent = (int) Math.floor(rightWeight * 100D / sum);
            }
        } else {
            // Mixed signs, or one side 0: the larger value takes everything, so left 0 and right 5
            // gives 0% and 100%.
            if (leftValue < rightValue) {
                leftPercent = 0;
                rightPercent = 100;
            } else {
                leftPercent = 100;
                rightPercent = 0;
            }
        }
        // For example, width 300 at 67% gives 201 px.
        leftWidth = width * leftPercent / 100;
        rightWidth = width * rightPercent / 100;
        leftText = leftPercent + "%";
        rightText = rightPercent + "%";
    }
}
