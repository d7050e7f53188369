/*
 * Builds the GL program that draws bubbles. It reads raw resources b and a as text, compiles each
 * with compileShader, links them, and looks up the uniform and attribute locations that
 * BubbleRenderer binds on each frame. It must run on a thread whose GL context is current, which
 * RenderThread arranges by creating it right after its EGL setup.
 */
package tornevel;

import android.content.Context;
import android.opengl.GLES20;

import com.ixvivel.sdk.R;

public final class BubbleProgram {
    public final int programId;
    public final int matrixLocation;
    public final int textureUnitLocation;
    public final int positionLocation;
    public final int textureCoordinatesLocation;
    public final int alphaLocation;

    public BubbleProgram(Context context) {
        String vertexSource = RawResourceReader.readRawResource(context, R.raw.b);
        String fragmentSource = RawResourceReader.readRawResource(context, R.raw.a);
        int vertexShader = ShaderCompiler.compileShader(35633, vertexSource);
        int fragmentShader = ShaderCompiler.compileShader(35632, fragmentSource);
        // If the program cannot be created or fails to link, programId stays 0, and the location
        // lookups below then run against program 0 instead of throwing. A shader that failed to
        // compile arrives here as 0.
        int glCreateProgram = GLES20.glCreateProgram();
        int program = 0;
        if (glCreateProgram != 0) {
            GLES20.glAttachShader(glCreateProgram, vertexShader);
            GLES20.glAttachShader(glCreateProgram, fragmentShader);
            GLES20.glLinkProgram(glCreateProgram);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(glCreateProgram, 35714, linkStatus, 0);
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(glCreateProgram);
            } else {
                program = glCreateProgram;
            }
        }
        this.programId = program;
        this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "u_Matrix");
        this.textureUnitLocation = GLES20.glGetUniformLocation(this.programId, "u_TextureUnit");
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "a_Position");
        this.textureCoordinatesLocation = GLES20.glGetAttribLocation(this.programId, "a_TextureCoordinates");
        this.alphaLocation = GLES20.glGetAttribLocation(this.programId, "a_Alpha");
    }
}
