package com.ixvivel.android.common.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import tornevel.BoldStyleSpan;
import tornevel.SpanBuilder;

public class FakeBoldTextView extends TextView {

    public FakeBoldTextView(Context context) {
        this(context, null);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps plain text in a bold span before drawing. The bold span check makes this happen once,
     * so later frames skip setText.
     */
    @Override
    public boolean onPreDraw() {
        CharSequence text = getText();
        if (text.length() > 0 && (!(text instanceof Spanned)
                || ((Spanned) text).getSpans(0, text.length(), BoldStyleSpan.class).length == 0)) {
            setText(new SpanBuilder(text, new BoldStyleSpan()));
        }
        return super.onPreDraw();
    }
}
