/*
 * Creates a shader of the given GL type and compiles it from source. It returns the shader's name,
 * or 0 if creation fails or the compile status reports failure. A failed shader is deleted, and
 * its info log is not read.
 */
package tornevel;

import android.opengl.GLES20;

public final class ShaderCompiler {
    public static int compileShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, source);
            GLES20.glCompileShader(glCreateShader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(glCreateShader, 35713, compileStatus, 0);
            if (compileStatus[0] == 0) {
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
            return glCreateShader;
        }
        return 0;
    }
}
