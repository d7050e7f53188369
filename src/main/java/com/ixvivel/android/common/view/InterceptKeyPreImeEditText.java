/*
 * EditText that can hand every key event arriving before the input method to a KeyPreImeListener.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class InterceptKeyPreImeEditText extends EditText {
    private KeyPreImeListener listener;

    public InterceptKeyPreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptKeyPreImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyPreImeListener(KeyPreImeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (listener != null) {
            // The listener's answer replaces the default one. The key code and event are not
            // passed on, so the listener cannot tell which key arrived.
            return listener.onKeyPreImeIntercept();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyPreImeListener {
        boolean onKeyPreImeIntercept();
    }
}
