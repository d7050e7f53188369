/*
 * Runs the bubble render loop on its own thread. It creates an EGL surface on the given
 * SurfaceTexture, builds the renderer's shader program, and renders frames paced to fps until
 * running is false. Before exiting it releases the renderer's GL resources and then EGL. When both
 * bubble queues are empty it waits on lock for up to 1500 ms between frames, and
 * BubbleRenderer.requestRender ends that wait early through wakeUp.
 */
package tornevel;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

public final class RenderThread extends Thread {
    /**
     * Called once, on the render thread, after the first frame.
     */
    public FrameListener onFrameListener;
    private long lastFrameTime;
    private final Object lock = new Object();
    /**
     * Loop condition. Once it is false, the loop ends after the current frame or the current wait.
     */
    public boolean running = true;
    /**
     * Counts passes that found both queues empty. Activity never resets it, so a wait follows
     * every second empty pass.
     */
    private int idleFrames = 0;
    /**
     * Target frame rate; 40 gives a 25 ms budget per frame.
     */
    public int fps = 40;
    private EglCore eglCore = null;
    private SurfaceTexture surfaceTexture;
    private BubbleRenderer renderer;

    public RenderThread(SurfaceTexture surfaceTexture, BubbleRenderer bubbleRenderer) {
        this.surfaceTexture = surfaceTexture;
        this.renderer = bubbleRenderer;
        // Links this thread into the renderer so that requestRender can wake it.
        this.renderer.renderThread = this;
    }

    /**
     * Makes the EGL context and window surface current on this thread. On failure, whatever was
     * created is released and run returns without rendering.
     */
    private boolean initEgl() {
        try {
            this.eglCore = EglCore.create(null, EglCore.DEFAULT_FLAGS);
            this.eglCore.createSurface(this.surfaceTexture);
            this.eglCore.makeCurrent();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseEgl();
            return false;
        }
    }

    private synchronized void releaseEgl() {
        if (this.eglCore != null) {
            try {
                this.eglCore.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.eglCore = null;
        }
    }

    @Override
    public final void run() {
        // Everything below relies on the context made current here, on this same thread, so
        // BubbleProgram is built only after it.
        if (!initEgl()) {
            return;
        }
        try {
            if (this.renderer != null) {
                BubbleRenderer bubbleRenderer = this.renderer;
                bubbleRenderer.program = new BubbleProgram(bubbleRenderer.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseEgl();
            return;
        }
        // The first frame is rendered before the loop, and it is the only frame followed by
        // onFrameListener.
        if (this.renderer != null && this.running) {
            renderFrame();
            waitForNextFrame();
            if (this.onFrameListener != null) {
                this.onFrameListener.onFrame();
            }
        }
        while (this.running) {
            synchronized (this.lock) {
                if (this.renderer != null) {
                    BubbleRenderer bubbleRenderer = this.renderer;
                    // After a wait ends by wakeUp or by timeout, a frame is rendered either way.
                    if (bubbleRenderer.activeBubbles.size() + bubbleRenderer.pendingBubbles.size() <= 0) {
                        this.idleFrames++;
                    }
                }
                // Sleep while there is nothing to draw, until woken up or timed out.
                if (this.idleFrames > 1) {
                    this.idleFrames = 0;
                    try {
                        this.lock.wait(1500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (this.renderer != null && this.running) {
                renderFrame();
                waitForNextFrame();
            }
        }
        // Order matters: the renderer deletes its texture while the EGL context is still current,
        // and only then is EGL released.
        try {
            if (this.renderer != null) {
                this.renderer.release();
            }
            releaseEgl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    /**
     * Any exception thrown while drawing or swapping is printed and reported as a bubble_fatal
     * event, and the loop keeps running.
     */
    private void renderFrame() {
        try {
            if (this.renderer != null && this.eglCore != null) {
                this.eglCore.makeCurrent();
                GlUtil.checkGlError("before drawFrame");
                this.renderer.drawFrame();
                GlUtil.checkGlError("eglSwapBuffers before");
                this.eglCore.swapBuffers();
                GlUtil.checkGlError("eglSwapBuffers");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogReporter.reportErrorEvent(SdkManager.getContext(), "bubble_fatal", null, null, e.getMessage());
        }
    }

    private void waitForNextFrame() {
        // Sleeps for whatever remains of the frame budget, measured from the end of the previous
        // frame. At fps 40 the budget is 25 ms, so if 10 ms have passed the thread sleeps 15 ms. A
        // delay above 200 ms is skipped, and because lastFrameTime starts at 0 the first call does
        // not sleep.
        long elapsed = SystemClock.elapsedRealtime() - this.lastFrameTime;
        long delay = 1000 / this.fps - elapsed;
        if (delay > 0L && delay <= 200L) {
            SystemClock.sleep(delay);
        }
        this.lastFrameTime = SystemClock.elapsedRealtime();
    }

    public interface FrameListener {
        void onFrame();
    }
}
