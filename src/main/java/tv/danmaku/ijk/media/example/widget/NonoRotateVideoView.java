/*
 * Hosts a single NonoTextureView inside a FrameLayout, centered and sized by wrap_content, so the
 * texture view's own measuring decides its size while the frame supplies the centering. Both
 * constructors call initView, which first clears any children inflated from XML.
 */
package tv.danmaku.ijk.media.example.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.example.widget.media.NonoTextureView;

public class NonoRotateVideoView extends FrameLayout {

    private NonoTextureView textureView;

    public NonoRotateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NonoRotateVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        textureView = new NonoTextureView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);

        addView(textureView);
    }

}
