/*
 * Wraps the share_data SharedPreferences file in private mode. Writes choose a typed putter from
 * the value's runtime class, and reads choose a typed getter from the class of the default, so a
 * key should be read with a default of the type it was written with.
 */
package tornevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SpHelper {

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor;
        // A null context, empty key or null value makes the call do nothing.
        if (context != null && !TextUtils.isEmpty(key) && value != null) {
            editor = context.getSharedPreferences("share_data", 0).edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else {
                // Other types, such as Double, are stored as their toString text.
                editor.putString(key, value.toString());
            }
            // apply commits in memory right away and writes to disk in the background.
            editor.apply();
        }
    }

    public static Object getPreference(Context context, String key, Object defaultObject) {
        // A null context, empty key or null default returns the default without reading. A default
        // of any other type, such as Double, also returns the default unread, even if a string was
        // stored under that key.
        if (context != null && !TextUtils.isEmpty(key) && defaultObject != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("share_data", 0);
            if (defaultObject instanceof String) {
                return sharedPreferences.getString(key, (String) defaultObject);
            }
            if (defaultObject instanceof Integer) {
                return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defaultObject).intValue()));
            }
            if (defaultObject instanceof Boolean) {
                return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultObject).booleanValue()));
            }
            if (defaultObject instanceof Float) {
                return Float.valueOf(sharedPreferences.getFloat(key, ((Float) defaultObject).floatValue()));
            }
            if (defaultObject instanceof Long) {
                return Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultObject).longValue()));
            }
        }
        return defaultObject;
    }

    public static void removePreference(Context context, String key) {
        // Unlike the other two methods, this one has no guard, so the context must not be null.
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", 0).edit();
        editor.remove(key);
        editor.apply();
    }
}
