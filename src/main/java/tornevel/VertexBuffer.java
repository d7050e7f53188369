/*
 * Holds interleaved vertex floats in a direct buffer in native byte order for GL to read, and
 * points one vertex attribute at a float offset within each 20-byte vertex of 5 floats.
 */
package tornevel;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class VertexBuffer {

    private final FloatBuffer buffer;

    public VertexBuffer(float[] vertices) {
        this.buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
    }

    public final void bindAttribute(int dataOffset, int attributeLocation, int componentCount) {
        ((Buffer) this.buffer).position(dataOffset);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, 5126, false, 20, this.buffer);
        ((Buffer) this.buffer).position(0);
    }
}
