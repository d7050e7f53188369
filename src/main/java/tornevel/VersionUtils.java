/*
 * Reports whether the device runs API level 11 (Honeycomb) or newer.
 */
package tornevel;

import android.os.Build;

public final class VersionUtils {
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
