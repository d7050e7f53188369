/*
 * Renders a live video stream on one dedicated handler thread in two GL passes: frames a producer
 * writes into an offscreen external (OES) texture are copied into a framebuffer texture at the
 * video size, and a fixed-rate tick draws that texture onto a caller-supplied Surface or
 * SurfaceTexture through an aspect matrix. LiveVideoRenderer's public methods only post numbered
 * messages to RenderHandler, usually removing a pending message of the same number first, so all
 * EGL and GL work runs on the handler thread in queue order. The offscreen EGL built by message 1
 * must exist before an output or the camera texture can attach, and message 2 tears everything
 * down and quits the looper. The frame-available callback and the handler share the frameAvailable
 * flag under frameLock. The first output draws are sampled to report black, green or normal
 * pictures through RenderListener.onError.
 */
package tornevel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.ixvivel.android.medialib.colorconvert.ColorHelper;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 直播视频渲染器
 */
public final class LiveVideoRenderer {
    // 接口方法都是异步模式
    public RenderHandler renderHandler;

    /**
     * Delay of the first output tick (message 8) after a new output is posted; later ticks use
     * RenderHandler.frameDelayMs, which is also 14 ms, about 71 ticks a second.
     */
    private long renderDelayMs = 14;

    /**
     * @param isNeedCheckGreenScreen 是否需要检测绿屏
     */
    public LiveVideoRenderer(RenderListener listener, boolean isNeedCheckGreenScreen) {
        // Each renderer owns its own thread; every message below runs on its looper, and once
        // message 2 quits it every public method returns at its enabled check.
        HandlerThread handlerThread = new HandlerThread("LiveVideoRender");
        handlerThread.start();
        renderHandler = new RenderHandler(handlerThread.getLooper(), isNeedCheckGreenScreen);
        // Held weakly, so the renderer does not keep the listener alive; once it is collected
        // getListener returns null and every callback is skipped.
        renderHandler.listener = new WeakReference<>(listener);
    }

    /**
     * 设置输出的SurfaceTexture
     */
    public final void setSurfaceTexture(SurfaceTexture surfaceTexture, int videoWidth, int videoHeight) {
        // Calls are dropped once release has started, because message 2 clears enabled before it
        // quits the looper.
        if(surfaceTexture == null || !renderHandler.enabled) {
            return;
        }

        // Message 3 carries the target in obj and the output size in arg1/arg2; the message is
        // obtained before pending 3s are removed, so only this newest surface request stays
        // queued.
        Message m = renderHandler.obtainMessage(3, videoWidth, videoHeight, surfaceTexture);
        renderHandler.removeMessages(3);
        renderHandler.sendMessage(m);
        // Restarts the tick chain: dropping pending 8s first keeps a single chain, since each
        // handled tick posts the next one while output is ready.
        renderHandler.removeMessages(8);
        // Posted with a delay, while message 3 goes out at once, so the attach runs and sets
        // outputReady before this first tick decides whether to reschedule.
        renderHandler.scheduleFrame(renderDelayMs);
    }

    /**
     * 设置输出的Surface
     */
    public final void setSurface(Surface surface, int videoWidth, int videoHeight) {
        if(surface == null || !renderHandler.enabled) {
            return;
        }

        // Same flow as setSurfaceTexture; case 3 tells the two output kinds apart with instanceof.
        Message m = renderHandler.obtainMessage(3, videoWidth, videoHeight, surface);
        renderHandler.removeMessages(3);
        renderHandler.sendMessage(m);
        renderHandler.removeMessages(8);
        renderHandler.scheduleFrame(renderDelayMs);
    }

    /**
     * 设置输出画面的尺寸
     */
    public final void setPreviewSize(int videoWidth, int videoHeight) {
        if(!renderHandler.enabled) {
            return;
        }

        // Only the latest pending resize survives; applySize adds the 6-pixel padding itself and
        // ignores non-positive sizes.
        renderHandler.removeMessages(4);
        Message m = renderHandler.obtainMessage(4, videoWidth, videoHeight);
        renderHandler.sendMessage(m);
    }

    /**
     * 释放输出的Surface
     */
    public final void releaseOutput() {
        if(!renderHandler.enabled) {
            return;
        }

        // Stops output only: after the release, the running tick sees outputReady false and posts
        // no further tick; the offscreen side keeps working.
        renderHandler.removeMessages(5);
        renderHandler.sendEmptyMessage(5);
    }

    /**
     * 设置视频尺寸
     */
    public final void updateVideoSize(int videoWidth, int videoHeight) {
        if(!renderHandler.enabled) {
            return;
        }

        // Video (source) size, separate from the output size; case 7 ignores zero or negative
        // values and repeats of the current size.
        Message m = renderHandler.obtainMessage(7, videoWidth, videoHeight);
        renderHandler.removeMessages(7);
        renderHandler.sendMessage(m);
    }

    /**
     * 创建离屏SurfaceTexture,内部会回调RenderListener.onSurfaceReady
     */
    public final void createOffScreenSurface() {
        if(!renderHandler.enabled) {
            return;
        }

        // The producer Surface comes back asynchronously through RenderListener.onSurfaceReady on
        // the render thread, or error 11 arrives if the offscreen EGL is missing.
        renderHandler.removeMessages(9);
        renderHandler.sendEmptyMessage(9);
    }

    /**
     * 销毁离屏SurfaceTexture
     */
    public final void destroyOffScreenSurface() {
        if(!renderHandler.enabled) {
            return;
        }

        // Case 10 clears offScreenReady before freeing the camera texture, so both passes stop at
        // their ready checks.
        renderHandler.removeMessages(10);
        renderHandler.sendEmptyMessage(10);
    }

    /**
     * 释放
     */
    public final void release() {
        if(!renderHandler.enabled) {
            return;
        }

        // Release jumps to the front of the queue, so pending offscreen passes and ticks do not
        // run before teardown.
        renderHandler.requestRelease();
    }

    /**
     * 设置视频缩放模式
     */
    public final void setAspectMode(int aspectMode) {
        if(renderHandler == null || !renderHandler.enabled) {
            return;
        }

        // Stored directly before posting 11 so calcAdaptMatrix reads the new mode; in the branches
        // that test it, 2 fits the whole video with bars and other values enlarge one axis to fill
        // and crop.
        renderHandler.aspectMode = aspectMode;
        Message m = renderHandler.obtainMessage(11, aspectMode);
        renderHandler.removeMessages(11);
        renderHandler.sendMessage(m);
    }

    /**
     * 错误信息和Surface通过回调返回
     */
    public interface RenderListener {
        /**
         * Codes raised in this class: 10 offscreen EGL or program setup, 11 camera texture
         * creation, 20 and 21 Surface and SurfaceTexture output setup, 30 and 31 from the
         * early-frame hue checks, 32 when that check window closes without the exact-120 case; 32
         * carries an empty message.
         */
        void onError(int code, String message);

        /**
         * Called on the render thread with the Surface whose frames land in the offscreen OES
         * texture; producers write video into it.
         */
        void onSurfaceReady(Surface surface);

        /**
         * Fired at the end of each calcAdaptMatrix run that got past its zero-aspect check; it
         * carries no layout data.
         */
        void onViewportChanged();
    }


