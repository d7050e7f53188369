package tornevel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.ixvivel.android.global.ConfigManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Sorts the device by memory and CPU against the thresholds of the settings (device_config for
 * the low-end check, light_up_config for light-ups). The low-end result is kept until
 * clearPending.
 */
public final class DeviceClassifier {
    private static Boolean lowEnd;
    private static String lowDeviceInfo;

    public static synchronized boolean isLowEndDevice(Context context) {
        if (lowEnd == null) {
            ConfigManager config = ConfigManager.InstanceHolder.getInstance();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            lowEnd = (am != null && am.isLowRamDevice())
                    || !checkResources(context, config.getDeviceInt("min_memory"), config.getDeviceInt("min_cpu_freq"));
        }
        return lowEnd;
    }

    /** True when the device meets the light-up thresholds. */
    public static boolean isLowSpec(Context context) {
        ConfigManager config = ConfigManager.InstanceHolder.getInstance();
        return checkResources(context, config.getLightUpInt("min_memory"), config.getLightUpInt("min_cpu_freq"));
    }

    /**
     * Total memory in MB and the highest CPU frequency in MHz must reach the minimums; a minimum
     * of 0 or less always passes. The last figures checked are kept for getLowDeviceInfo.
     */
    public static boolean checkResources(Context context, int minMemoryMb, int minCpuMhz) {
        long memoryMb = DeviceMetrics.totalMemory(context) / (1024 * 1024);
        int cpuMhz = maxCpuMhz();
        lowDeviceInfo = "mem_" + memoryMb + "_cpu_" + cpuMhz;
        return (minMemoryMb <= 0 || memoryMb >= minMemoryMb) && (minCpuMhz <= 0 || cpuMhz >= minCpuMhz);
    }

    public static String getLowDeviceInfo() {
        return lowDeviceInfo;
    }

    public static synchronized void clearPending() {
        lowEnd = null;
        lowDeviceInfo = null;
    }

    /** Hardware bitmaps exist from API 26 on. */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= 26;
    }

    private static int maxCpuMhz() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Integer.parseInt(reader.readLine().trim()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
