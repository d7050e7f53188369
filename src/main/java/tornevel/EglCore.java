/*
 * Wraps one EGL display with a GLES 2 context and one surface at a time. create initializes the
 * default display, picks an RGBA 8-8-8-8 config usable for both window and pbuffer surfaces, and
 * builds a context, optionally sharing with another one. One of the create*Surface methods then
 * sets the surface, makeCurrent binds it with the context on the calling thread, and drawing ends
 * with swapBuffers. The needed order is create, a surface method, makeCurrent, draw and swap, then
 * release.
 */
package tornevel;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * One EGL display, context and surface (GLES 2). Made current on the thread that draws with it.
 */
public final class EglCore {
    /**
     * The flags value that createShared hands to create.
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * All three handles start at EGL's "none" values, and release compares against these, so
     * releasing a half-built core destroys only what exists.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    /**
     * Chosen once in create; every surface method passes it, so each surface matches the context's
     * config.
     */
    private EGLConfig config;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public static EglCore create(EGLContext sharedContext, int flags) {
        EglCore core = new EglCore();
        core.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // The two offsets make eglInitialize write the major version to index 0 and the minor to
        // index 1.
        int[] version = new int[2];
        if (core.display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(core.display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // Key/value pairs closed by EGL_NONE. Asking for both window and pbuffer surface types
        // lets the same config serve createOffscreenSurface and the window methods.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is requested, and count[0] is also checked because a call that
        // matches nothing still reports success.
        if (!EGL14.eglChooseConfig(core.display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            // The display is already initialized here, so it is terminated before the exception
            // leaves.
            core.release();
            throw new RuntimeException("unable to find an EGL config");
        }
        core.config = configs[0];
        // A null shared context becomes EGL_NO_CONTEXT, which gives an unshared context; the
        // attribute list asks for client version 2 to match the config.
        core.context = EGL14.eglCreateContext(core.display, core.config,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (core.context == null || core.context == EGL14.EGL_NO_CONTEXT) {
            core.release();
            throw new RuntimeException("unable to create an EGL context");
        }
        return core;
    }

    public static EglCore createShared(EGLContext sharedContext) {
        return create(sharedContext, DEFAULT_FLAGS);
    }

    public EGLContext getContext() {
        return context;
    }

    /**
     * A 1x1 pbuffer lets the context be made current when there is no window to draw to.
     */
    public void createOffscreenSurface() {
        setSurface(EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0));
    }

    public void createWindowSurface(Surface window) {
        setSurface(EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0));
    }

    public void createTextureWindowSurface(SurfaceTexture texture) {
        setSurface(EGL14.eglCreateWindowSurface(display, config, texture, new int[]{EGL14.EGL_NONE}, 0));
    }

    public void createSurface(SurfaceTexture texture) {
        createTextureWindowSurface(texture);
    }

    /**
     * A failed creation throws with EGL's error code; on success the field is replaced.
     */
    private void setSurface(EGLSurface created) {
        if (created == null || created == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create an EGL surface, error " + EGL14.eglGetError());
        }
        surface = created;
    }

    /**
     * The same surface is used for both drawing and reading. Call this on the drawing thread after
     * a surface method.
     */
    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed, error " + EGL14.eglGetError());
        }
    }

    /**
     * Returns false when the swap fails and does not throw; the caller decides what to do.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Unbinds first, so that the surface and context are no longer current when they are
     * destroyed. Resetting the fields afterwards makes a second call skip the whole block.
     */
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
