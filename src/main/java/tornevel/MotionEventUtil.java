/*
 * Returns true only when the event source has every bit of 0x2002 set; 8194 is that same value in
 * decimal.
 */
package tornevel;

import android.view.MotionEvent;

public final class MotionEventUtil {

    public static boolean isMouseSource(MotionEvent event) {
        boolean ok = false;
        if ((event.getSource() & 0x2002) == 8194) {
            ok = true;
        }
        return ok;
    }
}
