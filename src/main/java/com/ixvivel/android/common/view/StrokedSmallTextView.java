/*
 * Outlines text by pairing this TextView with a private second TextView, built from the same
 * attributes, whose paint strokes instead of fills in a fixed color and width. Each measure copies
 * this view's text into the stroke view, and each layout mirrors this view's padding and bounds
 * onto it. Each draw renders the stroke view first, so the normal fill lands on top. A static
 * cache keeps typefaces loaded from assets, so each successfully loaded file is read once per
 * process.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class StrokedSmallTextView extends TextView {

    private TextView strokeView = null;
    private TextPaint strokePaint;

    // default stroke color, stroke width
    private int strokeColor = Color.parseColor("#0676fe");
    private int strokeWidth = 5;

    private Context context;

    public StrokedSmallTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The stroke copy is inflated from the same attributes so its text size and other styling
        // match this view.
        this.strokeView = new TextView(context, attrs);
        this.context = context;
        init();
    }

    public StrokedSmallTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.strokeView = new TextView(context, attrs, defStyle);
        init();
    }

    private void init() {
        // TextView.getPaint returns the view's own paint, so strokePaint and p below are the same
        // object, and the typeface set on p also applies to the stroke.
        strokePaint = this.strokeView.getPaint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        TextPaint p = strokeView.getPaint();
        p.setAntiAlias(true);

        Typeface typeface = StrokedSmallTextView.loadTypeface("HelveticaInserat-Roman-SemiBold.ttf", context);
        if (typeface != null) {
            this.setTypeface(typeface);
            p.setTypeface(typeface);
        }
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // keep the stroke view's text in sync with this view's text
        final CharSequence strokeText = strokeView.getText();
        if (strokeText == null || !strokeText.equals(this.getText())) {
            strokeView.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width grows by one stroke width on each side to leave room for the outline; with the
        // default width of 5, 100 px of text measures 110 px.
        setMeasuredDimension(getMeasuredWidth() + strokeWidth * 2, getMeasuredHeight());
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        strokeView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        strokeView.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The stroke is drawn first and this view's fill second; in the other order the outline
        // would cover the glyph interiors.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        invalidate();
    }


    // cache of typefaces loaded from assets, keyed by file name
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(final String file, final Context context) {
        Typeface typeface = typefaceCache.get(file);
        // A failed load returns null without caching anything, so later calls for the same file
        // retry the asset.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), file);
            } catch (final Exception e) {
                return null;//载入内置字体错误
            }
            typefaceCache.put(file, typeface);
        }
        return typeface;
    }

}
