/*
 * Exposes a file together with a prepare step that may throw IOException.
 */
package tornevel;

import java.io.File;
import java.io.IOException;

public interface FileSource {
    File getFile();

    boolean prepare() throws IOException;
}
