// Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAImageView (SVGAPlayer-Android, not
// available): steps through the frames of the SvgaDrawable it shows at the movie's frame rate,
// drawing nothing heavy, and tells the callback when the last frame is reached.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tornevel.SvgaDrawable;
import tornevel.SvgaFinishCallback;

public class SVGAImageView extends ImageView {

    public SvgaFinishCallback callback;

    private boolean animating;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = getDrawable();
            if (!animating || !(drawable instanceof SvgaDrawable)) {
                return;
            }
            SvgaDrawable svga = (SvgaDrawable) drawable;
            if (svga.currentFrame + 1 >= svga.videoItem.frames) {
                animating = false;
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }
            svga.currentFrame++;
            svga.invalidateSelf();
            postDelayed(this, 1000L / svga.videoItem.fps);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Plays the shown movie once from its first frame. */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SvgaDrawable)) {
            return;
        }
        removeCallbacks(step);
        ((SvgaDrawable) drawable).currentFrame = 0;
        animating = true;
        postDelayed(step, 1000L / ((SvgaDrawable) drawable).videoItem.fps);
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(step);
    }
}
