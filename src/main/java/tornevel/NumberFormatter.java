/*
 * Parses numbers with fallbacks, picks random ints in a range and shortens large counts to K or M
 * strings with at most one decimal.
 */
package tornevel;

import java.text.DecimalFormat;
import java.util.Random;

public final class NumberFormatter {
    public static int parseInt(String value) {
        return parseIntWithDefault(value, 0);
    }

    public static int parseIntWithDefault(String value, int defaultValue) {
        try {
            // "3.7" fails Integer.parseInt but parses as a double and is truncated to 3. Null or
            // non-numeric input keeps the default.
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {
            try {
                defaultValue = (int) Double.parseDouble(value);
            } catch (Exception ignore) {
            }
        }
        return defaultValue;
    }

    public static int randomInRange(int min, int max) {
        int range = Math.abs(max - min);
        int start = min > max ? max : min;
        Random random = new Random();
        // nextInt(range) gives 0 to range-1, so the result lies from the smaller bound up to, but
        // not including, the larger one.
        return start + random.nextInt(range);
    }

    private static String formatOneDecimal(double value) {
        // Comma separators from the default locale become dots, and a trailing ".0" is dropped, so
        // 150.0 becomes "150".
        String formatted = new DecimalFormat("#0.0").format(value).replace(",", ".");
        return formatted.endsWith(".0") ? formatted.replace(".0", "") : formatted;
    }

    public static String formatCount(long count) {
        if (count > 99999999) {
            // Integer division drops the digits below 100000 before scaling, so 123456789 becomes
            // 123400000 and then "123.4M". The K branch likewise turns 123456 into "123.4K".
            double value = (count / 100000) * 100000;
            return formatOneDecimal((value * 1.0d) / 1000000) + "M";
        } else if (count > 99999) {
            double value = (count / 100) * 100;
            return formatOneDecimal((value * 1.0d) / 1000) + "K";
        } else {
            return String.valueOf(count);
        }
    }
}
