package com.ixvivel.android.common.view.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Panel under the chat input that holds the emoticon pages; the chat input shows and hides it.
 */
public class EmoticonPanel extends FrameLayout {

    public EmoticonPanel(Context context) {
        super(context);
    }

    public EmoticonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
