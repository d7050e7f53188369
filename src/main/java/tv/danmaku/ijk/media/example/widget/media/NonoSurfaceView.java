/*
 * A SurfaceView whose measuring is delegated to a MeasureHelper set to render mode 1, and whose
 * window-visibility changes are filtered before they reach SurfaceView. Each constructor calls
 * initView, so measureHelper exists before the first onMeasure. Attach, detach and visibility
 * events are logged at error level under the NonoSurfaceView tag. Accessibility events and node
 * info report this class's name.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import tornevel.MeasureHelper;

public class NonoSurfaceView extends SurfaceView {
    public MeasureHelper measureHelper;

    private boolean visibilityGuard = true;

    public int renderMode = 1;

    public NonoSurfaceView(Context context) {
        super(context);
        initView();
    }

    public NonoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NonoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The helper has to exist before setRenderMode runs, because setRenderMode writes into it.
     */
    private void initView() {
        measureHelper = new MeasureHelper(this);

        final SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        setRenderMode(renderMode);
    }

    /**
     * requestLayout makes the next onMeasure pass use the new mode.
     */
    private void setRenderMode(int renderMode) {
        measureHelper.renderMode = renderMode;
        requestLayout();
    }

    /**
     * The reported width is the helper's measured width plus 2 pixels, and the height is passed
     * through unchanged. The helper's own computation decides both base values.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.measuredWidth + 2, measureHelper.measuredHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("NonoSurfaceView", "SurfaceView onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("NonoSurfaceView", "SurfaceView onDetachedFromWindow");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // below API 26 only the visible state is passed on to the surface view
        if (!visibilityGuard || getSdkInt() >= 26 || visibility == View.VISIBLE) {
            super.onWindowVisibilityChanged(visibility);
        }
        Log.e("NonoSurfaceView", "SurfaceView onWindowVisibilityChanged:" + visibility);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(NonoSurfaceView.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            info.setClassName(NonoSurfaceView.class.getName());
        }
    }

    /**
     * If reading the SDK level throws, 0 is returned. onWindowVisibilityChanged then treats the
     * device as below API 26 and forwards only VISIBLE.
     */
    private static int getSdkInt() {
        int sdkInt = 0;
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkInt;
    }

}
