/*
 * Works out the size a video view should take from the video's pixel size, its sample aspect ratio
 * and the parent's measure specs. doMeasure writes its result to measuredWidth and measuredHeight.
 * The view's onMeasure is expected to pass these on.
 */
package tornevel;

import android.view.View;

/**
 * Measures a video view from the video size and sample aspect ratio. renderMode: 0 fits the video
 * inside the parent, 1 fills the parent (cropping), 2 wraps the video size, 3 matches the parent.
 */
public final class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;

    public int renderMode = 0;
    public int measuredWidth;
    public int measuredHeight;

    public MeasureHelper(View view) {
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These default sizes are kept when renderMode is 3 or the video size is still unknown
        // (zero).
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (renderMode != 3 && videoWidth > 0 && videoHeight > 0) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            float videoRatio = (float) videoWidth / videoHeight;
            if (sarNum > 0 && sarDen > 0) {
                // The sample aspect ratio stretches the pixel ratio, for example 400x200 (ratio 2)
                // with SAR 3/2 gives a display ratio of 3.
                videoRatio = videoRatio * sarNum / sarDen;
            }
            if (renderMode == 2) {
                // Wrap mode shows the video at its own height and scaled width, capped by the
                // spec. With a 400x200 video of ratio 2 in a 1000x800 spec, the view is 400x200.
                width = Math.min(specWidth, Math.round(videoHeight * videoRatio));
                height = Math.min(specHeight, videoHeight);
            } else {
                // With ratio 2 in a 1000x800 spec (ratio 1.25) the video is wider. Mode 0 then
                // fits the width, giving 1000x500. Mode 1 fills the height instead, giving
                // 1600x800 and cropping the sides.
                boolean wider = videoRatio > (float) specWidth / specHeight;
                if (wider == (renderMode == 0)) {
                    width = specWidth;
                    height = Math.round(specWidth / videoRatio);
                } else {
                    height = specHeight;
                    width = Math.round(specHeight * videoRatio);
                }
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
