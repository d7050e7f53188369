/*
 * Reads the channel and partner strings from the manifest's application meta-data. When the key is
 * missing, StringUtils.isEmpty accepts the value, or the lookup throws, the result falls back to
 * "default".
 */
package tornevel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel and partner, read from the application's meta-data "CHANNEL" and
 * "PARTNER", with defaults when a build sets none.
 */
public final class DistributionChannel {

    public static String getDefaultChannel() {
        return "default";
    }

    public static String getDefaultPartner() {
        return "default";
    }

    public static String getChannel(Context context) {
        return readMetaData(context, "CHANNEL", getDefaultChannel());
    }

    public static String getPartner(Context context) {
        return readMetaData(context, "PARTNER", getDefaultPartner());
    }

    private static String readMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle counts as an unset key rather than an error.
            String value = metaData == null ? null : metaData.getString(key);
            return StringUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
