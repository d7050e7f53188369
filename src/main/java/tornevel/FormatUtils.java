/*
 * Formats prices and countdowns, and computes how many milliseconds remain until an end date
 * measured against the server-adjusted clock.
 */
package tornevel;

import java.text.DecimalFormat;
import java.util.Locale;

public final class FormatUtils {

    public static String formatPriceText(String currency, double price) {
        return currency + " " + formatNumber(price);
    }

    public static String formatNumber(double price) {
        // Groups thousands and keeps at most two decimals using DecimalFormat's default half-even
        // rounding, e.g. in an English locale 1234.567 gives "1,234.57" and 1000 gives "1,000".
        DecimalFormat format = new DecimalFormat("###,###,###,###.##");
        return format.format(price);
    }

    public static String formatRemaining(long time) {
        if (time <= 0L) {
            return "";
        }

        long remaining = time;
        // Splits milliseconds into whole days, hours and minutes and drops the seconds; 90,061,000
        // ms is 1 day, 1 hour and 1 minute, giving "1D : 1H : 1M".
        long day = remaining / (24 * 60 * 60 * 1000); remaining -= day * (24 * 60 * 60 * 1000);
        long hour = remaining / (60 * 60 * 1000); remaining -= hour * (60 * 60 * 1000);
        long minute = remaining / (60 * 1000);

        // Anything left under one minute is shown as "1M" rather than "0M".
        if (day == 0 && hour == 0 && minute <= 0)
            minute = 1;

        String endTime;
        if (day > 0) {
            endTime = String.format(Locale.US,"%dD : %dH : %dM", day, hour, minute);
        } else if (hour > 0) {
            endTime = String.format(Locale.US,"%dH : %dM", hour, minute);
        } else {
            endTime = String.format(Locale.US,"%dM", minute);
        }

        return endTime;
    }

    public static long remainingMillis(String endDate) {
        long remaining;

        long diff = GuestSession.GuestSessionHolder.getInstance().serverTimeDiff;
        // Adds the session's serverTimeDiff to the local clock so the comparison is made in server
        // time; an empty date, a non-positive parse result or a past end all give 0.
        long now = System.currentTimeMillis() + diff;

        if (StringUtils.isNotEmpty(endDate)) {
            long end = TimeUtils.parseTime(endDate);
            if (end > 0 && end > now) {
                remaining = end - now;
            } else {
                remaining = 0;
            }
        } else {
            remaining = 0;
        }

        if (remaining < 0) {
            remaining = 0;
        }

        return remaining;
    }
}
