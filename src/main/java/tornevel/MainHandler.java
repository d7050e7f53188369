/*
 * A Handler bound to whichever Looper the caller passes in.
 */
package tornevel;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
