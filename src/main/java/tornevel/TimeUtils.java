package tornevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time strings of the server ("yyyy-MM-dd HH:mm:ss", device time zone) and dates ("yyyy-MM-dd").
 * Parsing returns 0 for text that does not parse.
 */
public final class TimeUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static long parseTime(String time) {
        return parse(time, TIME_FORMAT);
    }

    public static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** A server time string shown without its seconds; unparsable text is shown as it is. */
    public static String formatDateTime(String time) {
        long millis = parseTime(time);
        return millis > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis)) : time;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** "2000-1-5" becomes "2000-01-05". */
    public static String normalizeDate(String date) {
        long millis = parse(date, "y-M-d");
        return millis != 0 ? formatDate(new Date(millis)) : date;
    }

    public static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /** Relative to now, e.g. "5 minutes ago". */
    public static String formatTimeAgo(long millis) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis).toString();
    }
}