    /**
     * 渲染Handler
     */
    public static final class RenderHandler extends Handler {
        // 输出用的片元着色器
        private static String passthroughShader = "precision mediump float;\nvarying mediump vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main(){\n    vec4  color = texture2D(sTexture, vTextureCoord);\n    gl_FragColor = color;\n}";

        // 渲染线程每帧间隔的时间
        private long frameDelayMs = 14;
        /**
         * Direct, native-order copy of vertexData shared by both passes; each draw sets position 0
         * for XYZ and position 3 for UV with a 20-byte stride (5 floats of 4 bytes).
         */
        private FloatBuffer vertexBuffer;
        /**
         * Full-viewport quad drawn as a triangle strip: four clip-space corners, each with the
         * texture coordinate of the matching texture corner.
         */
        private final float[] vertexData = {
                // X, Y, Z, U, V
                -1.0f, -1.0f, 0, 0.f, 0.f,
                1.0f, -1.0f, 0, 1.f, 0.f,
                -1.0f, 1.0f, 0, 0.f, 1.f,
                1.0f, 1.0f, 0, 1.f, 1.f,
        };
        // 渲染离屏OES的EGL和GlProgram
        private PlaybackSnapshot offScreenProgram;

        // 离屏源的尺寸
        private int width;
        /**
         * Video size from message 7; it sizes the FBO and the offscreen viewport and stays 0 until
         * a positive size arrives.
         */
        private int height;

        // 输出画面的尺寸
        private FrameSize frameSize = null;

        /**
         * Identity for the offscreen pass, reset every frame before upload.
         */
        private float[] mvpMatrix = new float[16];  // 4*4，MVP矩阵
        /**
         * Shared by both passes: case 6 fills it from the camera SurfaceTexture each frame and
         * drawOutput overwrites it with identity for the FBO texture; case 6 always refills it
         * before its own use.
         */
        private float[] stMatrix = new float[16];  // 4*4，纹理的变换矩阵
        /**
         * Output MVP built by calcAdaptMatrix: shifts and scales the quad so the video fits or
         * fills the output.
         */
        private float[] adaptMatrix = new float[16];  // 4*4，适配输出尺寸
        /**
         * Height over width of the video, set by message 7; while it is 0 calcAdaptMatrix does
         * nothing.
         */
        private float viewAspect = 0.0f;
        /**
         * Height over width of the padded output size, set by applySize; above 1 means portrait.
         */
        private float frameAspect = 0.0f;

        // 离屏FBO
        private int framebuffer;
        /**
         * framebufferReady is true only while framebuffer and framebufferTexture name live GL
         * objects; offScreenReady tracks the camera texture from messages 9 and 10, and both
         * passes need both flags.
         */
        private int framebufferTexture;
        private boolean framebufferReady;
        private boolean offScreenReady;

        // 输出EGL和渲染程序
        private PlaybackSnapshotCopy outputRender;
        /**
         * outputTexture and outputSurface are compared by reference in case 3 to ignore repeated
         * targets; releaseOutputEgl nulls both.
         */
        private SurfaceTexture outputTexture = null;
        private Surface outputSurface = null;
        /**
         * True only after both the output EGL and its program were built; the tick chain
         * reschedules only while it holds.
         */
        private boolean outputReady;

        // 是否接收到有效SurfaceTexture数据
        private boolean frameUpdated;

        /**
         * Counts draws for the early-frame check and doubles as its switch: checks run while it is
         * below 7, and Integer.MAX_VALUE, or 10 after an error, ends them.
         */
        private int greenScreenCount = 0;
        /**
         * Accumulates sampled colors across checks; sent as the message of codes 30 and 31.
         */
        private String greenScreenLog = "";
        /**
         * Number of checks so far that saw five identical samples with hue exactly 120; only a
         * black check resets it.
         */
        private int greenCount = 0;

        // 缩放模式，为2时完整显示并留黑边
        int aspectMode = 1;

        /**
         * Set by calcAdaptMatrix when mode 2 leaves bars; drawOutput then clears to black instead
         * of dark blue-gray.
         */
        private boolean letterboxed;

        /**
         * Checked and cleared after each offscreen pass; when set, captureScreen reads the freshly
         * drawn FBO.
         */
        private boolean captureRequested = false;

        private WeakReference<RenderListener> listener;

        /**
         * Set by the constructor and cleared first thing in message 2; public entry points,
         * scheduleFrame, requestDraw and requestRelease all return while it is false.
         */
        boolean enabled = false;

        private SurfaceTexture cameraTexture;
        private Surface cameraSurface;
        private int cameraTextureId = 0;
        /**
         * Set by the frame callback and by relayout, consumed by case 6; frameLock guards it
         * because the callback may run on a thread other than the handler's.
         */
        private boolean frameAvailable = false;
        /**
         * Also taken by requestDraw, updateLayout and applySize, so flag changes and the posting
         * of message 6 do not interleave.
         */
        private final Object frameLock = new Object();

