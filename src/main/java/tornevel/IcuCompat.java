/*
 * Finds a locale's script subtag by reflecting on libcore.icu.ICU after expanding the locale with
 * its likely subtags. The static initializer looks the methods up once: a Locale-based
 * addLikelySubtags from API 21, and String-based getScript and addLikelySubtags below that.
 * getScript then takes the matching path.
 */
package tornevel;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class IcuCompat {
    private static Method getScriptMethod;
    private static Method addLikelySubtagsMethod;

    public static String getScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // On this path the reflected call returns a Locale, whose getScript is the result;
                // a failed call is logged and falls through to the unexpanded locale below.
                return ((Locale) addLikelySubtagsMethod.invoke(null, new Object[]{locale})).getScript();
            } catch (InvocationTargetException e) {
                Log.w("ICUCompat", e);
            } catch (IllegalAccessException e) {
                Log.w("ICUCompat", e);
            }
            return locale.getScript();
        }
        // toLikelyLocaleTag falls back to locale.toString(), so null here arises only if the
        // reflected call itself returned null.
        String likelySubtags = toLikelyLocaleTag(locale);
        if (likelySubtags != null) {
            return getScriptForTag(likelySubtags);
        } else {
            return null;
        }
    }

    private static String getScriptForTag(String tag) {
        try {
            if (getScriptMethod != null) {
                return (String) getScriptMethod.invoke(null, new Object[]{tag});
            }
            // Without the reflected getScript the script is unknown, so null is returned.
            return null;
        } catch (IllegalAccessException e) {
            Log.w("ICUCompat", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.w("ICUCompat", e);
            return null;
        }
    }

    private static String toLikelyLocaleTag(Locale locale) {
        String localeTag = locale.toString();
        try {
            if (addLikelySubtagsMethod != null) {
                return (String) addLikelySubtagsMethod.invoke(null, new Object[]{localeTag});
            }
            return localeTag;
        } catch (IllegalAccessException e) {
            Log.w("ICUCompat", e);
            return localeTag;
        } catch (InvocationTargetException e) {
            Log.w("ICUCompat", e);
            return localeTag;
        }
    }

    static {
        // On API 21 and above a failed lookup throws IllegalStateException, so the class fails to
        // initialize; below 21 a failure just leaves both methods null.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                addLikelySubtagsMethod = Class.forName("libcore.icu.ICU").getMethod("addLikelySubtags", Locale.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            try {
                Class cls = Class.forName("libcore.icu.ICU");
                if (cls != null) {
                    getScriptMethod = cls.getMethod("getScript", String.class);
                    addLikelySubtagsMethod = cls.getMethod("addLikelySubtags", String.class);
                }
            } catch (Exception e) {
                getScriptMethod = null;
                addLikelySubtagsMethod = null;
                Log.w("ICUCompat", e);
            }
        }
    }
}
