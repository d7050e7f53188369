/*
 * Gathers device and environment facts as strings: identifiers, build properties, screen size,
 * locale, network kind, IP address, CPU and memory. Instance methods need the Context given to the
 * constructor; static ones read Build, Locale, network interfaces or /proc directly. Most lookups
 * catch their own exceptions and fall back to "" or a default, and several pass text through
 * replaceSpaces so the value holds underscores instead of spaces. getAndroidId returns the
 * settings ID only after it has gone through encodeId.
 */
package tornevel;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public final class DeviceInfo {
    private final Context context;
    private TelephonyManager telephonyManager = null;

    public DeviceInfo(Context context) {
        this.context = context;
        try {
            // "phone" is the telephony service name; if the lookup throws, the field stays null.
            this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty settings value both become "", and only a non-empty ID is passed to
        // encodeId.
        if (androidId == null || androidId.length() == 0) {
            androidId = "";
        }
        return StringUtils.isNotEmpty(androidId) ? encodeId(androidId) : androidId;
    }

    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model == null || model.length() == 0) {
            model = "";
        }
        return replaceSpaces(model);
    }

    public static String getDeviceBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (brand == null || brand.length() == 0) {
            brand = "";
        }
        return replaceSpaces(brand);
    }

    public static int getSdkVersion() {
        int sdkVersion;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, the method reports 0 instead.
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public static String getDeviceManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manufacturer == null || manufacturer.length() == 0) {
            manufacturer = "";
        }
        return replaceSpaces(manufacturer);
    }

    /**
     * Joins width, separator and height as text. The first int plus a String already yields a
     * String, so 1080, "x", 1920 gives "1080x1920". Returns "" if the display lookup fails.
     */
    public final String getScreenInfo(String separator) {
        String screenInfo = "";
        try {
            // "window" is the window service name; a failure anywhere in this chain leaves the
            // result as "".
            Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenInfo = ((displayMetrics.widthPixels + separator) + displayMetrics.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (screenInfo.length() == 0) {
            return "";
        }
        return screenInfo;
    }

    public static String getLanguageCode() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (language == null || language.length() == 0) {
            language = "";
        }
        // Java reports Indonesian under the old code "in"; it is returned as "id".
        return "in".equals(language) ? "id" : language;
    }

    public final String getNetworkType() {
        String networkType = "";
        // 0 is PackageManager.PERMISSION_GRANTED; without this permission nothing is queried and
        // the method returns "".
        if (this.context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // Types 1 and 6 are both reported as "Wifi" and type 0 takes the mobile
                    // branch; any other connection type leaves the value empty, so the method
                    // returns "".
                    if (activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 6) {
                        networkType = "Wifi";
                    } else if (activeNetworkInfo.getType() == 0) {
                        TelephonyManager phoneManager = (TelephonyManager) this.context.getSystemService("phone");
                        // 5 is TelephonyManager.SIM_STATE_READY; without a ready SIM the mobile
                        // branch also ends with "".
                        if (phoneManager.getSimState() == 5) {
                            int mobileNetworkType = phoneManager.getNetworkType();
                            switch (mobileNetworkType) {
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    networkType = "2G";
                                    break;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 15:
                                    networkType = "3G";
                                    break;
                                // Only code 13 counts as 4G; a code outside every case, 0
                                // included, gives "Unknown".
                                case 13:
                                    networkType = "4G";
                                    break;
                                default:
                                    networkType = "Unknown";
                                    break;
                            }
                        }
                    }
                } else {
                    // No active network gives "Unknown", not "".
                    networkType = "Unknown";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (networkType.length() == 0) {
            return "";
        }
        return replaceSpaces(networkType);
    }

    public static String getOsVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (version == null || version.length() == 0) {
            return "";
        }
        return version;
    }

    public final String getGsfAndroidId() {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.google.android.gsf.gservices");
            String[] selectionArgs = {"android_id"};
            cursor = this.context.getContentResolver().query(uri, null, null, selectionArgs, null);
            // The "android_id" query to the Google services provider must return a row with at
            // least two columns, or the method returns null. The second column holds a decimal
            // number shown in hex, so "255" becomes "ff". Any exception, including a null cursor
            // or a value that does not parse as a long, gives "" instead.
            if (!cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                cursor.close();
                return null;
            }
            String decimalId = cursor.getString(1);
            String hexString = Long.toHexString(Long.parseLong(decimalId));
            cursor.close();
            return hexString;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        }
    }

    public static String getDeviceUuid() {
        // Each character appended is the last digit of a field's length, so BOARD length 12 and
        // BRAND length 7 give "3527".
        String prefix = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10;
        // API 21 and later read the first supported ABI; older releases read CPU_ABI.
        String withAbi = Build.VERSION.SDK_INT >= 21 ? prefix + Build.SUPPORTED_ABIS[0].length() % 10 : prefix + Build.CPU_ABI.length() % 10;
        // The last four lengths are summed, not concatenated
        String fingerprint = withAbi + (Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10);
        try {
            // SERIAL is read by reflection. The fingerprint's hash forms the UUID's high 64 bits
            // and the serial's hash the low ones, each int widened with its sign. If the read
            // fails, a fixed string's hash takes the serial's place.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(fingerprint.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(fingerprint.hashCode(), "ESYDV000".hashCode()).toString();
        }
    }

    public static String getIpAddress() {
        String ipAddress = "";
        try {
            // Every address of every interface is visited; each non-loopback IPv4 address
            // overwrites the one before, so the last one found is returned, and IPv6 addresses are
            // skipped.
            Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (iterator.hasNext()) {
                for (InetAddress inetAddress : Collections.list(iterator.next().getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress().toUpperCase();
                        if (inetAddress instanceof Inet4Address) {
                            ipAddress = hostAddress;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ipAddress == null || ipAddress.length() == 0) ? "" : ipAddress;
    }

    private static String replaceSpaces(String value) {
        // Only a space after the first character triggers the swap; then every space becomes an
        // underscore, so "Pixel 4 XL" becomes "Pixel_4_XL".
        if (value.indexOf(0x20) > 0) {
            return value.replaceAll(" ", "_");
        }
        return value;
    }

    public static String[] getCpuInfo() {
        String[] cpuInfo = {"", ""};
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            // A first line "Processor : AArch64 Processor" splits into tokens whose third onward
            // are joined with underscores, giving "AArch64_Processor".
            String firstLine = bufferedReader.readLine();
            String[] tokens = firstLine.split("\\s+");
            StringBuilder processorName = new StringBuilder();
            for (int index = 2; index < tokens.length; index++) {
                processorName.append(tokens[index]);
                if (index < tokens.length - 1) {
                    processorName.append("_");
                }
            }
            cpuInfo[0] = processorName.toString();
            // The second line's third token fills element 1. A failure here keeps element 0 as
            // already set and leaves element 1 as "".
            cpuInfo[1] = bufferedReader.readLine().split("\\s+")[2];
            bufferedReader.close();
        } catch (Exception e) {
        }
        return cpuInfo;
    }

    public final String getTotalMemory() {
        // Formatter renders the byte count from DeviceMetrics as a readable size for the context's
        // locale.
        return Formatter.formatFileSize(this.context, DeviceMetrics.totalMemory(this.context));
    }

    public final String getAvailableMemory() {
        return Formatter.formatFileSize(this.context, DeviceMetrics.availableMemory(this.context));
    }

    private static String encodeId(String input) {
        if (StringUtils.isNotEmpty(input)) {
            try {
                // The UTF-8 bytes go through ByteXorCodec.encode and the result through
                // PayloadDecoder.encodeToString; any failure yields "".
                return PayloadDecoder.encodeToString(ByteXorCodec.encode(input.getBytes("utf-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
