/*
 * After normal drawing, covers the whole area with a translucent dim colour, leaving rectangular
 * holes over the views passed to setMaskHoles.
 */
package com.ixvivel.android.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class GuideMaskView extends View {
    private int maskColor = Color.parseColor("#99000000");
    private List<View> maskHoles;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GuideMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drawn on a hardware layer from API 11; older versions keep the default layer.
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    public GuideMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** The views to leave undimmed; the mask is drawn again with them. */
    public void setMaskHoles(List<View> maskHoles) {
        this.maskHoles = maskHoles;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // save and restore keep the hole clips from affecting anything drawn after this method.
        canvas.save();
        if (maskHoles != null && maskHoles.size() > 0) {
            // Each hole's left, top, right and bottom are relative to its own parent, so a cut-out
            // lines up only when that parent shares this view's coordinate origin.
            for (View hole : maskHoles) {
                // cut the hole out of the mask
                canvas.clipRect(hole.getLeft(), hole.getTop(), hole.getRight(), hole.getBottom(), Region.Op.DIFFERENCE);
            }
        }
        if (maskColor == 0) {
            maskColor = Color.parseColor("#99000000");
        }
        canvas.drawColor(maskColor);
        canvas.restore();
    }
}
