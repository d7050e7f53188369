/*
 * A render container around a NonoTextureView that records the current SurfaceTexture and its
 * size, and passes each TextureView lifecycle event on to a list of listeners. Listeners are added
 * through addListener, which skips null and duplicates. Each dispatch iterates a snapshot taken
 * under the list's lock. On destruction, TextureView releases the SurfaceTexture itself, because
 * the returned flag is true.
 */
package tv.danmaku.ijk.media.nono.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tornevel.Logger;

import tv.danmaku.ijk.media.example.widget.media.NonoTextureView;

/**
 * 播放渲染View
 */
public class VideoTextureRenderView extends FrameLayout {
    private NonoTextureView textureView = null;
    private SurfaceTexture surfaceTexture = null;
    private int surfaceWidth;
    private int surfaceHeight = 0;
    /**
     * This value is returned from onSurfaceTextureDestroyed. True makes TextureView release the
     * SurfaceTexture after the callback; false would leave the release to whoever holds it.
     */
    private boolean keepSurfaceOnDestroy = true;
    // 视图监听器
    public final ArrayList<TextureListener> listeners = new ArrayList<>();

    public VideoTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoTextureRenderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        textureView = new NonoTextureView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // The fields are updated before the listeners run, so a listener that reads this
            // view's state sees the new texture and size.
            @Override
            public final void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
                Logger.logErrorWithCaller("VideoTextureRenderView onSurfaceTextureAvailable");
                VideoTextureRenderView.this.surfaceTexture = surfaceTexture;
                surfaceWidth = width;
                surfaceHeight = height;

                TextureListener[] array = getListenerArray();
                for (TextureListener listener : array) {
                    listener.onSurfaceAvailable(surfaceTexture, width, height);
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
                VideoTextureRenderView.this.surfaceTexture = surfaceTexture;
                surfaceWidth = width;
                surfaceHeight = height;

                TextureListener[] array = getListenerArray();
                for (TextureListener listener : array) {
                    listener.onSurfaceSizeChanged(surfaceTexture, width, height);
                }
            }

            // Every listener is told before the method returns, so each can stop using the surface
            // while it is still valid. The stored width and height are left unchanged.
            @Override
            public final boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
                Logger.logErrorWithCaller("VideoTextureRenderView onSurfaceTextureDestroyed");
                VideoTextureRenderView.this.surfaceTexture = surfaceTexture;

                TextureListener[] array = getListenerArray();
                for (TextureListener listener : array) {
                    listener.onSurfaceDestroyed();
                }

                return keepSurfaceOnDestroy;
            }

            // Frame updates are ignored, so listeners get no per-frame callback.
            @Override
            public final void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
            }
        });
        addView(textureView);
    }

    /**
     * 添加监听器
     */
    public final void addListener(final TextureListener listener) {
        // contains uses equals, so two listeners that compare equal are stored only once. The
        // order of adding decides the order of dispatch.
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    /**
     * Copying into an array lets callbacks run without holding the lock. A listener added during a
     * dispatch is called only from the next event on.
     */
    private TextureListener[] getListenerArray() {
        synchronized (listeners) {
            final TextureListener[] array = new TextureListener[listeners.size()];
            listeners.toArray(array);
            return array;
        }
    }

    // 监听
    public interface TextureListener {
        void onSurfaceAvailable(SurfaceTexture surface, int width, int height);

        void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

        void onSurfaceDestroyed();
    }
}
