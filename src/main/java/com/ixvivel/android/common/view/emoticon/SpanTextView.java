package com.ixvivel.android.common.view.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for chat lines whose text is built from spans (emoticons, pictures, links).
 */
public class SpanTextView extends TextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
