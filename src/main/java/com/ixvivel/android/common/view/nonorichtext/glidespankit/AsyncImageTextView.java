package com.ixvivel.android.common.view.nonorichtext.glidespankit;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import tornevel.GlideImageSpan;

/**
 * TextView whose text may hold GlideImageSpans; each span loads its image into this view.
 */
public class AsyncImageTextView extends TextView {

    public AsyncImageTextView(Context context) {
        super(context);
    }

    public AsyncImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The image spans of the current text; empty for plain text. */
    public GlideImageSpan[] getImageSpans() {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            return ((Spanned) text).getSpans(0, text.length(), GlideImageSpan.class);
        }
        return new GlideImageSpan[0];
    }
}
