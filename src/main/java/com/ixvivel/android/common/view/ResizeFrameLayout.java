/*
 * Frame layout that watches its own height to track whether the soft keyboard is up, keeping a
 * base height, an offset and the last screen height across onSizeChanged calls. The first
 * non-empty size sets the base height, a change in screen height re-bases it, and width changes
 * are skipped. A shrink that starts at the base height counts as the keyboard showing. A return to
 * the base height counts as hiding, and a change while it is shown updates the offset.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import tornevel.Logger;
import tornevel.DisplayUtils;

/**
 * 根据高度变化判断键盘的弹起与收起
 */
public class ResizeFrameLayout extends FrameLayout {

    private OnResizeListener listener;

    private boolean keyboardVisible;
    private boolean initialized;
    private int baseHeight;
    private int heightOffset;
    private int lastMetric;

    public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnResizeListener {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes come from passes before the view has real bounds and would spoil the base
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
                // With the keyboard up, adding the stored offset back estimates the full height
                // under the new screen size.
                baseHeight = h + heightOffset;
            }
            return;
        }

        // A width change means a rotation or resize rather than a keyboard change.
        if (w != oldw) {
            return;
        }

        //keyboard show
        if (oldh == baseHeight) {
            keyboardVisible = true;
            // The offset is the height the keyboard took; e.g. base 1800 shrinking to 1100 gives
            // 700.
            heightOffset = oldh - h;
            if (listener != null) {
            }
        } else if (keyboardVisible && baseHeight == h) {//keyboard hide
            keyboardVisible = false;
            heightOffset = h - oldh;
            if (listener != null) {
            }
        } else if (keyboardVisible) {//键盘显示时高度变化
            heightOffset = baseHeight - h;
            if (listener != null) {
            }
        } else {
            // A change that does not start at the base height while the keyboard is hidden matches
            // no case and is only logged.
            Logger.logDebug("ResizeLayout", "未知情况");
        }
    }


}
