/*
 * Reads total and available memory from the ActivityManager's MemoryInfo, taking a fresh snapshot
 * on each call.
 */
package tornevel;

import android.app.ActivityManager;
import android.content.Context;

/** Memory figures of the device, in bytes. */
public final class DeviceMetrics {

    public static long totalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long availableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // getMemoryInfo fills this object in place rather than returning one.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
