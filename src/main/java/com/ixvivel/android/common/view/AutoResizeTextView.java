/*
 * A TextView that shrinks its font until the text's StaticLayout fits the padded area. It steps
 * down 2px at a time from maxTextSize toward minTextSize (20px), and at that floor can cut the
 * text and add an ellipsis. Changes to the text or the size only set needsResize; the fitting
 * itself runs in onLayout and takes effect during that layout pass. maxTextSize follows the size
 * callers request through the setTextSize overrides, while the shrunken size is applied through
 * the base setter and leaves maxTextSize unchanged.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    private boolean ellipsizeEnabled = true;
    private float lastTextSize = 0.0f;
    private float lineSpacingExtra = 0.0f;
    private float lineSpacingMultiplier = 1.0f;
    private float maxTextSize;
    private float minTextSize = 20.0f;
    private boolean needsResize = false;

    public AutoResizeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The size from XML or the theme becomes the upper bound for fitting.
        this.maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        this.needsResize = true;
        // maxTextSize is 0 until the constructor assigns it, so the guard skips the reset for text
        // set before then; afterwards each new text starts fitting again from the full size.
        if (this.maxTextSize > 0.0f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.maxTextSize);
            this.lastTextSize = this.maxTextSize;
        }
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth || height != oldHeight) {
            this.needsResize = true;
        }
    }

    public void setTextSize(float size) {
        super.setTextSize(size);
        this.maxTextSize = getTextSize();
    }

    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.maxTextSize = getTextSize();
    }

    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || this.needsResize) {
            // Compound padding includes any compound drawables, so the text only gets the space
            // left between them.
            int availableWidth = (right - left) - (getCompoundPaddingLeft() + getCompoundPaddingRight());
            int availableHeight = (bottom - top) - (getCompoundPaddingBottom() + getCompoundPaddingTop());
            CharSequence text = getText();
            // Empty text, a zero-sized area or an unknown maximum skips fitting and leaves the
            // size as it is.
            if (text != null && text.length() != 0 && availableHeight > 0 && availableWidth > 0 && this.maxTextSize != 0.0f) {
                TextPaint paint = getPaint();
                float textSize = this.maxTextSize;
                if (this.lastTextSize > 0.0f) {
                    textSize = Math.min(this.maxTextSize, this.lastTextSize);
                }
                // Shrink in steps of 2px, down to the minimum size, until the text fits.
                int height;
                while (true) {
                    TextPaint textPaint = new TextPaint(paint);
                    textPaint.setTextSize(textSize);
                    height = new StaticLayout(text, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true).getHeight();
                    // With maxTextSize 25 the sizes tried are 25, 23, 21 and then 20, because each
                    // step is clamped to minTextSize.
                    if (height <= availableHeight || !(textSize > this.minTextSize)) {
                        break;
                    }
                    textSize = Math.max(textSize - 2.0f, this.minTextSize);
                }
                // Still too tall at the minimum size: cut the text after the last visible line and append an ellipsis.
                if (this.ellipsizeEnabled && textSize == this.minTextSize && height > availableHeight) {
                    TextPaint textPaint = new TextPaint(paint);
                    textPaint.setTextSize(textSize);
                    // This layout is built without extra font padding, and only its line positions
                    // are used for cutting.
                    StaticLayout staticLayout = new StaticLayout(text, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
                    if (staticLayout.getLineCount() > 0) {
                        // getLineForVertical gives the line that the bottom edge crosses; one line
                        // earlier is the last line that fits entirely, and -1 means not even the
                        // first line fits, so the text is cleared.
                        int lineForVertical = staticLayout.getLineForVertical(availableHeight) - 1;
                        if (lineForVertical < 0) {
                            setText("");
                        } else {
                            int lineStart = staticLayout.getLineStart(lineForVertical);
                            int lineEnd = staticLayout.getLineEnd(lineForVertical);
                            float lineWidth = staticLayout.getLineWidth(lineForVertical);
                            float measureText = textPaint.measureText("...");
                            // Drops one character per pass from the end of that line and
                            // remeasures until the line plus "..." fits the width.
                            while (((float) availableWidth) < lineWidth + measureText) {
                                lineEnd--;
                                lineWidth = textPaint.measureText(text.subSequence(lineStart, lineEnd + 1).toString());
                            }
                            // setText calls onTextChanged, which sets needsResize again and resets
                            // the size to maxTextSize; the steps below restore the fitted size and
                            // clear the flag afterwards.
                            setText(text.subSequence(0, lineEnd) + "...");
                        }
                    }
                }
                // Uses the base setter, so maxTextSize keeps its value.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Passes the stored spacing back through the override, which stores the same
                // values again.
                setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
                this.needsResize = false;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