        @Override
        public final void handleMessage(Message m) {
            // Message numbers: 1 build offscreen EGL and program, 2 release everything, 3 attach
            // output, 4 output size, 5 detach output, 6 offscreen pass, 7 video size, 8 output
            // tick, 9 and 10 create and destroy the camera texture, 11 relayout.
            switch(m.what) {
                case 1:
                    // On EGL failure createOffScreenEgl has already queued message 2, so the
                    // handler shuts down after this report.
                    if(!createOffScreenEgl()) {
                        if(getListener() != null) {
                            getListener().onError(10, "Fail to init off screen egl!");
                        }
                        return;
                    }

                    try {
                        if(offScreenProgram != null) {
                            // External-OES program: the vertex stage applies uMVPMatrix to
                            // positions and uSTMatrix to texture coordinates, so the
                            // SurfaceTexture transform is applied while copying into the FBO.
                            offScreenProgram.program = GlUtil.createProgram("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n",
                                    "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n");
                            // Each missing handle throws into the catch below, which reports error
                            // 10 but leaves the offscreen EGL in place.
                            if(offScreenProgram.program == 0) {
                                throw new RuntimeException("failed creating program");
                            }
                            offScreenProgram.positionLocation = GLES20.glGetAttribLocation(offScreenProgram.program,
                                    "aPosition");
                            GlUtil.checkGlError("glGetAttribLocation aPosition");
                            if(offScreenProgram.positionLocation == -1) {
                                throw new RuntimeException(
                                        "Could not get attrib location for aPosition");
                            }
                            offScreenProgram.textureCoordLocation = GLES20.glGetAttribLocation(offScreenProgram.program,
                                    "aTextureCoord");
                            GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
                            if(offScreenProgram.textureCoordLocation == -1) {
                                throw new RuntimeException(
                                        "Could not get attrib location for aTextureCoord");
                            }
                            offScreenProgram.mvpMatrixLocation = GLES20.glGetUniformLocation(offScreenProgram.program,
                                    "uMVPMatrix");
                            GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
                            if(offScreenProgram.mvpMatrixLocation == -1) {
                                throw new RuntimeException(
                                        "Could not get attrib location for uMVPMatrix");
                            }

                            offScreenProgram.stMatrixLocation = GLES20.glGetUniformLocation(offScreenProgram.program,
                                    "uSTMatrix");
                            GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
                            if(offScreenProgram.stMatrixLocation == -1) {
                                throw new RuntimeException(
                                        "Could not get attrib location for uSTMatrix");
                            }

                            offScreenProgram.textureLocation = GLES20.glGetUniformLocation(offScreenProgram.program,
                                    "sTexture");
                            GlUtil.checkGlError("glGetUniformLocation sTexture");
                            if(offScreenProgram.textureLocation == -1) {
                                throw new RuntimeException(
                                        "Could not get attrib location for sTexture");
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        if(getListener() != null) {
                            getListener().onError(10, "Fail to init off screen program!");
                        }
                    }

                    break;
                case 2:
                    // Cleared first so public methods, scheduleFrame and requestDraw stop posting
                    // while teardown runs.
                    enabled = false;
                    // The output EGL was created from the offscreen context, so it is released
                    // before that context.
                    releaseOutputEgl();
                    if(offScreenProgram != null && offScreenProgram.eglCore != null) {
                        try {
                            // The program belongs to the offscreen context, which must be current
                            // to delete it; a failure only skips the deletion.
                            offScreenProgram.eglCore.makeCurrent();
                            if(offScreenProgram.program != 0) {
                                GLES20.glDeleteProgram(offScreenProgram.program);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // Labelled block: a makeCurrent failure breaks out and skips only the FBO
                        // deletion; the camera texture and the EGL are still released below.
                        deleteFramebuffer:
                        if(offScreenProgram != null && offScreenProgram.eglCore != null && framebufferReady) {
                            // 删除framebuffer
                            framebufferReady = false;
                            frameUpdated = false;
                            try {
                                offScreenProgram.eglCore.makeCurrent();
                            } catch(Exception e) {
                                e.printStackTrace();
                                break deleteFramebuffer;
                            }
                            GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
                            GLES20.glDeleteTextures(1, new int[]{this.framebufferTexture}, 0);
                        }
                        releaseCameraTexture();
                        try {
                            offScreenProgram.eglCore.release();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        // Nulling both makes the attach, create and draw paths return at their
                        // null checks.
                        offScreenProgram.eglCore = null;
                        offScreenProgram = null;
                    }
                    // 退出线程
                    getLooper().quit();
                    break;
                case 3:
                    Logger.logInfo("BenRotate", "1");
                    if(m != null) {
                        if(m.obj != null) {
                            if(m.obj instanceof SurfaceTexture) {
                                SurfaceTexture surface = (SurfaceTexture)m.obj;
                                // A repeat of the current target returns before the size check, so
                                // resizing an attached target has to go through message 4
                                // (setPreviewSize).
                                if(surface == outputTexture) {
                                    return;
                                }
                                // A previous output is torn down first because both attach methods
                                // return early while outputRender is non-null.
                                if(outputReady) {
                                    releaseOutputEgl();
                                }
                                attachSurfaceTexture(surface);
                            } else if(m.obj instanceof Surface) {
                                Surface surface = (Surface)m.obj;
                                if(surface == outputSurface) {
                                    return;
                                }
                                if(outputReady) {
                                    releaseOutputEgl();
                                }
                                attachSurface(surface);
                            }
                        }

                        // Size is applied only after the attach and only when both dimensions are
                        // positive.
                        if(m.arg1 > 0 && m.arg2 > 0) {
                            applySize(m.arg1, m.arg2);
                        }
                    }
                    break;
                case 4:
                    Logger.logInfo("BenRotate", "2");
                    applySize(m.arg1, m.arg2);
                    break;
                case 5:
                    releaseOutputEgl();
                    break;
                case 6:
                    // Offscreen pass, posted once per camera frame callback or forced redraw;
                    // requires the offscreen EGL and the camera texture.
                    if(offScreenProgram == null || offScreenProgram.eglCore == null || cameraTexture == null) {
                        return;
                    }

                    // updateTexImage needs the context that owns cameraTextureId to be current.
                    offScreenProgram.eglCore.makeCurrent();

                    synchronized(frameLock) {
                        // Only latches a new image when the flag is set; without it the pass
                        // redraws the image latched last time.
                        if(frameAvailable) {
                            frameAvailable = false;
                            try {
                                cameraTexture.updateTexImage();
                            } catch(Exception e) {
                                e.printStackTrace();
                                // A failed latch skips the whole pass and leaves frameUpdated
                                // unchanged.
                                return;
                            }
                            // Tells the next tick (message 8) that there is new content to
                            // present.
                            frameUpdated = true;
                        }
                    }

                    SurfaceTexture surface = cameraTexture;
                    if(offScreenProgram == null || offScreenProgram.eglCore == null || surface == null) {
                        return;
                    }

                    // Both the FBO (built by messages 7 and 11) and the camera texture (message 9)
                    // must exist; images latched before then are not rendered into the FBO.
                    if(!framebufferReady || !offScreenReady) {
                        return;
                    }

                    //得到transformMatrix
                    surface.getTransformMatrix(stMatrix);

                    // 36160 is GL_FRAMEBUFFER and 16640 clears the color and depth bits; this pass
                    // draws into the FBO, never into a window surface.
                    GLES20.glBindFramebuffer(36160, framebuffer);
                    GLES20.glClearColor(0f, 0f, 0f, 0f);
                    GLES20.glClear(16640);

                    //使用离屏程序
                    GLES20.glUseProgram(offScreenProgram.program);
                    try {
                        GlUtil.checkGlError("glUseProgram");
                    } catch(Exception e) {
                        e.printStackTrace();
                        GLES20.glUseProgram(0);
                        return;
                    }

                    //设置纹理
                    GLES20.glActiveTexture(33984);
                    // 33984 is GL_TEXTURE0 and 36197 is GL_TEXTURE_EXTERNAL_OES, the target a
                    // samplerExternalOES reads SurfaceTexture images from.
                    GLES20.glBindTexture(36197, cameraTextureId);
                    GLES20.glUniform1i(offScreenProgram.textureLocation, 0);
                    //将顶点缓冲区绑定到顶点着色器中的aPosition上来
                    GLES20.glEnableVertexAttribArray(offScreenProgram.positionLocation);
                    GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");
                    //偏移顶点数据
                    vertexBuffer.position(0);

                    // 5126 is GL_FLOAT: three floats per position, read every 20 bytes from float
                    // 0.
                    GLES20.glVertexAttribPointer(offScreenProgram.positionLocation, 3, 5126, false, 20,
                            vertexBuffer);
                    GlUtil.checkGlError("glVertexAttribPointer maPosition");

                    //传递纹理坐标
                    GLES20.glEnableVertexAttribArray(offScreenProgram.textureCoordLocation);
                    GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
                    //跳过位置数据
                    vertexBuffer.position(3);

                    GLES20.glVertexAttribPointer(offScreenProgram.textureCoordLocation, 2, 5126, false, 20,
                            vertexBuffer);
                    GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");

                    Matrix.setIdentityM(mvpMatrix, 0);
                    GLES20.glUniformMatrix4fv(offScreenProgram.mvpMatrixLocation, 1, false, mvpMatrix, 0);
                    GLES20.glUniformMatrix4fv(offScreenProgram.stMatrixLocation, 1, false, stMatrix, 0);

                    // Viewport at the video size, so the FBO holds one video-resolution copy
                    // whatever the output size; mode 5 is GL_TRIANGLE_STRIP.
                    GLES20.glViewport(0, 0, width, height);
                    GLES20.glDrawArrays(5, 0, 4);
                    // The glFinish that follows waits for this draw to complete, so the output
                    // context, which samples framebufferTexture on a later tick, reads a finished
                    // frame.
                    GlUtil.checkGlError("glDrawArrays");

                    GLES20.glFinish();

                    //禁用顶点阵列，解除绑定
                    GLES20.glDisableVertexAttribArray(offScreenProgram.positionLocation);
                    GLES20.glDisableVertexAttribArray(offScreenProgram.textureCoordLocation);
                    GLES20.glBindTexture(36197, 0);
                    GLES20.glUseProgram(0);
                    // Back to the default framebuffer, so captureScreen and later work start from
                    // a known binding.
                    GLES20.glBindFramebuffer(36160, 0);

                    // Capture must rebind the FBO that was just filled; it reads at the video size
                    // width by height.
                    if(captureRequested) {
                        captureRequested = false;
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
                        captureScreen();
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }
                    break;
                case 7:
                    Logger.logInfo("BenRotate", "3");
                    int vs = m.arg1;
                    int vh = m.arg2;
                    Logger.logErrorWithCaller("updateVideoSizeInner vs=" + vs + ",vh=" + vh);
                    // Example: 720 wide and 1280 high gives viewAspect = 1280/720 ≈ 1.778
                    // (portrait video); sending 720x1280 again changes nothing.
                    if(vs > 0 && vh > 0 && (width != vs || height != vh)) {
                        this.width = vs;
                        this.height = vh;
                        viewAspect = (1.0f * height) / width;
                        // Recomputes the matrix and rebuilds the FBO at the new size, since the
                        // offscreen pass draws at width by height.
                        updateLayout();
                    }
                    break;
                case 8:
                    //计算绘制间隔多少毫秒
                    long rd = ((Long)m.obj + frameDelayMs) - SystemClock.uptimeMillis();
                    // rd aims the next tick frameDelayMs after this tick's target, not after now,
                    // so lateness is absorbed: target 1000 handled at 1003 gives rd = 1000 + 14 -
                    // 1003 = 11 and a next target of 1014. If rd is 0 or less, scheduleFrame fires
                    // at once. Scheduling before drawing keeps draw time out of the interval, and
                    // the chain continues only while outputReady.
                    if(outputReady) {
                        scheduleFrame(rd);
                    }

                    // One output draw per new latched frame, or one forced by applySize; otherwise
                    // the tick leaves the output as it is.
                    if(frameUpdated) {
                        drawOutput();
                        frameUpdated = false;
                    } else if(pendingDraw) {
                        drawOutput();
                        pendingDraw = false;
                    }
                    break;
                case 9:
                    // A second create replaces the existing camera texture, and the listener then
                    // receives a new Surface.
                    if(offScreenReady) {
                        releaseCameraTexture();
                    }
                    // Failure reports error 11; createCameraTexture may also have queued a full
                    // release.
                    if(!createCameraTexture()) {
                        if(getListener() != null) {
                            getListener().onError(11, "Fail to create off screen surface!");
                        }
                        return;
                    }
                    offScreenReady = true;
                    break;
                case 10:
                    // Cleared before the release so both passes stop at their offScreenReady
                    // checks.
                    offScreenReady = false;
                    releaseCameraTexture();
                    break;
                case 11:
                    // Also rebuilds the FBO and flags a frame, as a video size change does.
                    updateLayout();
                    break;
            }
        }

        /**
         * Set with frameAvailable by applySize to force one output draw even without a new camera
         * frame; cleared by the tick that draws it.
         */
        private boolean pendingDraw = false;

        public RenderHandler(Looper looper, boolean isNeedCheckGreenScreen) {
            super(looper);
            // 1x1 placeholder: drawOutput needs a width of at least 2, so nothing is presented
            // until applySize sets a real size; frameAspect stays 0 so no matrix is computed yet.
            this.frameSize = new FrameSize(1, 1);
            // Direct buffer in native order, which GL can read vertex data from: 20 floats times 4
            // bytes is 80 bytes.
            vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(vertexData).position(0);
            Matrix.setIdentityM(stMatrix, 0);
            enabled = true;
            Logger.logErrorWithCaller("RenderHandler isNeedCheckGreenScreen=" + isNeedCheckGreenScreen);
            // Without checking, the counter starts at Integer.MAX_VALUE so drawOutput's below-7
            // test never passes; with it, checks run on draws 2, 4 and 6.
            greenScreenCount = !isNeedCheckGreenScreen ? Integer.MAX_VALUE : 0;
        }

        /**
         * 定时触发一次绘制
         */
        public final void scheduleFrame(long time) {
            if(!enabled) {
                return;
            }
            // obj stores the intended fire time (now plus time), which case 8 uses to aim the next
            // tick; a time of 0 or less posts at once and stamps the target as now plus
            // frameDelayMs.
            if(time > 0L) {
                sendMessageDelayed(obtainMessage(8, Long.valueOf(SystemClock.uptimeMillis() + time)),
                        time);
                return;
            } else {
                //立刻绘制一次
                sendMessage(
                        obtainMessage(8, Long.valueOf(SystemClock.uptimeMillis() + frameDelayMs)));
            }
        }

        /**
         * 立刻更新一次离屏画面
         */
        private void requestDraw() {
            if(!enabled) {
                return;
            }
            synchronized(frameLock) {
                // Dropping the pending 6 first collapses bursts of frame callbacks into one
                // offscreen pass; the flag, not the count of messages, says whether a new image
                // waits.
                removeMessages(6);
                //立刻执行一次
                sendMessage(obtainMessage(6));
            }
        }

        /**
         * 销毁离屏EGL、纹理、FBO；销毁输出EGL；退出线程
         */
        public final void requestRelease() {
            if(!enabled) {
                return;
            }
            // Keeps at most one 2 pending and places it ahead of queued offscreen passes and
            // ticks.
            removeMessages(2);
            sendMessageAtFrontOfQueue(obtainMessage(2));
        }

        private boolean createOffScreenEgl() {
            // The holder is assigned before EGL creation; on failure message 2 is queued to tear
            // down whatever was made.
            offScreenProgram = new PlaybackSnapshot();
            try {
                offScreenProgram.eglCore = EglCore.create(null, EglCore.DEFAULT_FLAGS);
                offScreenProgram.eglCore.createOffscreenSurface();
                offScreenProgram.eglCore.makeCurrent();
            } catch(Exception e) {
                e.printStackTrace();
                requestRelease();
                return false;
            }
            return true;
        }

        private boolean createCameraTexture() {
            if(offScreenProgram == null || offScreenProgram.eglCore == null) {
                return false;
            }

            try {
                offScreenProgram.eglCore.makeCurrent();
                // The OES texture is created under the offscreen context, which case 6 makes
                // current again to latch frames into it.
                cameraTextureId = GlUtil.createOesTexture();
            } catch(Exception e) {
                e.printStackTrace();
                requestRelease();
                return false;
            }

            cameraTexture = new SurfaceTexture(cameraTextureId);
            // The callback only sets the flag and posts message 6; the latch itself happens on the
            // handler thread.
            cameraTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public final void onFrameAvailable(SurfaceTexture surface) {
                    synchronized(frameLock) {
                        frameAvailable = true;
                    }
                    requestDraw();
                }
            });
            // Producer end handed to the listener; frames written to it arrive in cameraTextureId.
            cameraSurface = new Surface(cameraTexture);

            // The listener runs synchronously on the render thread before this method returns
            // true.
            if(getListener() != null) {
                getListener().onSurfaceReady(cameraSurface);
            }

            synchronized(frameLock) {
                frameAvailable = false;
            }

            return true;
        }

        private void releaseCameraTexture() {
            // Order: detach the callback so no further requestDraw follows, release the Surface
            // and SurfaceTexture, then delete the GL texture under the offscreen context; the
            // fields are reset even if that deletion fails.
            if(cameraTexture != null) {
                cameraTexture.setOnFrameAvailableListener(null);
            }
            if(cameraSurface != null) {
                cameraSurface.release();
            }
            if(cameraTexture != null) {
                cameraTexture.release();
            }

            // A positive id means a texture was created; 0 is GL's no-texture name.
            if(offScreenProgram != null && offScreenProgram.eglCore != null && cameraTextureId > 0) {
                try {
                    offScreenProgram.eglCore.makeCurrent();
                    GlUtil.deleteTexture(cameraTextureId);
                    Logger.logErrorWithCaller("delete oes texture");
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            cameraTexture = null;
            cameraSurface = null;
            cameraTextureId = 0;
        }

        private void loadOutputProgram() {
            if(outputRender != null) {
                // Same vertex stage as the offscreen program, but the fragment stage samples a
                // plain 2D texture, since this program reads framebufferTexture.
                outputRender.program = GlUtil.createProgram("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n",
                        passthroughShader);
                // Each missing handle throws; both attach methods catch it, release the output EGL
                // and report an error.
                if(outputRender.program == 0) {
                    throw new RuntimeException("failed creating program");
                }
                outputRender.positionLocation = GLES20.glGetAttribLocation(outputRender.program, "aPosition");
                GlUtil.checkGlError("glGetAttribLocation aPosition");
                if(outputRender.positionLocation == -1) {
                    throw new RuntimeException("Could not get attrib location for aPosition");
                }
                outputRender.textureCoordLocation = GLES20.glGetAttribLocation(outputRender.program,
                        "aTextureCoord");
                GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
                if(outputRender.textureCoordLocation == -1) {
                    throw new RuntimeException(
                            "Could not get attrib location for aTextureCoord");
                }
                outputRender.mvpMatrixLocation = GLES20.glGetUniformLocation(outputRender.program,
                        "uMVPMatrix");
                GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
                if(outputRender.mvpMatrixLocation == -1) {
                    throw new RuntimeException(
                            "Could not get attrib location for uMVPMatrix");
                }

                outputRender.stMatrixLocation = GLES20.glGetUniformLocation(outputRender.program, "uSTMatrix");
                GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
                if(outputRender.stMatrixLocation == -1) {
                    throw new RuntimeException(
                            "Could not get attrib location for uSTMatrix");
                }

                outputRender.textureLocation = GLES20.glGetUniformLocation(outputRender.program, "sTexture");
                GlUtil.checkGlError("glGetUniformLocation sTexture");
                if(outputRender.textureLocation == -1) {
                    throw new RuntimeException(
                            "Could not get attrib location for sTexture");
                }
            }
        }

        private synchronized void attachSurfaceTexture(SurfaceTexture surface) {
            // Needs the offscreen EGL from message 1, because the output context is made from its
            // context; a non-null outputRender means an output is attached, which case 3 releases
            // first.
            if(outputRender != null || offScreenProgram == null || offScreenProgram.eglCore == null) {
                return;
            }

            outputRender = new PlaybackSnapshotCopy();
            // Stored before EGL setup so that releaseOutputEgl on failure clears it as well.
            outputTexture = surface;
            try {
                // Made from the offscreen context, which drawOutput relies on to sample
                // framebufferTexture created under that context.
                outputRender.eglCore = EglCore.createShared(offScreenProgram.eglCore.getContext());
                outputRender.eglCore.createTextureWindowSurface(surface);
                outputRender.eglCore.makeCurrent();
            } catch(Exception e) {
                e.printStackTrace();
                releaseOutputEgl();
                if(getListener() != null) {
                    // Error 21 marks SurfaceTexture outputs; attachSurface reports 20 for the same
                    // failures.
                    getListener().onError(21, "Fail to create egl env,err=" + e.getMessage());
                }
                return;
            }

            try {
                loadOutputProgram();
            } catch(Exception e) {
                e.printStackTrace();
                releaseOutputEgl();
                if(getListener() != null) {
                    getListener().onError(21, "Fail to load gl program");
                }
                return;
            }
            // Set only after both EGL and program succeed; the tick chain depends on it.
            outputReady = true;
        }

        private synchronized void attachSurface(Surface surface) {
            if(outputRender != null || offScreenProgram == null || offScreenProgram.eglCore == null) {
                return;
            }

            outputRender = new PlaybackSnapshotCopy();
            outputSurface = surface;
            try {
                outputRender.eglCore = EglCore.createShared(offScreenProgram.eglCore.getContext());
                // Same sequence as attachSurfaceTexture, but with a window surface for a Surface.
                outputRender.eglCore.createWindowSurface(surface);
                outputRender.eglCore.makeCurrent();
            } catch(Exception e) {
                e.printStackTrace();
                releaseOutputEgl();
                if(getListener() != null) {
                    getListener().onError(20, "Fail to create egl env,err=" + e.getMessage());
                }
                return;
            }

            try {
                loadOutputProgram();
            } catch(Exception e) {
                e.printStackTrace();
                releaseOutputEgl();
                if(getListener() != null) {
                    getListener().onError(20, "Fail to load gl program");
                }
                return;
            }
            outputReady = true;
        }

        private synchronized void releaseOutputEgl() {
            // outputReady drops first so the running tick stops rescheduling; with nothing
            // attached the call only resets the fields.
            outputReady = false;
            if(outputRender != null && outputRender.eglCore != null) {
                try {
                    // The program is deleted with its own context current; failures are logged and
                    // the release continues.
                    outputRender.eglCore.makeCurrent();
                    if(outputRender.program != 0) {
                        GLES20.glDeleteProgram(outputRender.program);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                try {
                    outputRender.eglCore.release();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                outputRender.eglCore = null;
            }
            outputTexture = null;
            outputSurface = null;
            outputRender = null;
        }

        /**
         * 创建离屏FBO
         * 视频尺寸变化时需要重新创建
         */
        private void updateFramebuffer() {
            // The FBO and its texture are created under the offscreen context, which the output
            // context reads from.
            if(offScreenProgram == null || offScreenProgram.eglCore == null) {
                return;
            }

            try {
                offScreenProgram.eglCore.makeCurrent();
            } catch(Exception e) {
                e.printStackTrace();
                framebufferReady = false;
                return;
            }

            // 删除framebuffer
            if(framebufferReady) {
                // The old objects are deleted before new ones are made at the current width by
                // height.
                framebufferReady = false;
                GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
                GLES20.glDeleteTextures(1, new int[]{this.framebufferTexture}, 0);
            }

            int[] framebuffers = new int[1];
            int[] framebufferTextures = new int[1];
            try {
                // On failure framebufferReady stays false, so both passes skip until a later
                // relayout succeeds.
                FramebufferUtil.createFramebuffer(framebuffers, framebufferTextures, width, height);
            } catch(Exception e) {
                e.printStackTrace();
                return;
            }
            this.framebuffer = framebuffers[0];
            this.framebufferTexture = framebufferTextures[0];
            framebufferReady = true;
            // Anything latched belonged to the old FBO, so the next tick waits for a fresh
            // offscreen pass.
            frameUpdated = false;
        }

        private void updateLayout() {
            // Matrix first, then the FBO at the video size; setting frameAvailable makes the next
            // message 6 call updateTexImage and set frameUpdated even without a callback.
            calcAdaptMatrix();
            // 尺寸变化时需要重建fbo
            updateFramebuffer();
            synchronized(frameLock) {
                frameAvailable = true;
            }
        }

        private void applySize(int frameW, int frameH) {
            if(frameW <= 0 || frameH <= 0) {
                return;
            }

            if(frameSize != null) {
                // The stored width is the given width plus 6, so the repeat test compares with
                // frameW + 6: applySize(1080, 1920) stores 1086x1920 and a second identical call
                // returns here.
                if(frameSize != null && frameSize.width == frameW + 6 && this.frameSize.height == frameH) {
                    // 尺寸没有变化，跳过下面逻辑
                    return;
                }
            }

            frameW += 6;
            frameSize = new FrameSize(frameW, frameH);
            // frameAspect is height over padded width: 1920/1086 ≈ 1.768 for the example, where
            // above 1 means portrait.
            frameAspect = (1.0f * frameH) / frameW;

            calcAdaptMatrix();

            // Forces a draw at the new size: frameAvailable makes message 6 latch, and pendingDraw
            // makes the next tick present even when frameUpdated is false.
            synchronized(frameLock) {
                frameAvailable = true;
                pendingDraw = true;
            }
            requestDraw(); // 强刷一次
        }

        // 计算视频在输出画面中的适配矩阵
        private void calcAdaptMatrix() {
            // Both aspects must be known: viewAspect comes from message 7 and frameAspect from
            // applySize, so until both have arrived adaptMatrix keeps its previous value.
            if(viewAspect == 0 || frameAspect == 0) {
                return;
            }
            Logger.logInfo("BenRotate", "calcAdaptScreenMatrix");
            // Shifts the quad left by 3/width in clip space: for width 1086 that is about
            // -0.00276, or 1.5 output pixels, since clip space spans 2 units across the viewport.
            float leftOffset = frameSize != null ? -(3.0f / frameSize.width) : 0.0f;
            letterboxed = false;
            //Matrix.setIdentityM(float[] sm, int smOffset)用于将矩阵初始化成单位矩阵本质上就是将矩阵的某些位置的数置成常数1.0
            Matrix.setIdentityM(adaptMatrix, 0);
            // Portrait output. translateM then scaleM means each vertex is scaled first and
            // shifted after.
            if(frameAspect > 1.0f) {
                if(viewAspect > 1.0f) {
                    float widthm = 1.0f, heightm = 1.0f;
                    // Mode 2 shrinks one axis to fit with bars; other modes stretch one axis past
                    // the viewport to fill and crop. Example output 1.768, video 1.333 (720x960):
                    // mode 2 gives heightm = 1.333/1.768 ≈ 0.754, bars top and bottom; otherwise
                    // widthm = 1.768/1.333 ≈ 1.326, sides cropped.
                    if(aspectMode == 2) {
                        letterboxed = true;
                        if(viewAspect < frameAspect) {
                            heightm = viewAspect / frameAspect;
                        } else {
                            widthm = frameAspect / viewAspect;
                        }
                    } else if(viewAspect < frameAspect) {
                        widthm = frameAspect / viewAspect;
                    } else {
                        heightm = viewAspect / frameAspect;
                    }
                    Matrix.translateM(adaptMatrix, 0, leftOffset, 0.0f, 0.0f);
                    Matrix.scaleM(adaptMatrix, 0, widthm, heightm, 1.0f);
                } else {
                    // Landscape video in portrait output, whatever the aspectMode: full width,
                    // height scaled and raised. Example video 0.5625 (1920x1080): scaleW ≈ 0.318,
                    // shift (1 - 0.318)/2.2 ≈ 0.31, so the quad spans about -0.008 to 0.628
                    // vertically, above center.
                    float scaleW = viewAspect / frameAspect;
                    Matrix.translateM(adaptMatrix, 0, leftOffset, ((1.0f - scaleW) / 2.2f), 0.0f);
                    Matrix.scaleM(adaptMatrix, 0, 1.0f, scaleW, 1.0f);
                }
            } else {
                float widthm = 1.0f, heightm = 1.0f;
                // Portrait video in landscape output, whatever the aspectMode: full height,
                // narrowed width, and letterboxed stays false. Example output 1926x1080 gives
                // frameAspect ≈ 0.561; with video 1.333, widthm ≈ 0.42.
                if(viewAspect > 1.0f) {
                    widthm = frameAspect / viewAspect;
                    Matrix.translateM(adaptMatrix, 0, leftOffset, 0.0f, 0.0f);
                    Matrix.scaleM(adaptMatrix, 0, widthm, heightm, 1.0f);
                } else {
                    // Both landscape: the same fit-or-fill rule as the portrait-on-portrait case.
                    if(aspectMode == 2) {
                        letterboxed = true;
                        if(viewAspect < frameAspect) {
                            heightm = viewAspect / frameAspect;
                        } else {
                            widthm = frameAspect / viewAspect;
                        }
                    } else if(viewAspect < frameAspect) {
                        widthm = frameAspect / viewAspect;
                    } else {
                        heightm = viewAspect / frameAspect;
                    }
                    Matrix.translateM(adaptMatrix, 0, leftOffset, 0.0f, 0.0f);
                    Matrix.scaleM(adaptMatrix, 0, widthm, heightm, 1.0f);
                }
            }
            if(getListener() != null) {
                getListener();
            }

            // The listener hears of every recomputed layout, after computeCoverRect has run.
            if(getListener() != null) {
                Rect coverRect = computeCoverRect();
                getListener().onViewportChanged();
            }
        }

        private void drawOutput() {
            // Output pass, run from a tick: draws framebufferTexture onto the current output with
            // adaptMatrix, presents it, then runs the early-frame check.
            if(outputRender == null || outputRender.eglCore == null) {
                return;
            }

            // A width below 2 means only the 1x1 placeholder size is set.
            if(frameSize.width < 2 || !framebufferReady || !offScreenReady) {
                return;
            }

            try {
                outputRender.eglCore.makeCurrent();
                GlUtil.checkGlError("onDrawFrame start");
            } catch(Exception e) {
                e.printStackTrace();
                return;
            }
            // Letterbox bars are black; otherwise areas the quad leaves uncovered are dark
            // blue-gray (0.114, 0.169, 0.184).
            if(letterboxed) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            } else {
                GLES20.glClearColor(0.114f, 0.169f, 0.184f, 1.0f);
            }
            GLES20.glClear(16640);
            GLES20.glUseProgram(outputRender.program);
            try {
                GlUtil.checkGlError("glUseProgram");
            } catch(Exception e) {
                e.printStackTrace();
                GLES20.glUseProgram(0);
                return;
            }

            GLES20.glActiveTexture(33984);
            // 3553 is GL_TEXTURE_2D: the FBO color texture, not the external camera texture.
            GLES20.glBindTexture(3553, framebufferTexture);
            GLES20.glUniform1i(outputRender.textureLocation, 0);

            GLES20.glEnableVertexAttribArray(outputRender.positionLocation);
            GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(outputRender.positionLocation, 3, 5126, false, 20,
                    vertexBuffer);
            GlUtil.checkGlError("glVertexAttribPointer maPosition");

            //传递纹理坐标
            GLES20.glEnableVertexAttribArray(outputRender.textureCoordLocation);
            GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(outputRender.textureCoordLocation, 2, 5126, false, 20,
                    vertexBuffer);
            GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");

            // 应用矩阵
            GLES20.glUniformMatrix4fv(outputRender.mvpMatrixLocation, 1, false, adaptMatrix, 0);
            //用于将矩阵初始化成单位矩阵本质上就是将矩阵的某些位置的数置成常数1.0
            Matrix.setIdentityM(stMatrix, 0);
            GLES20.glUniformMatrix4fv(outputRender.stMatrixLocation, 1, false, stMatrix, 0);

            // Viewport at the padded output size, so the adapt matrix maps onto the full
            // frameSize.width including the 6 extra pixels.
            GLES20.glViewport(0, 0, frameSize.width, frameSize.height);
            GLES20.glDrawArrays(5, 0, 4);
            GlUtil.checkGlError("glDrawArrays");

            //等待绘制完成
            GLES20.glFinish();

            //禁用顶点阵列
            GLES20.glDisableVertexAttribArray(outputRender.positionLocation);
            GLES20.glDisableVertexAttribArray(outputRender.textureCoordLocation);
            //解除绑定
            GLES20.glBindTexture(3553, 0);
            //停用程序
            GLES20.glUseProgram(0);

            try {
                // Presents the frame; a failed swap is logged and the check below still runs.
                outputRender.eglCore.swapBuffers();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // 前几帧检测绿屏
            if(greenScreenCount < 7) {
                // The count goes 1 to 7; checks run on the even counts 2, 4 and 6, and from 7 on
                // this branch is skipped.
                greenScreenCount++;
                if((greenScreenCount % 2) == 0) {
                    try {
                        checkGreenScreen();
                    } catch(Exception | OutOfMemoryError e1) {
                        e1.printStackTrace();
                        // 10 is past the limit, so any failure, including running out of memory
                        // for the pixel buffers, ends checking.
                        greenScreenCount = 10;
                    }
                }
            }
        }

        private void checkGreenScreen() {
            // Works on the unpadded width: frameSize.width minus the 6 added in applySize.
            int w = frameSize.width - 6;
            int h = frameSize.height;
            if(w < 10 || h < 10) {
                return;
            }

            long t1 = System.currentTimeMillis();

            int length = w * h;

            // Four bytes per pixel: 1080x1920 needs 8,294,400 bytes, plus an int array of the same
            // size.
            ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(length * 4);
            pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE; the read comes from the output EGL
            // surface, still current from drawOutput.
            GLES20.glReadPixels(0, 0, w, h, 6408, 5121, pixelBuffer);
            Logger.logErrorWithCaller("check green screen time1=" + (System.currentTimeMillis() - t1));
            pixelBuffer.rewind();

            int[] pixels = new int[length];
            // Bytes R, G, B, A read as little-endian ints give 0xAABBGGRR per pixel.
            pixelBuffer.asIntBuffer().get(pixels);

            int[] pixelIndex = new int[5];
            // Five fixed linear indices; for w=1080, h=1920 (length 2073600) they are 129599,
            // 388799, 518399, 388799 and 1166399.
            pixelIndex[0] = (length / 16) - 1;
            pixelIndex[1] = (((w * 3) / 4) * (h / 4)) - 1;
            pixelIndex[2] = (length / 4) - 1;
            pixelIndex[3] = ((w / 4) * ((h * 3) / 4)) - 1;
            pixelIndex[4] = (((w * 3) / 4) * ((h * 3) / 4)) - 1;
            for(int j = 0; j < 5; j++) {
                int color = pixels[pixelIndex[j]];
                // Keeps alpha and green (mask 0xFF00FF00) and swaps the red and blue bytes, giving
                // the 0xAARRGGBB layout that Color.colorToHSV reads.
                pixels[pixelIndex[j]] = ((color & 255) << 16) | ((color & -16711936) | (16711680 & color) >> 16);    // ABGR --> ARGB
            }

            float[] hsv1 = new float[3];
            Color.colorToHSV(pixels[pixelIndex[0]], hsv1);
            float[] hsv2 = new float[3];
            Color.colorToHSV(pixels[pixelIndex[1]], hsv2);
            float[] hsv3 = new float[3];
            Color.colorToHSV(pixels[pixelIndex[2]], hsv3);
            float[] hsv4 = new float[3];
            Color.colorToHSV(pixels[pixelIndex[3]], hsv4);
            float[] hsv5 = new float[3];
            Color.colorToHSV(pixels[pixelIndex[4]], hsv5);
            //黑屏
            if(((hsv1[0] == 0 && hsv1[1] == 0) && hsv1[2] == 0)
                    && (((hsv2[0] == 0 && hsv2[1] == 0) && hsv2[2] == 0)
                    && ((hsv3[0] == 0 && hsv3[1] == 0) && hsv3[2] == 0))
                    && (((hsv4[0] == 0 && hsv4[1] == 0) && hsv4[2] == 0)
                    && ((hsv5[0] == 0 && hsv5[1] == 0) && hsv5[2] == 0))) {
                // All five samples pure black (hue, saturation and value all 0): both counters
                // restart, so the next checks run again on counts 2, 4 and 6.
                Logger.logErrorWithCaller("black screen=======>>>");
                greenScreenCount = 0;
                greenCount = 0;
                return;
            }

            Logger.logErrorWithCaller("check green screen time3=" + (System.currentTimeMillis() - t1));

            RenderListener renderListener = getListener();
            // Each non-black check appends its hex colors and HSV triples to the log sent with
            // codes 30 and 31.
            greenScreenLog += "[[["
                    + ("drawNum=" + greenScreenCount + ",color[" + pixelIndex[0] + "]=" + Integer.toHexString(pixels[pixelIndex[0]]) + ",color[" + pixelIndex[1] + "]=" + Integer.toHexString(pixels[pixelIndex[1]]) + ",color[" + pixelIndex[2] + "]=" + Integer.toHexString(pixels[pixelIndex[2]]) + ",color[" + pixelIndex[3] + "]=" + Integer.toHexString(pixels[pixelIndex[3]]) + ",color[" + pixelIndex[4] + "]=" + Integer.toHexString(pixels[pixelIndex[4]]) + ",") + ("hsv1=" + hsv1[0] + "," + hsv1[1] + "," + hsv1[2] + ",") + ("hsv2=" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2] + ",") + ("hsv3=" + hsv3[0] + "," + hsv3[1] + "," + hsv3[2] + ",") + ("hsv4=" + hsv4[0] + "," + hsv4[1] + "," + hsv4[2] + ",") + ("hsv5=" + hsv5[0] + "," + hsv5[1] + "," + hsv5[2]) + "]]] ";
            // At the sixth draw, the third check, the log is written out and code 30 fires if all
            // five hues lie strictly between 65 and 170 degrees.
            if(greenScreenCount == 6) {
                Logger.logErrorWithCaller("check green screen:" + greenScreenLog);
                if(hsv1[0] > 65.0f && hsv1[0] < 170.0f && hsv2[0] > 65.0f && hsv2[0] < 170.0f
                        && hsv3[0] > 65.0f && hsv3[0] < 170.0f && hsv4[0] > 65.0f && hsv4[0] < 170.0f
                        && hsv5[0] > 65.0f && hsv5[0] < 170.0f && renderListener != null) {
                    renderListener.onError(30, greenScreenLog);
                }
            }

            //绿屏
            if((hsv1[0] == 120.0f && hsv2[0] == 120.0f && hsv3[0] == 120.0f && hsv4[0] == 120.0f && hsv5[0] == 120.0f)) {
                // The exact-120 branch also needs all five packed pixels identical; otherwise this
                // check ends without touching the counters.
                if((pixels[pixelIndex[0]] != pixels[pixelIndex[1]] || pixels[pixelIndex[0]] != pixels[pixelIndex[2]] || pixels[pixelIndex[0]] != pixels[pixelIndex[3]] || pixels[pixelIndex[0]] != pixels[pixelIndex[4]])) {
                    return;
                }

                greenCount++;
                // Reported only on the third matching check: with checks on draws 2, 4 and 6 and
                // no black reset, all three must match before code 31 fires and checking stops.
                if(greenCount <= 2) {
                    return;
                }

                Logger.logErrorWithCaller("green screen drawNum=" + greenScreenCount);
                greenScreenCount = Integer.MAX_VALUE;
                if(renderListener != null) {
                    renderListener.onError(31, greenScreenLog);
                }
            } else if(greenScreenCount == 6) {
                // Window closed without the exact-120 case firing: checking ends and code 32
                // reports with an empty message.
                greenScreenCount = Integer.MAX_VALUE;
                if(renderListener != null) {
                    Logger.logErrorWithCaller("normal screen=======>>>");
                    renderListener.onError(32, "");
                }
            }
        }

        private RenderListener getListener() {
            // Null when no listener was given or after it has been collected.
            return listener != null ? listener.get() : null;
        }

        //截取离屏FBO画面
        private void captureScreen() {
            // Works at the video size, since case 6 has bound the FBO that holds the
            // video-resolution copy.
            int videoWidth = width;
            int videoHeight = height;
            if(videoWidth < 10 || videoHeight < 10) {
                if(getListener() != null) {
                    getListener();
                }
                return;
            }

            try {
                long t1 = System.currentTimeMillis();

                int length = videoWidth * videoHeight;

                ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(length * 4);
                pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Same RGBA read, byte swap at five sample points and black test as
                // checkGreenScreen.
                GLES20.glReadPixels(0, 0, videoWidth, videoHeight, 6408, 5121, pixelBuffer);
                Logger.logErrorWithCaller("check capture screen time=" + (System.currentTimeMillis() - t1));
                pixelBuffer.rewind();

                int[] pixels = new int[length];
                pixelBuffer.asIntBuffer().get(pixels);
                pixelBuffer.clear();

                int[] pixelIndex = new int[5];
                pixelIndex[0] = (length / 16) - 1;
                pixelIndex[1] = (((videoWidth * 3) / 4) * (videoHeight / 4)) - 1;
                pixelIndex[2] = (length / 4) - 1;
                pixelIndex[3] = ((videoWidth / 4) * ((videoHeight * 3) / 4)) - 1;
                pixelIndex[4] = (((videoWidth * 3) / 4) * ((videoHeight * 3) / 4)) - 1;
                for(int j = 0; j < 5; j++) {
                    int color = pixels[pixelIndex[j]];
                    pixels[pixelIndex[j]] = ((color & 255) << 16) | ((color & -16711936) | (16711680 & color) >> 16);    // ABGR --> ARGB
                }

                float[] hsv1 = new float[3];
                Color.colorToHSV(pixels[pixelIndex[0]], hsv1);
                float[] hsv2 = new float[3];
                Color.colorToHSV(pixels[pixelIndex[1]], hsv2);
                float[] hsv3 = new float[3];
                Color.colorToHSV(pixels[pixelIndex[2]], hsv3);
                float[] hsv4 = new float[3];
                Color.colorToHSV(pixels[pixelIndex[3]], hsv4);
                float[] hsv5 = new float[3];
                Color.colorToHSV(pixels[pixelIndex[4]], hsv5);
                //黑屏
                if(((hsv1[0] == 0 && hsv1[1] == 0) && hsv1[2] == 0)
                        && (((hsv2[0] == 0 && hsv2[1] == 0) && hsv2[2] == 0)
                        && ((hsv3[0] == 0 && hsv3[1] == 0) && hsv3[2] == 0))
                        && (((hsv4[0] == 0 && hsv4[1] == 0) && hsv4[2] == 0)
                        && ((hsv5[0] == 0 && hsv5[1] == 0) && hsv5[2] == 0))) {
                    // An all-black capture returns without building a bitmap.
                    if(getListener() != null) {
                        getListener();
                    }
                    return;
                }

                int[] pixelsFix = new int[length];
                // The read pixels go through ColorHelper.FIXGLPIXEL into pixelsFix, which then
                // becomes an ARGB_8888 bitmap at the video size.
                ColorHelper.FIXGLPIXEL(pixels, pixelsFix, videoWidth, videoHeight);
                Bitmap captureCreate = Bitmap.createBitmap(pixelsFix, videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                if(getListener() != null) {
                    getListener();
                }
                return;
            } catch(Exception e) {
                if(getListener() != null) {
                    getListener();
                }
            }
        }

        //计算视频在输出画面中的区域
        private Rect computeCoverRect() {

            Logger.logInfo("testVideoCover", "0");

            // Pixel rectangle of the video inside the output, computed only for mixed
            // orientations; same-orientation layouts return null.
            if(frameAspect > 1.0f) {
                if(viewAspect > 1.0f) {
                    return null;
                } else {
                    // Example 1086x1920 output, video aspect 0.5625: heightm = 610, top = (1920 -
                    // 610) * 2.2 / 8 ≈ 360, giving Rect(0, 360, 1086, 970).
                    int heightm = (int)(frameSize.width * viewAspect);
                    int top = (int)((frameSize.height - heightm) * 2.2f / 8.0f);
                    Rect re = new Rect(0, top, frameSize.width, heightm + top);
                    Logger.logInfo("testVideoCover", "1" + "-" + "left:" + re.left + "|" + "top:" + re.top + "|" + "right:" + re.right + "|" + "bottom:" + re.bottom);
                    return re;
                }
            } else {
                if(viewAspect > 1.0f) {
                    // Example 1926x1080 output, video 1080x1920 (aspect ≈ 1.778): widthm = 607,
                    // left = (1926 - 607) / 2 = 659, giving Rect(659, 0, 1266, 1080).
                    int widthm = (int)(frameSize.height / viewAspect);
                    int left = (frameSize.width - widthm) / 2;
                    Rect re = new Rect(left, 0, left + widthm, frameSize.height);
                    Logger.logInfo("testVideoCover", "2" + "-" + "left:" + re.left + "|" + "top:" + re.top + "|" + "right:" + re.right + "|" + "bottom:" + re.bottom);
                    return re;
                } else {
                    return null;
                }
            }
        }
    }
}
