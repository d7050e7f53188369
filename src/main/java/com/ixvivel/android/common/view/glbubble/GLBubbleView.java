/*
 * Ties a render thread to the lifetime of the view's surface. onSurfaceTextureAvailable sizes the
 * renderer, starts a RenderThread and marks renderState ready, and onSurfaceTextureDestroyed
 * undoes this. addBubble and clearBubbles feed the renderer from the caller's side, while size
 * changes go straight to the renderer.
 */
package com.ixvivel.android.common.view.glbubble;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import tornevel.Bubble;
import tornevel.BubbleRenderer;
import tornevel.RenderThread;

/**
 * Transparent view that draws the light-up bubbles: while its surface exists, a RenderThread draws
 * the renderer's bubbles into it.
 */
public class GLBubbleView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final class RenderState {
        /**
         * Volatile so that a change made on the main thread is seen by other threads that read it.
         */
        public volatile boolean ready;
    }

    public BubbleRenderer renderer;
    public RenderState renderState = new RenderState();
    private RenderThread renderThread;
    private int maxBubbleCount = 40;

    public GLBubbleView(Context context) {
        this(context, null);
    }

    public GLBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(this);
        renderer = new BubbleRenderer(context);
    }

    public void setMaxBubbleCount(int count) {
        maxBubbleCount = count;
    }

    /** Queues a bubble of the picture once the sprite sheet holds it. */
    public void addBubble(String picture) {
        // Bubbles asked for before the renderer is ready are dropped, not queued.
        if (renderer == null || !renderer.isReady()) {
            return;
        }
        Bubble bubble = renderer.texture.getSpriteRect(picture);
        // Pictures missing from the sprite sheet are skipped, and no more than maxBubbleCount
        // bubbles (40 by default) can wait at once.
        if (bubble != null && renderer.pendingBubbles.size() < maxBubbleCount) {
            renderer.pendingBubbles.add(bubble);
            renderer.requestRender();
        }
    }

    public void clearBubbles() {
        if (renderer != null) {
            renderer.clear();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        renderer.setSurfaceSize(width, height);
        renderThread = new RenderThread(surface, renderer);
        renderThread.start();
        renderState.ready = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        renderer.setSurfaceSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        renderState.ready = false;
        if (renderThread != null) {
            renderThread.running = false;
            renderThread.wakeUp();
            // Clearing the field makes the next available surface start a fresh thread.
            renderThread = null;
        }
        // Returning true lets the view release the SurfaceTexture, and nothing may draw into it
        // after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
