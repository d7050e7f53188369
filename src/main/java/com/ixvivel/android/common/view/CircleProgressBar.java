/*
 * Draws a circular progress indicator as arcs that start at the top (-90 degrees) and run
 * clockwise. The constructor reads XML attributes into an ArcState holding three paints and their
 * shared stroke and fill settings, onSizeChanged turns the view size into the arc rectangles, and
 * onDraw sweeps each arc by its share of max. The filled flag decides whether the arcs are pie
 * wedges or stroked rings.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixvivel.sdk.R;

public class CircleProgressBar extends View {
    private int centerX = 0;
    private int centerY = 0;
    private float strokeWidth = 0.0F;
    private Drawable backgroundDrawable;
    /**
     * Holds the paints and rectangles that onSizeChanged fills and onDraw reads.
     */
    private ArcState paints = new ArcState();
    private ProgressSettings settings = new ProgressSettings();
    private int max = 100;
    private int secondaryProgress = 0;
    private int progress = 0;

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CIRCLE_PROGRESS_BAR);
        // Indexes 0 to 2 give max, secondary progress and progress; index 5 chooses filled wedges
        // (the default) or stroked rings.
        this.max = typedArray.getInt(0, 100);
        this.secondaryProgress = typedArray.getInt(1, 0);
        this.progress = typedArray.getInt(2, 0);
        boolean filled = typedArray.getBoolean(5, true);
        // The stroke width defaults to 2dp converted to pixels; unit 1 of applyDimension is
        // density-independent pixels.
        int dimension = (int) typedArray.getDimension(9, (int) TypedValue.applyDimension(1, 2.0F,
                getResources().getDisplayMetrics()));
        ArcState arcState = this.paints;
        arcState.filled = filled;
        if (filled) {
            arcState.progressPaint.setStyle(Paint.Style.FILL);
            arcState.trackPaint.setStyle(Paint.Style.FILL);
            arcState.centerPaint.setStyle(Paint.Style.FILL);
        } else {
            arcState.progressPaint.setStyle(Paint.Style.STROKE);
            arcState.trackPaint.setStyle(Paint.Style.STROKE);
            arcState.centerPaint.setStyle(Paint.Style.STROKE);
        }
        // Only the stroked style reads the center fill flag (index 4) and its color (index 3), and
        // only it applies the stroke width.
        if (!filled) {
            if (typedArray.getBoolean(4, false)) {
                int centerColor = typedArray.getColor(3, -13312);
                arcState.centerPaint.setColor(centerColor);
                // The center paint goes back to FILL so the full circle onDraw paints is solid,
                // even though the other two paints stroke.
                arcState.centerPaint.setStyle(Paint.Style.FILL);
                arcState.hasCenterFill = true;
            }
            arcState.progressPaint.setStrokeWidth(dimension);
            arcState.trackPaint.setStrokeWidth(dimension);
            arcState.centerPaint.setStrokeWidth(dimension);
            arcState.strokeWidth = dimension;
        }
        int color = typedArray.getColor(6, -13312);
        arcState.progressPaint.setColor(color);
        if (arcState.trackPaint.getColor() == 0) {
            // Translucent variant of the progress color.
            arcState.trackPaint.setColor((color & 0xffffff) | 0x66000000);
        }
        // The track color from index 8 is applied only when a progress color was given at index 6.
        if (typedArray.hasValue(6)) {
            int value = typedArray.getColor(8, -13312);
            this.paints.trackPaint.setColor(value);
        }
        // Index 7 gives an inset in pixels, default 0; a nonzero inset makes onSizeChanged ignore
        // padding.
        this.paints.inset = (int) typedArray.getDimension(7, (int) TypedValue.applyDimension
                (1, 0.0F, getResources().getDisplayMetrics()));
        typedArray.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A background's minimum size replaces the measure spec sizes.
        this.backgroundDrawable = getBackground();
        if (this.backgroundDrawable != null) {
            width = this.backgroundDrawable.getMinimumWidth();
            height = this.backgroundDrawable.getMinimumHeight();
        }
        this.centerX = width / 2;
        this.centerY = height / 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width, heightMeasureSpec));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.paints.inset != 0) {
            // Half the stroke width is added on each side so a stroke centered on the arc's edge
            // stays inside the view. Example: w 100, stroke 4, inset 6 give left 8 and right 92.
            // strokeWidth is an int, so an odd width loses half a pixel.
            this.paints.outerBounds.set(this.paints.inset + (this.paints.strokeWidth / 2),
                    (this.paints.strokeWidth / 2) + this.paints.inset,
                    (w - (this.paints.strokeWidth / 2)) - this.paints.inset,
                    (h - (this.paints.strokeWidth / 2)) - this.paints.inset);
            // fillBounds ignores the inset and is set only in this branch.
            this.paints.fillBounds.set(this.paints.strokeWidth / 2, this.paints.strokeWidth / 2,
                    w - (this.paints.strokeWidth / 2), h - (this.paints.strokeWidth / 2));
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Without an inset, the padding takes its place.
        this.paints.outerBounds.set(((this.paints.strokeWidth / 2) + paddingLeft),
                ((this.paints.strokeWidth / 2) + paddingTop),
                ((w - paddingRight) - (this.paints.strokeWidth / 2)),
                ((h - paddingBottom) - (this.paints.strokeWidth / 2)));
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: max 100 and secondaryProgress 25 give 90 degrees; the float cast keeps the
        // ratio from truncating to 0.
        float progressAngle = (float) this.progress / this.max * 360.0F;
        float secondaryAngle = (float) this.secondaryProgress / this.max * 360.0F;
        if (this.paints.hasCenterFill) {
            canvas.drawArc(this.paints.fillBounds, 0.0F, 360.0F, this.paints.hasCenterFill, this.paints
                    .centerPaint);
        } else {
            // The center paint sweeps what follows the secondary arc: with 90 degrees it starts at
            // 0 and sweeps 270, so the two arcs meet without overlap.
            canvas.drawArc(this.paints.outerBounds, secondaryAngle + -90.0F, 360.0F - secondaryAngle, this.paints
                    .filled, this.paints.centerPaint);
            // The track paint covers the progress angle from the top; the progressPaint arc for
            // secondaryProgress is drawn last and sits on top of it.
            canvas.drawArc(this.paints.outerBounds, -90.0F, progressAngle, this.paints.filled, this
                    .paints.trackPaint);
        }
        canvas.drawArc(this.paints.outerBounds, -90.0F, secondaryAngle, this.paints.filled, this
                .paints.progressPaint);
    }

    final class ProgressSettings {
        public boolean enabled = false;
        public int offset = 0;
        public int sweepLimit = 50;
        public float scale = 0.0F;
    }

    final class ArcState {
        public RectF outerBounds = new RectF();
        public RectF fillBounds = new RectF();
        public boolean filled = true;
        public boolean hasCenterFill = false;
        public int inset = 0;
        public int strokeWidth = 0;
        public int defaultColor = -13312;
        public int startAngle = -90;
        public Paint progressPaint = new Paint();
        public Paint trackPaint;
        public Paint centerPaint;

        /**
         * All three paints are anti-aliased and start as fills with width 0; the view's
         * constructor then overrides their style, width and colors.
         */
        public ArcState() {
            this.progressPaint.setAntiAlias(true);
            this.progressPaint.setStyle(Paint.Style.FILL);
            this.progressPaint.setStrokeWidth(this.strokeWidth);
            this.progressPaint.setColor(this.defaultColor);
            this.trackPaint = new Paint();
            this.trackPaint.setAntiAlias(true);
            this.trackPaint.setStyle(Paint.Style.FILL);
            this.trackPaint.setStrokeWidth(this.strokeWidth);
            this.trackPaint.setColor(this.defaultColor);
            this.centerPaint = new Paint();
            this.centerPaint.setAntiAlias(true);
            this.centerPaint.setStyle(Paint.Style.FILL);
            this.centerPaint.setStrokeWidth(this.strokeWidth);
            this.centerPaint.setColor(-1);
        }
    }
}
