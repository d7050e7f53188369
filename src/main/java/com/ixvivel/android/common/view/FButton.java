/*
 * Draws a flat button with a raised look built from two layered rounded rectangles, and switches
 * between them on touch. init loads colours, corner radius and shadow height from resources, then
 * readAttributes lets XML attributes override them. updateDrawables turns those values into
 * normalDrawable and pressedDrawable; onTouch only swaps between these prebuilt drawables and
 * adjusts padding. setBaseColor and setEnabled rerun updateDrawables, which is needed after any
 * colour or enabled change.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ixvivel.sdk.R;


public class FButton extends Button implements View.OnTouchListener {
    /**
     * Shown while a touch is down. With the shadow on, it is a transparent top layer over the face
     * colour inset from the top by shadowHeight, so the face appears pushed down.
     */
    private Drawable normalDrawable;
    /**
     * Shown at rest and after release. With the shadow on, the face covers all but a bottom strip
     * of shadowHeight pixels, and that strip is filled with pressedColor.
     */
    private Drawable pressedDrawable;
    private int cornerRadius;
    private int shadowHeight;
    private int normalColor;
    private int pressedColor;
    private boolean shadowEnabled = true;
    /**
     * Base padding from the XML padding attributes; shadowHeight is added on top whenever padding
     * is set, so these keep the unshifted values. They stay 0 when the button is built from code.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Once true, updateDrawables keeps pressedColor instead of deriving it, in both the enabled
     * and the disabled branch.
     */
    boolean customPressedColor = false;

    public FButton(Context context) {
        super(context);
        this.init();
        // This constructor builds no drawables, so the default background stays until setBaseColor
        // or setEnabled runs updateDrawables.
        this.setOnTouchListener(this);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
        this.readAttributes(context, attrs);
        this.setOnTouchListener(this);
    }

    public FButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
        this.readAttributes(context, attrs);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All attributes have been read by now, so the drawables are built from the final colours
        // and sizes.
        this.updateDrawables();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pushed-in look: the extra top padding stays but the bottom loses its
                // shadowHeight, so the label moves down along with the face.
                this.applyBackground(this.normalDrawable);
                this.setPadding(this.paddingLeft, this.paddingTop + this.shadowHeight, this.paddingRight, this.paddingBottom);
                break;
            case MotionEvent.ACTION_MOVE: {
                // The press survives small drifts. The touch counts as inside if moving it 3 ×
                // shadowHeight up or down lands in the visible rect, so shadowHeight 4 gives 12 px
                // of slack above and below.
                Rect direction = new Rect();
                v.getLocalVisibleRect(direction);
                if(direction.contains((int)event.getX(), (int)event.getY() + this.shadowHeight * 3) ||
                        direction.contains((int)event.getX(), (int)event.getY() - this.shadowHeight * 3)) {
                    break;
                }
                // the touch left the button area: restore as on release
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Back to the raised look, with shadowHeight added to both top and bottom padding,
                // the same as updateDrawables sets.
                this.applyBackground(this.pressedDrawable);
                this.setPadding(this.paddingLeft, this.paddingTop + this.shadowHeight, this.paddingRight, this.paddingBottom + this.shadowHeight);
                break;
        }

        // Returning false lets Button still handle the event, so clicks keep working.
        return false;
    }

    private void init() {
        this.shadowEnabled = true;
        Resources r = this.getResources();
        // Without resources the colours and sizes stay 0 until attributes or setBaseColor supply
        // them.
        if(r == null) {
            return;
        }

        this.normalColor = r.getColor(R.color.bd);
        this.pressedColor = r.getColor(R.color.be);
        this.shadowHeight = r.getDimensionPixelSize(R.dimen.u);
        this.cornerRadius = r.getDimensionPixelSize(R.dimen.p);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FButton);
        if(a == null) {
            return;
        }

        // Only attributes present in the XML are visited; each styleable index feeds one field,
        // and fields with no attribute keep what init loaded.
        for(int index = 0; index < a.getIndexCount(); ++index) {
            int attr = a.getIndex(index);
            if(attr == 3) {
                this.shadowEnabled = a.getBoolean(attr, true);
            } else if(attr == 0) {
                this.normalColor = a.getColor(attr, this.getResources().getColor(R.color.bd));
            } else if(attr == 2) {
                this.pressedColor = a.getColor(attr, this.getResources().getColor(R.color.be));
                // Marks the colour as explicit, so updateDrawables does not replace it with the
                // darkened base colour.
                this.customPressedColor = true;
            } else if(attr == 4) {
                this.shadowHeight = a.getDimensionPixelSize(attr, R.dimen.u);
            } else if(attr == 1) {
                this.cornerRadius = a.getDimensionPixelSize(attr, R.dimen.p);
            }
        }

        a.recycle();
        // Horizontal and vertical padding are read in separate queries; if either query returns
        // null, the remaining padding fields stay 0.
        TypedArray a1 = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight});
        if(a1 == null) {
            return;
        }

        this.paddingLeft = a1.getDimensionPixelSize(0, 0);
        this.paddingRight = a1.getDimensionPixelSize(1, 0);
        a1.recycle();
        TypedArray a2 = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.paddingTop, android.R.attr.paddingBottom});
        if(a2 == null) {
            return;
        }

        this.paddingTop = a2.getDimensionPixelSize(0, 0);
        this.paddingBottom = a2.getDimensionPixelSize(1, 0);
        a2.recycle();
    }

    private void updateDrawables() {
        int alpha = Color.alpha(this.normalColor);
        float[] hsv = new float[3];
        Color.colorToHSV(this.normalColor, hsv);
        // The default pressed colour keeps the hue, saturation and alpha and scales brightness to
        // 80%, e.g. value 1.0 becomes 0.8.
        hsv[2] *= 0.8F;
        if(!this.customPressedColor) {
            this.pressedColor = Color.HSVToColor(alpha, hsv);
        }

        if(this.isEnabled()) {
            if(this.shadowEnabled) {
                this.normalDrawable = this.createStateDrawable(this.cornerRadius, 0, this.normalColor);
                this.pressedDrawable = this.createStateDrawable(this.cornerRadius, this.normalColor, this.pressedColor);
            } else {
                // Without a shadow there are no insets and no extra padding: each state is a solid
                // fill, with the darker pressedColor shown while touched. shadowHeight remains 0
                // from here on.
                this.shadowHeight = 0;
                this.normalDrawable = this.createStateDrawable(this.cornerRadius, this.pressedColor, 0);
                this.pressedDrawable = this.createStateDrawable(this.cornerRadius, this.normalColor, 0);
            }
        } else {
            // The disabled colour has a quarter of normalColor's saturation, e.g. 0.8 becomes 0.2.
            // Both states use it, so a touch changes only the padding.
            Color.colorToHSV(this.normalColor, hsv);
            hsv[1] *= 0.25F;
            int disabledColor = Color.HSVToColor(alpha, hsv);
            if(!this.customPressedColor) {
                this.pressedColor = disabledColor;
            }
            this.normalDrawable = this.createStateDrawable(this.cornerRadius, disabledColor, 0);
            this.pressedDrawable = this.createStateDrawable(this.cornerRadius, disabledColor, 0);
        }

        // Starts in the released state, with the same padding that onTouch restores on release.
        this.applyBackground(this.pressedDrawable);
        this.setPadding(this.paddingLeft, this.paddingTop + this.shadowHeight, this.paddingRight, this.paddingBottom + this.shadowHeight);
    }

    private void applyBackground(Drawable background) {
        if(background == null) {
            return;
        }

        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            this.setBackground(background);
        } else {
            this.setBackgroundDrawable(background);
        }

    }

    /**
     * Stacks bottom (layer 0) under top (layer 1), both with the same radius on every corner. Top
     * always leaves a shadowHeight strip free at its bottom. Bottom fills the whole rect only when
     * the shadow is on and top is not 0; otherwise it starts shadowHeight down. Example: 48 px
     * tall with shadowHeight 4, pressedDrawable paints pressedColor over 0–48 and normalColor over
     * 0–44, leaving a 4 px darker strip.
     */
    private LayerDrawable createStateDrawable(int radius, int top, int bottom) {
        float[] cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape topShape = new RoundRectShape(cornerRadii, null, null);
        ShapeDrawable topDrawable = new ShapeDrawable(topShape);
        topDrawable.getPaint().setColor(top);
        RoundRectShape bottomShape = new RoundRectShape(cornerRadii, null, null);
        ShapeDrawable bottomDrawable = new ShapeDrawable(bottomShape);
        bottomDrawable.getPaint().setColor(bottom);
        Drawable[] drawables = new Drawable[]{bottomDrawable, topDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        if(this.shadowEnabled && top != 0) {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        } else {
            layerDrawable.setLayerInset(0, 0, this.shadowHeight, 0, 0);
        }

        layerDrawable.setLayerInset(1, 0, 0, 0, this.shadowHeight);
        return layerDrawable;
    }

    /**
     * Rebuilds both drawables and resets padding; pressedColor follows the new base colour unless
     * it was set in XML.
     */
    public final void setBaseColor(int baseColor) {
        this.normalColor = baseColor;
        this.updateDrawables();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Rebuilt because enabled and disabled buttons use different colours.
        this.updateDrawables();
    }

    @Override
    public int getShadowColor() {
        return this.pressedColor;
    }
}
