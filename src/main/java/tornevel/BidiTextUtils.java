/*
 * Detects text direction in two ways: isRtlText asks java.text.Bidi for the paragraph base level,
 * and hasMixedDirection scans the characters itself, using isRtlChar to split them into
 * right-to-left and everything else.
 */
package tornevel;

import java.text.Bidi;

public final class BidiTextUtils {
    public static boolean isRtlText(String text) {
        // The base direction is left-to-right unless the first strong character says otherwise,
        // and base level 1 means a right-to-left paragraph.
        return text != null && new Bidi(text, -2).getBaseLevel() == 1;
    }

    public static boolean hasMixedDirection(String text) {
        boolean hasRtl = false;
        boolean hasLtr = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Only the ASCII space is skipped, so digits and punctuation count as left-to-right;
            // an Arabic word followed by a digit is reported as mixed.
            if (ch != ' ') {
                if (isRtlChar(ch)) {
                    hasRtl = true;
                } else {
                    hasLtr = true;
                }
                if (hasRtl && hasLtr) {
                    break;
                }
            }
        }
        return hasRtl && hasLtr;
    }

    private static boolean isRtlChar(char c) {
        // Matches the right-to-left, Arabic right-to-left, right-to-left embedding and
        // right-to-left override directionality classes.
        switch (Character.getDirectionality(c)) {
            case 1:
            case 2:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }
}
