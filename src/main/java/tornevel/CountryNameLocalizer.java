/*
 * Maps six English country names, compared case-insensitively, to localized string resources, with
 * "Russia" and "Russian" sharing one resource; any other value, including null, is returned
 * unchanged.
 */
package tornevel;

import android.content.Context;

import com.ixvivel.sdk.R;

public final class CountryNameLocalizer {


    /**
     * The context is only dereferenced when a name matches.
     */
    public static String getLocalizedName(Context context, String country) {
        if ("Indonesia".equalsIgnoreCase(country)) {
            return context.getResources().getString(R.string.bg);
        } else if ("Thailand".equalsIgnoreCase(country)) {
            return context.getResources().getString(R.string.dd);
        } else if ("Malaysia".equalsIgnoreCase(country)) {
            return context.getResources().getString(R.string.bt);
        } else if ("Turkey".equalsIgnoreCase(country)) {
            return context.getResources().getString(R.string.dk);
        } else if ("Russia".equalsIgnoreCase(country) || "Russian".equalsIgnoreCase(country)) {
            return context.getResources().getString(R.string.d0);
        } else if ("Vietnam".equalsIgnoreCase(country)) {
            return context.getResources().getString(R.string.dy);
        } else {
            return country;
        }
    }
}
