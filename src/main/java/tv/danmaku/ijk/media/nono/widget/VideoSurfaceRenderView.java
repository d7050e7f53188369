/*
 * A render container that centers a NonoSurfaceView and sizes it from three inputs: the
 * container's own size captured in onSizeChanged, the video size fields, and a display mode.
 * SurfaceHolder callbacks keep surfaceHolder and the surface size current, reset them on destroy,
 * and forward each event to the single optional listener. updateLayout recomputes the surface's
 * layout params and then notifies onLayoutChanged. setFullscreen and setOriginalSize switch the
 * mode and relayout only when the mode actually changes.
 */
package tv.danmaku.ijk.media.nono.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tornevel.Logger;
import tornevel.DisplayUtils;

import tv.danmaku.ijk.media.example.widget.media.NonoSurfaceView;

/**
 * 播放渲染View
 */
public class VideoSurfaceRenderView extends FrameLayout {
    public NonoSurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder = null;
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Both video dimensions must be set above zero before updateLayout has any effect.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    // 1: original size, 2: fullscreen
    private int displayMode = 1;
    public SurfaceListener listener;

    public VideoSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoSurfaceRenderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        surfaceView = new NonoSurfaceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Both z-order flags are cleared, which leaves the surface in its default position behind
        // the window. Keep-screen-on keeps the display awake while this view is visible.
        surfaceView.setZOrderMediaOverlay(false);
        surfaceView.setZOrderOnTop(false);
        surfaceView.setKeepScreenOn(true);

        surfaceView.setLayoutParams(params);
        addView(surfaceView);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (listener != null)
                    listener.onSurfaceCreated(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceHolder = holder;
                surfaceWidth = width;
                surfaceHeight = height;
                if (listener != null)
                    listener.onSurfaceChanged(holder, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                surfaceWidth = 0;
                surfaceHeight = 0;

                if (listener != null)
                    listener.onSurfaceDestroyed();
            }
        });

    }

    /**
     * viewWidth and viewHeight are set only here, so updateLayout does nothing until the container
     * has been laid out once.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Requiring all four sizes to be positive keeps the divisions below away from zero. If any
     * size is 0, the call does nothing and no listener is notified.
     */
    public void updateLayout() {
        if (surfaceView != null && videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
            // A square container takes the else branch, and a square video counts as landscape in
            // both inner checks.
            if (viewWidth < viewHeight) {
                if (videoWidth < videoHeight) {
                    // Only this case, a portrait container with a portrait video, depends on
                    // displayMode: mode 1 uses wrap_content, and any other mode uses match_parent.
                    if (displayMode == 1) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.topMargin = 0;
                } else {
                    // A landscape video in a portrait container fills the width and keeps its
                    // aspect ratio using integer division. For a 1080x1920 view and a 1280x720
                    // video, the height is 1080*720/1280 = 607. The surface is pinned to the top,
                    // 110dp down.
                    layoutParams.width = viewWidth;
                    layoutParams.height = viewWidth * videoHeight / videoWidth;
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 110.0F);
                }
            } else {
                if (videoWidth < videoHeight) {
                    // A portrait video in a landscape container fills the height. For a 1920x1080
                    // view and a 720x1280 video, the width is 1080*720/1280 = 607.
                    layoutParams.width = viewHeight * videoWidth / videoHeight;
                    layoutParams.height = viewHeight;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.topMargin = 0;
            }
            // Applying the params again requests a new layout of the surface at the changed size.
            surfaceView.setLayoutParams(layoutParams);

            // getCoverRect runs, and logs, only when a listener is attached, just before
            // onLayoutChanged is delivered.
            if (listener != null) {
                getCoverRect();
                listener.onLayoutChanged();
            }
        }
    }

    /**
     * A new layout is requested only when the mode changes, so repeated calls do nothing.
     */
    public void setFullscreen() {
        if (displayMode != 2) {
            displayMode = 2;
            updateLayout();
        }
    }

    public void setOriginalSize() {
        if (displayMode != 1) {
            displayMode = 1;
            updateLayout();
        }
    }

    /**
     * The first three callbacks mirror the SurfaceHolder events. onLayoutChanged fires only from
     * updateLayout, after the new params have been applied.
     */
    public interface SurfaceListener {
        void onSurfaceCreated(SurfaceHolder surfaceHolder);

        void onSurfaceChanged(SurfaceHolder surfaceHolder, int width, int height);

        void onSurfaceDestroyed();

        void onLayoutChanged();
    }

    //视频小窗区域
    private Rect getCoverRect() {
        //封面
        Logger.logInfo("testVideoCover", "0");

        // A rect is built only for a portrait container with a landscape or square video, the one
        // branch where updateLayout stores pixel sizes in the params. Other cases return null,
        // since their params may hold the negative WRAP_CONTENT or MATCH_PARENT constants. Left is
        // 0, right is the surface width, top is the 110dp margin, and bottom adds the surface
        // height.
        if (viewWidth < viewHeight && videoWidth >= videoHeight) {
            LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
            if (layoutParams != null) {
                int coverHeight = layoutParams.height;
                int coverWidth = layoutParams.width;
                int topMargin = layoutParams.topMargin;
                int left = 0, right = left + coverWidth;
                int top = topMargin;
                int bottom = topMargin + coverHeight;
                Rect rect = new Rect(left, top, right, bottom);

                return rect;
            }
        }
        return null;
    }

}
