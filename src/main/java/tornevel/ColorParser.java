/*
 * Static formatting helpers. They turn colour strings into colour ints and turn counts into text
 * with K or M suffixes. They render millisecond durations as mm:ss, hh:mm:ss or a single-unit
 * label, and build badge text by style, including a two-sided percentage. remainingMillis measures
 * the time left until a server end time, using the session's offset between the server clock and
 * the local clock.
 */
package tornevel;

import android.graphics.Color;

import java.util.Locale;

public final class ColorParser {

    /**
     * Parses the color string, and returns the corresponding color-int.
     * If the string cannot be parsed or is empty, returns the color parsed from defaultColor,
     * or white if that cannot be parsed either.
     *
     * @param colorString HTML color string
     */
    public static int parseColorOr(String colorString, String defaultColor) {
        // The fallback colour is resolved first, defaulting to white. The main string is then
        // parsed against that fallback.
        return parseColor(colorString, parseColor(defaultColor, Color.WHITE));
    }

    /**
     * The leading hash is optional, so "ff0000" and "#ff0000" parse the same. Any parse failure is
     * logged and returns the default unchanged.
     */
    public static int parseColor(String colorString, int defaultColor) {
        if (StringUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        try {
            if (colorString.startsWith("#")) {
                defaultColor = Color.parseColor(colorString);
            } else {
                defaultColor = Color.parseColor("#" + colorString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultColor;
    }

    /**
     * @param duration unit is ms
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Whole hours are dropped, so the minutes wrap. For example, 3,725,000 ms (1h 2m 5s)
        // becomes "02:05".
        duration -= (duration / (3600 * 1000)) * 3600 * 1000;
        long minute = duration / (60 * 1000);
        duration -= minute * 60 * 1000;

        double second = duration * 1.0 / 1000;
        return String.format(Locale.US, "%02d:%02d", minute, (long) second);
    }

    public static String formatBadgeText(int style, int user1Count, int user2Count) {
        String text = "";
        int total = user1Count + user2Count;
        // Style 0 gives an empty string, and style 1 or any unknown style shows the first count.
        // For example, style 2 with 1500 and 200000 gives "1500/201K", because the total uses the
        // lower K threshold.
        switch (style) {
            case 0: // hide
                break;
            case 2: // the current vs total number.
                text = formatCount(user1Count) + "/" + formatCountK(total);
                break;
            case 3: // percentage.
                text = percentLabel(user1Count, user2Count);
                break;
            default: // the current number.
                text = formatCount(user1Count);
                break;
        }
        return text;
    }

    private static String percentLabel(int user1Count, int user2Count) {
        // Equal counts, zero against zero included, always give 50%.
        if (user1Count == user2Count) {
            return "50%";
        }
        if (user1Count > 0 && user2Count > 0) {
            return roundedPercentLabel(user1Count, user2Count);
        } else if (user1Count < 0 && user2Count < 0) { // all counts is negative number
            return roundedPercentLabel(-user2Count, -user1Count);
        } else if (user1Count < user2Count) {
            return "0%";
        } else {
            return "100%";
        }
    }

    private static String roundedPercentLabel(int user1Count, int user2Count) {
        String text;
        if (user1Count == user2Count) {
            text = "50%";
        } else if (user1Count > 0 && user2Count > 0) {
            int total = user1Count + user2Count;

            // The smaller side is rounded down and the larger side up, so two opposite labels add
            // up to 100. For example, 1 against 2 gives 33%, and 2 against 1 gives 67%.
            if (user1Count < user2Count) {
                double percentage = user1Count * 100d / total;
                text = String.format(Locale.US, "%d%%", (int) Math.floor(percentage));
            } else {
                double percentage = user1Count * 100d / total;
                text = String.format(Locale.US, "%d%%", (int) Math.ceil(percentage));
            }
        } else {
            text = "0%";
        }
        return text;
    }

    public static long remainingMillis(String endTime) {
        GuestSession session = GuestSession.GuestSessionHolder.getInstance();
        // The current server time is estimated as the local clock plus serverTimeDiff.
        long current = System.currentTimeMillis() + session.serverTimeDiff;

        long leftMillis = 0;
        if (StringUtils.isNotEmpty(endTime)) {
            long parseResult = TimeUtils.parseTime(endTime);
            // A result of zero or less, or an end time not after the current server time, leaves
            // the answer at 0.
            if (parseResult > 0 && parseResult > current) {
                leftMillis = parseResult - current;
            }
        }
        if (leftMillis < 0) {
            leftMillis = 0;
        }
        return leftMillis;
    }

    public static String formatHms(long timeMills) {
        if (timeMills <= 0)
            return "00:00:00";

        // Partial seconds are pushed up to the next whole second before splitting. For example, a
        // 1,200 ms remainder shows as 2.
        timeMills = (timeMills + 999) / 1000 * 1000;
        // Hours are not capped, so long durations show more than two hour digits.
        long hour = timeMills / (3600 * 1000);
        timeMills -= hour * 3600 * 1000;
        long min = timeMills / (60 * 1000);
        timeMills -= min * 60 * 1000;
        double sec = (timeMills * 1.0) / 1000;

        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, Math.round(sec));
    }

    public static String formatShort(long timeMills) {
        if (timeMills <= 0)
            return "0s";

        // The checks are strictly greater, so exactly 3,600,000 ms shows "60m". %2d pads single
        // digits with a space, so 5 s shows " 5s".
        if (timeMills > 3600 * 1000)
            return String.format(Locale.US, "%2dh", timeMills / (3600 * 1000));

        if (timeMills > 60 * 1000)
            return String.format(Locale.US, "%2dm", timeMills / (60 * 1000));

        // Seconds are rounded to the nearest whole second. For example, 1,500 ms shows " 2s", and
        // exactly 60,000 ms shows "60s".
        double sec = timeMills * 1.0 / 1000;
        return String.format(Locale.US, "%2ds", Math.round(sec));
    }

    /**
     * Switches to K above 99,999 and to M above 99,999,999, truncating the value. For example,
     * 123,456 becomes "123K".
     */
    private static String formatCountK(long number) {
        String pre = "";
        if (number < 0) {
            pre = "-";
            number = -number;
        }
        if (number > 99999999) {
            return pre + String.format(Locale.US, "%dM", number / 1000000);
        } else if (number > 99999) {
            return pre + String.format(Locale.US, "%dK", number / 1000);
        } else {
            return pre + String.valueOf(number);
        }
    }

    /**
     * Unlike formatCountK, this switches to K only above 999,999. For example, 1,234,567 becomes
     * "1234K" and 100,000,000 becomes "100M".
     */
    public static String formatCount(long number) {
        String pre = "";
        if (number < 0) {
            pre = "-";
            number = -number;
        }
        if (number > 99999999) {
            return pre + String.format(Locale.US, "%dM", number / 1000000);
        } else if (number > 999999) {
            return pre + String.format(Locale.US, "%dK", number / 1000);
        } else {
            return pre + String.valueOf(number);
        }
    }
}
