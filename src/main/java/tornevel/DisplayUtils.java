/*
 * Gathers static helpers for display and device work: dp and px conversion from the screen
 * density, window and real display sizes, system bar heights read from platform dimension
 * resources, showing and hiding the soft keyboard, opening links, an off-main-thread package check
 * and battery temperature. Each call reads fresh values from the given context, and nothing is
 * cached.
 */
package tornevel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes, dp conversion, the soft keyboard and a few app/device queries.
 */
public final class DisplayUtils {

    public interface ResultCallback {
        void checkResult(boolean result);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * plus 0.5 gives 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Uses the system density, so it can run before any context exists. */
    public static int dpToPxSystem(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rounds the same way: 28 px at density 2.75 is 10.18, plus 0.5 gives 10 dp.
     */
    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This is the app window's usable size, which can be smaller than the real display size below.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The real width of the display, including any system decoration. */
    public static int getDisplayWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** The real height of the display, including the status and navigation bars. */
    public static int getFullScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * getRealMetrics fills the metrics with the full size of the default display.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimension(context, "status_bar_height");
    }

    public static int getStatusBarHeightReflective(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    /**
     * Looks the dimension up by name in the platform "android" package; when the platform has no
     * such resource the id is 0 and the height is reported as 0.
     */
    private static int getDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInputFromView(Context context, View view) {
        // A null context or view makes this a no-op.
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        if (view != null) hideSoftInputFromView(view.getContext(), view);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request, not a forced one.
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the activity start from a non-activity context, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the link in the Play Store app when it is installed, else in any viewer. */
    public static void openAppInStore(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Pinning the package makes startActivity throw when the Play Store app is absent, and
            // the catch below then falls back to openUrl.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openUrl(context, url);
        }
    }

    /** Looks the package up off the main thread; the callback runs on the main thread. */
    public static void checkPackageInstalledAsync(final Context context, final String packageName,
                                                  final ResultCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean installed;
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, which is the only path that reports false.
                    context.getPackageManager().getPackageInfo(packageName, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                // The result is copied into a final local so the inner Runnable can capture it.
                final boolean result = installed;
                // A Handler on the main looper moves the callback onto the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.checkResult(result);
                    }
                });
            }
        });
    }

    /** True when the app targets API 24 or later, where file URIs must go through a provider. */
    public static boolean isTorneVelPackage(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= 24;
    }

    public static boolean isGlEs20Supported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 0x20000 is OpenGL ES 2.0, with the major version in the upper 16 bits.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static String getSdkVersionName() {
        return "7.0.0";
    }

    /** Battery temperature in degrees Celsius, or 0 when unknown. */
    public static float getBatteryTemperature() {
        Intent battery = SdkManager.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver returns the sticky battery intent. EXTRA_TEMPERATURE is in
        // tenths of a degree, so 372 becomes 37.2; a null intent gives 0.
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
