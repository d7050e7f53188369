/*
 * Relative layout that infers soft keyboard show and hide from its own height changes and reports
 * them to a public listener. State is kept across onSizeChanged calls. The first non-empty height
 * is the base, a change in screen height re-bases it, and later height changes at unchanged width
 * are classified against that base.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tornevel.Logger;
import tornevel.DisplayUtils;

public class ResizeLayout extends RelativeLayout {
    private boolean keyboardVisible;
    private boolean initialized;
    private int baseHeight;
    private int heightOffset;
    private int lastMetric;

    public interface OnResizeListener {
        /**
         * @param state  -3 when the keyboard is shown or changes height, -2 when it is hidden
         * @param height height change
         */
        void onResize(int state, int height);
    }

    public OnResizeListener listener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes come from passes before real bounds exist and must not become the base
        // height.
        if (h == 0 || w == 0) {
            return;
        }

        if (!initialized) {
            initialized = true;
            baseHeight = h;//第一次一进入为正常高度
            lastMetric = DisplayUtils.getScreenHeight(getContext());
            return;
        }

        int metric = DisplayUtils.getScreenHeight(getContext());

        // 屏幕高度变化时重新记录基准高度
        if (lastMetric != metric) {
            lastMetric = metric;
            if (!keyboardVisible) {
                baseHeight = h;
            } else {
                // While shown, the base is rebuilt as the new height plus the last offset,
                // estimating the full height under the new screen size.
                baseHeight = h + heightOffset;
            }
            return;
        }

        // Width changes are treated as rotation or resizing, not keyboard movement.
        if (w != oldw) {
            return;
        }

        //keyboard show
        if (oldh == baseHeight) {
            keyboardVisible = true;
            heightOffset = oldh - h;
            if (listener != null) {
                listener.onResize(-3, heightOffset);
            }
        } else if (keyboardVisible && baseHeight == h) {//keyboard hide
            keyboardVisible = false;
            // h minus oldh is positive here; e.g. 1100 back to 1800 reports -2 with 700.
            heightOffset = h - oldh;
            if (listener != null) {
                listener.onResize(-2, heightOffset);
            }
        } else if (keyboardVisible) {//键盘显示时高度变化
            // A height change while shown reports -3 with the new total distance from the base.
            heightOffset = baseHeight - h;
            if (listener != null) {
                listener.onResize(-3, heightOffset);
            }
        } else {
            // A change that does not start at the base height while the keyboard is hidden is only
            // logged.
            Logger.logDebug("ResizeLayout", "未知情况");
        }
    }
}
