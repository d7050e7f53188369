/*
 * A TextureView whose size comes from a MeasureHelper in render mode 1, which every constructor
 * sets up through initView before any measure pass. Detaching from the window is wrapped, so an
 * exception from TextureView's own detach handling is printed instead of propagating. The detach
 * is logged under the NonoSurfaceView tag.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import tornevel.MeasureHelper;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NonoTextureView extends TextureView {

    public NonoTextureView(Context context) {
        super(context);
        initView();
    }

    public NonoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NonoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private MeasureHelper measureHelper;

    private void initView() {
        measureHelper = new MeasureHelper(this);
        setDefaultRenderMode();
    }

    /**
     * Mode 1 is written straight into the helper, and requestLayout makes the next onMeasure use
     * it.
     */
    private void setDefaultRenderMode(){
        int renderMode = 1;
        measureHelper.renderMode = renderMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike NonoSurfaceView, the helper's width and height are reported here without any
        // adjustment.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("NonoSurfaceView", "SurfaceView onDetachedFromWindow");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
