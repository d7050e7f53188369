/*
 * Offers several names for the same read and write on the "share_data" preferences. Every getter
 * delegates to SpHelper.getPreference and every setter to SpHelper.putPreference. So get,
 * getPreference and getValue behave the same, and so do put, putPreference, putValue and
 * putString.
 */
package tornevel;

import android.content.Context;

/**
 * The app's preference store: the same "share_data" file that SpHelper reads and writes.
 */
public class PreferenceStore {

    /**
     * Only reports the name; the reads and writes below go through SpHelper.
     */
    public String getFileName() {
        return "share_data";
    }

    public Object get(Context context, String key, Object defaultValue) {
        return SpHelper.getPreference(context, key, defaultValue);
    }

    public Object getPreference(Context context, String key, Object defaultValue) {
        return SpHelper.getPreference(context, key, defaultValue);
    }

    public Object getValue(Context context, String key, Object defaultValue) {
        return SpHelper.getPreference(context, key, defaultValue);
    }

    public void put(Context context, String key, Object value) {
        SpHelper.putPreference(context, key, value);
    }

    public void putPreference(Context context, String key, Object value) {
        SpHelper.putPreference(context, key, value);
    }

    public void putValue(Context context, String key, Object value) {
        SpHelper.putPreference(context, key, value);
    }

    public void putString(Context context, String key, String value) {
        SpHelper.putPreference(context, key, value);
    }
}
