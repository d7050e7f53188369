/*
 * Plays a frame animation held by this image view only while it has been requested and the view is
 * really on screen. startAnimation and stopAnimation record the request in animationRequested and
 * act on the drawable at once. onWindowVisibilityChanged re-applies that request whenever the
 * window's visibility changes, so a requested animation resumes when the window returns. Any
 * drawable that is not an AnimationDrawable makes every method a no-op.
 */
package com.ixvivel.android.modules.livehall.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {
    /**
     * Remembers whether callers want the animation running, so visibility changes can restart it
     * without a new startAnimation call.
     */
    private boolean animationRequested = false;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        AnimationDrawable animationDrawable = getAnimationDrawable();
        if (animationDrawable == null) return;
        // All three checks are needed: the window may be visible while this view or an ancestor is
        // hidden, and a visible view stays still unless startAnimation was called.
        if (visibility == VISIBLE && isShown() && animationRequested) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    public final void startAnimation() {
        // The flag is set even when no animation drawable is present, so one assigned later starts
        // on the next visibility change.
        animationRequested = true;
        AnimationDrawable animationDrawable = getAnimationDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public final void stopAnimation() {
        animationRequested = false;
        AnimationDrawable animationDrawable = getAnimationDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Returns null both when no drawable is set and when it is another Drawable type; callers
     * treat either case as nothing to animate.
     */
    private AnimationDrawable getAnimationDrawable() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable)
            return (AnimationDrawable) drawable;
        else
            return null;
    }
}
