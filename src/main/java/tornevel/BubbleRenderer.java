/*
 * Draws animated bubble sprites with OpenGL ES 2 on the surface that RenderThread owns. Bubbles
 * are queued in pendingBubbles. Each drawFrame promotes at most one of them into activeBubbles,
 * gives a bubble its move, fade and scale animations on its first frame, advances the animations,
 * and drops bubbles whose move has ended. It then packs all active bubbles into one vertex buffer
 * and issues a single draw call. The sprite bitmap from SpriteSheetLoader becomes a texture on the
 * first frame it is ready, and setSurfaceSize supplies the viewport and projection.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.animation.OvershootInterpolator;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BubbleRenderer {
    /**
     * Assigned by RenderThread on its own thread before the first frame. drawFrame reads it only
     * when there is something to draw.
     */
    BubbleProgram program;
    /**
     * Set by RenderThread's constructor; requestRender does nothing while this is null.
     */
    RenderThread renderThread;
    /**
     * GL name of the sprite texture. 0 means it has not been uploaded yet, which turns drawFrame
     * into an upload attempt.
     */
    private int textureId;
    private int width;
    private int height;
    private final float[] projectionMatrix = new float[16];
    /**
     * These are concurrent queues, so the render thread can iterate over them and remove entries
     * while other code adds to them or clears them, without a ConcurrentModificationException.
     */
    public ConcurrentLinkedQueue<Bubble> activeBubbles = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<Bubble> pendingBubbles = new ConcurrentLinkedQueue<>();
    /**
     * True while drawFrame is working through the bubbles; it is reset on the normal path and on
     * exceptions.
     */
    public boolean drawing = false;
    /**
     * Makes the next drawFrame report true even when nothing was drawn. That frame then clears it.
     */
    private boolean sizeChanged = false;
    Context context;
    public SpriteSheetLoader texture;

    public BubbleRenderer(Context context) {
        this.context = context;
        this.texture = new SpriteSheetLoader(context);
    }

    /**
     * Zero sizes are clamped to 1 so that the viewport and projection never collapse. The
     * orthographic projection spans x from -width/2 to width/2 and y from 0 to height
     * (height/2*2). Bubble x is therefore measured from the horizontal centre and y upward from
     * the bottom edge. For a 1080x1920 surface that gives x in [-540, 540] and y in [0, 1920].
     */
    public final void setSurfaceSize(int width, int height) {
        this.sizeChanged = true;
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        this.width = width;
        this.height = height;
        SpriteSheetLoader bubbleTexture = this.texture;
        bubbleTexture.sheetWidth = width;
        bubbleTexture.sheetHeight = height;
        float halfWidth = width * 1.0f / 2.0f;
        Matrix.orthoM(this.projectionMatrix, 0, -halfWidth, halfWidth, 0.0f, height * 1.0f / 2.0f * 2.0f, -1.0f, 1.0f);
    }

    /**
     * Needs the GL context that created the texture to be current. RenderThread meets this by
     * calling release before it tears down EGL. Both queues are emptied as well.
     */
    public final void release() {
        if (this.textureId > 0) {
            int textureId = this.textureId;
            if (textureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            this.textureId = 0;
        }
        clear();
    }

    /**
     * Draws one frame. Returns true when something was drawn or the surface size just changed.
     */
    public final boolean drawFrame() {
        GlUtil.checkGlError("glClear before");
        // The frame is cleared, and the blend state and viewport are set before any bubble work,
        // so even an upload-only frame presents a cleared surface.
        GLES20.glClear(16640);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        GlUtil.checkGlError("glViewport before");
        GLES20.glViewport(0, 0, this.width, this.height);
        GlUtil.checkGlError("glClearColor before");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GlUtil.checkGlError("glClearColor");
        // result starts true so that a size change can force a true return; drawn records whether
        // a draw call was actually issued.
        boolean result = true;
        boolean drawn = false;
        try {
            // This frame only attempts the upload and draws nothing. Queued bubbles are not
            // promoted and their animations do not start. A null or recycled bitmap, or a failed
            // glGenTextures, leaves textureId at 0, so the next frame tries again.
            if (this.textureId == 0) {
                // The bubble bitmap is uploaded on the first frame after it is available.
                Bitmap bitmap = this.texture.sprite;
                if (bitmap != null && !bitmap.isRecycled()) {
                    int uploadedId;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        int[] ids = new int[1];
                        GLES20.glGenTextures(1, ids, 0);
                        if (ids[0] != 0) {
                            GLES20.glBindTexture(3553, ids[0]);
                            // Texture parameters are set on the bound texture before
                            // GLUtils.texImage2D copies the bitmap in. The texture is then unbound
                            // and bound again at draw time.
                            GLES20.glTexParameteri(3553, 10241, 9728);
                            GLES20.glTexParameteri(3553, 10240, 9729);
                            GLES20.glTexParameteri(3553, 10242, 33071);
                            GLES20.glTexParameteri(3553, 10243, 33071);
                            GLUtils.texImage2D(3553, 0, bitmap, 0);
                            GLES20.glBindTexture(3553, 0);
                            uploadedId = ids[0];
                        } else {
                            uploadedId = 0;
                        }
                    } else {
                        uploadedId = 0;
                    }
                    this.textureId = uploadedId;
                }
                GlUtil.checkGlError("loadTexture");
                drawn = false;
            } else {
                this.drawing = true;
                int size = this.activeBubbles.size();
                int pendingSize = this.pendingBubbles.size();
                // Bookkeeping runs only when either queue has entries. Promotion adds at most one
                // bubble per frame, and only while fewer than 80 are active. For example, a burst
                // of 20 pending bubbles needs 20 frames before all of them have started.
                if (size != 0 || pendingSize != 0) {
                    if (size < 80) {
                        Bubble poll = this.pendingBubbles.poll();
                        if (poll != null) {
                            this.activeBubbles.add(poll);
                        }
                    }
                    Iterator<Bubble> iterator = this.activeBubbles.iterator();
                    while (iterator.hasNext()) {
                        Bubble bubble = iterator.next();
                        if (bubble != null) {
                            // A startTime of 0 marks a bubble that has not yet been drawn, and all
                            // three of its animations are keyed to now. The move runs 5000 ms from
                            // (x, y) to (targetX, targetY), and its end marks the bubble dead. The
                            // fade starts 1000 ms later and takes alpha from 1 to 0 over 3000 ms,
                            // so it finishes at 4000 ms. The scale grows from 0 to 1 with
                            // overshoot over the first 1000 ms. No animation is applied on this
                            // first frame, so the bubble is drawn at scale 0 and is invisible.
                            if (bubble.startTime == 0L) {
                                bubble.startTime = System.currentTimeMillis();
                                MoveAnimation moveAnimation = new MoveAnimation(bubble.x, bubble.y, bubble.targetX, bubble.targetY, bubble.startTime);
                                moveAnimation.setEndListener(new BubbleAnimation.EndListener() {
                                    @Override
                                    public void onEnd() {
                                        // Runs on any update past the 5000 ms window. The loop
                                        // below then removes the bubble in the same pass.
                                        bubble.alive = false;
                                    }
                                });
                                bubble.animations.add(moveAnimation);
                                bubble.alpha = 1.0f;
                                FadeAnimation fadeAnimation = new FadeAnimation(bubble.alpha, bubble.startTime + 1000L);
                                bubble.animations.add(fadeAnimation);
                                bubble.scale = 0.0f;
                                ScaleAnimation scaleAnimation = new ScaleAnimation(bubble.scale, bubble.startTime);
                                scaleAnimation.setInterpolator(new OvershootInterpolator(1.5f));
                                bubble.animations.add(scaleAnimation);
                            } else {
                                // One timestamp for all of a bubble's animations keeps them in
                                // step within the frame.
                                long currentTimeMillis = System.currentTimeMillis();
                                for (BubbleAnimation animation : bubble.animations) {
                                    if (animation != null) {
                                        animation.update(bubble, currentTimeMillis);
                                    }
                                }
                            }
                            // Live bubbles are kept. Dead bubbles and null entries fall through to
                            // iterator.remove, which the concurrent queue's iterator supports
                            // during iteration.
                            if (bubble.alive) {
                                continue;
                            }
                        }
                        iterator.remove();
                    }
                }
                // Null when no bubble is active. In that case no program is bound, and the frame
                // reports nothing drawn.
                VertexBuffer vertexBuffer = buildVertexBuffer();
                if (vertexBuffer != null) {
                    GlUtil.checkGlError("useProgram before");
                    GLES20.glUseProgram(this.program.programId);
                    GlUtil.checkGlError("useProgram");
                    BubbleProgram bubbleProgram = this.program;
                    float[] matrix = this.projectionMatrix;
                    // The projection matrix and the sprite texture are bound, and the sampler
                    // uniform is set to texture unit 0, matching the active unit.
                    int textureId = this.textureId;
                    GLES20.glUniformMatrix4fv(bubbleProgram.matrixLocation, 1, false, matrix, 0);
                    GLES20.glActiveTexture(33984);
                    GLES20.glBindTexture(3553, textureId);
                    GLES20.glUniform1i(bubbleProgram.textureUnitLocation, 0);
                    GlUtil.checkGlError("setUniform");
                    int positionLocation = this.program.positionLocation;
                    int textureCoordinatesLocation = this.program.textureCoordinatesLocation;
                    int alphaLocation = this.program.alphaLocation;
                    // Offsets count floats within each 5-float vertex: position starts at 0 with 2
                    // floats, texture coordinates at 2 with 2 floats, and alpha at 4 with 1 float.
                    vertexBuffer.bindAttribute(0, positionLocation, 2);
                    GlUtil.checkGlError("set positionHandle");
                    vertexBuffer.bindAttribute(2, textureCoordinatesLocation, 2);
                    GlUtil.checkGlError("set textureCoordinatesHandle");
                    vertexBuffer.bindAttribute(4, alphaLocation, 1);
                    GlUtil.checkGlError("set alphaHandle");
                    // Six vertices per active bubble, two triangles each; for example, 3 bubbles
                    // draw 18 vertices.
                    GLES20.glDrawArrays(4, 0, this.activeBubbles.size() * 6);
                    GlUtil.checkGlError("bubble glDrawArrays");
                    // The attribute arrays are disabled again so their enabled state does not
                    // carry into later GL calls on this context.
                    GLES20.glDisableVertexAttribArray(positionLocation);
                    GLES20.glDisableVertexAttribArray(textureCoordinatesLocation);
                    GLES20.glDisableVertexAttribArray(alphaLocation);
                    GlUtil.checkGlError("bubble glDisableVertexAttribArray");
                    drawn = true;
                } else {
                    drawn = false;
                }
                this.drawing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.drawing = false;
        }
        // sizeChanged is consumed here, so only the first frame after setSurfaceSize gets the
        // forced true.
        if (this.sizeChanged) {
            this.sizeChanged = false;
        } else {
            result = drawn;
        }
        return result;
    }

    /**
     * Builds two triangles per bubble; each vertex is x, y, u, v, alpha.
     */
    private VertexBuffer buildVertexBuffer() {
        if (this.activeBubbles.isEmpty()) {
            return null;
        }
        // Room for 30 floats per bubble (6 vertices of 5 floats each). The offset check stops
        // writing if the queue grew after this size was read. If the queue shrank, the tail of the
        // array stays zero.
        float[] vertices = new float[this.activeBubbles.size() * 5 * 6];
        int offset = 0;
        Iterator<Bubble> iterator = this.activeBubbles.iterator();
        while (iterator.hasNext()) {
            Bubble bubble = iterator.next();
            if (offset < vertices.length) {
                float halfWidth = bubble.width / 2.0f;
                float halfHeight = bubble.height / 2.0f;
                // Corners of an unscaled quad centred on the origin, as x,y pairs in the order
                // bottom-left, top-left, bottom-right, top-right. For a 100x60 bubble these are x
                // ±50 and y ±30.
                float[] corners = new float[8];
                float left = -halfWidth;
                corners[0] = left;
                float bottom = -halfHeight;
                corners[1] = bottom;
                corners[2] = left;
                corners[3] = halfHeight;
                corners[4] = halfWidth;
                corners[5] = bottom;
                corners[6] = halfWidth;
                corners[7] = halfHeight;
                // Only the scale is applied, because mapVectors ignores translation; the bubble
                // position is added afterwards. At scale 0.5, a 100x60 bubble at (10, 200) spans x
                // from -15 to 35 and y from 185 to 215.
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.reset();
                matrix.postScale(bubble.scale, bubble.scale);
                matrix.mapVectors(corners);
                // The two triangles are (bottom-left, top-left, top-right) and (bottom-left,
                // top-right, bottom-right). u0,v0 go with the bottom-left corner and u1,v1 with
                // the top-right, and each vertex carries the bubble's current alpha.
                float[] quad = {bubble.x + corners[0], bubble.y + corners[1], bubble.u0, bubble.v0, bubble.alpha, bubble.x + corners[2], bubble.y + corners[3], bubble.u0, bubble.v1, bubble.alpha, bubble.x + corners[6], bubble.y + corners[7], bubble.u1, bubble.v1, bubble.alpha, bubble.x + corners[0], bubble.y + corners[1], bubble.u0, bubble.v0, bubble.alpha, bubble.x + corners[6], bubble.y + corners[7], bubble.u1, bubble.v1, bubble.alpha, bubble.x + corners[4], bubble.y + corners[5], bubble.u1, bubble.v0, bubble.alpha};
                System.arraycopy(quad, 0, vertices, offset, 30);
                offset += 30;
            }
        }
        return new VertexBuffer(vertices);
    }

    public final void clear() {
        this.pendingBubbles.clear();
        this.activeBubbles.clear();
    }

    /**
     * Ends the render thread's idle wait early, so newly queued bubbles do not sit for up to 1500
     * ms.
     */
    public final void requestRender() {
        if (this.renderThread != null) {
            this.renderThread.wakeUp();
        }
    }

    /**
     * True once the sprite bitmap exists and indexByKey has at least one entry. It does not tell
     * whether the GL texture has been uploaded yet.
     */
    public final boolean isReady() {
        if (this.texture != null) {
            SpriteSheetLoader bubbleTexture = this.texture;
            if (bubbleTexture.sprite != null && bubbleTexture.indexByKey.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
