/*
 * Answers connectivity questions from the active network reported by ConnectivityManager.
 * isNetworkConnected and isConnected give the same answer as isNetworkAvailable.
 */
package tornevel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        // getSystemService can yield null, and that case is treated as having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as when offline, makes every check below return false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected mobile network counts. Wi-Fi and other types give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "Wifi", "2G", "3G", "4G", "Unknown" or "" as DeviceInfo reports it. */
    public static String getNetworkType(Context context) {
        // A new DeviceInfo is built on each call.
        return new DeviceInfo(context).getNetworkType();
    }
}
