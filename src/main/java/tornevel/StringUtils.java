/*
 * Provides string helpers: a split that keeps empty pieces, null and empty checks, whitespace
 * collapsing, truncation with an ellipsis and a version comparison. collapseWhitespace,
 * compactWhitespace and truncate all share collapseInnerSpaces.
 */
package tornevel;

import android.text.TextUtils;

import java.util.ArrayList;

public final class StringUtils {
    public static String[] splitString(String text, String delimiter) {
        // Null, blank text or a blank delimiter returns a one-element array holding the text
        // unchanged, so whitespace delimiters are never split on.
        if (text == null || text.trim().equals("") || delimiter.trim().equals("")) {
            return new String[]{text};
        }
        ArrayList<String> result = new ArrayList<>();
        int start = 0;
        int delimLen = delimiter.length();
        while (true) {
            if (start >= text.length()) {
                break;
            }
            // Tracing "a,,b," with ",": pieces "a", "" and "b" are added, then start reaches the
            // length and the check below adds a trailing "", giving four elements. A leading
            // delimiter yields a leading "".
            int index = text.indexOf(delimiter, start);
            if (index < 0) {
                result.add(text.substring(start));
                break;
            }
            result.add(text.substring(start, index));
            start = index + delimLen;
        }
        if (start == text.length()) {
            result.add("");
        }
        String[] arr = new String[result.size()];
        result.toArray(arr);
        return arr;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return value != null && value.length() > 0;
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String collapseWhitespace(String text) {
        return TextUtils.isEmpty(text) ? text : collapseInnerSpaces(text);
    }

    public static String compactWhitespace(String text) {
        // Behaves the same as collapseWhitespace.
        return TextUtils.isEmpty(text) ? text : collapseInnerSpaces(text);
    }

    public static String truncateDefault(String text) {
        return truncate(text, 16);
    }

    public static String truncate(String text, int maxLen) {
        // A zero or negative maxLen falls back to 16. The text is collapsed before it is measured,
        // so "  hello   world " with a limit of 5 gives "hello...".
        int limit = maxLen > 0 ? maxLen : 16;
        String collapsed = collapseWhitespace(text);
        return (collapsed == null || collapsed.length() <= limit) ? collapsed : collapsed.substring(0, limit) + "...";
    }

    public static int compareVersions(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 == null) {
            return -1;
        }
        if (version2 == null) {
            return 1;
        }
        // Parts are runs of letters and digits, so "1.2-beta" splits into 1, 2 and beta. A null
        // version sorts before any other.
        String pattern = "[^a-zA-Z0-9]+";
        String[] parts1 = version1.split(pattern);
        String[] parts2 = version2.split(pattern);
        int maxLen = Math.min(parts1.length, parts2.length);
        // Looping up to the shorter length inclusive makes sure the length checks fire, so a
        // prefix sorts first: "1.2" is less than "1.2.0".
        for (int i = 0; i <= maxLen; i++) {
            if (i == parts1.length) {
                if (i == parts2.length) {
                    return 0;
                }
                return -1;
            }
            if (i == parts2.length) {
                return 1;
            }
            // Parts that are not plain ints stay at MAX_VALUE, so a numeric part sorts before a
            // non-numeric one ("1.2" is less than "1.2a"). Parts are never negative, so the
            // subtraction cannot overflow. Only the sign of the result matters.
            int num1 = Integer.MAX_VALUE;
            int num2 = Integer.MAX_VALUE;
            try {
                num1 = Integer.parseInt(parts1[i]);
            } catch (Exception ignore) {
            }
            try {
                num2 = Integer.parseInt(parts2[i]);
            } catch (Exception ignore) {
            }
            if (num1 != num2) {
                return num1 - num2;
            }
            // This is reached when the numbers are equal or both parts are non-numeric. It
            // compares the text, so "01" sorts before "1" and two words compare lexicographically.
            int cmp = parts1[i].compareTo(parts2[i]);
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private static String collapseInnerSpaces(String text) {
        if (isEmpty((CharSequence) text)) {
            return text;
        }
        String trimmed = text.trim();
        int len = trimmed.length();
        if (len == 0) {
            // Text made up only of whitespace collapses to a single space.
            return " ";
        }
        char[] result = new char[len];
        int size = 0;
        boolean lastWasSpace = false;
        for (int i = 0; i < len; i++) {
            char c = trimmed.charAt(i);
            if (!Character.isWhitespace(c)) {
                result[size++] = c;
                lastWasSpace = false;
            } else {
                // Only the first character of a whitespace run is kept, and only if it is not a
                // newline, carriage return or tab. The flag is set even when that character is
                // dropped, so "a\n b" becomes "ab" while "a \nb" becomes "a b".
                if (!lastWasSpace && c != 10 && c != 13 && c != 9) {
                    result[size++] = c;
                }
                lastWasSpace = true;
            }
        }
        // If nothing was removed, the trimmed string itself is returned rather than a new copy.
        return size == len ? trimmed : new String(result, 0, size);
    }
}
