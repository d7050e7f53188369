/*
 * Adapts three androidx text direction heuristics to the TextChecker interface. Each constant is
 * built once, when the class loads, by wrap, whose anonymous checker only forwards to the
 * heuristic.
 */
package tornevel;

import androidx.core.text.TextDirectionHeuristicCompat;

/**
 * androidx's text direction heuristics as TextChecker: matches(text, len) tests the first len
 * characters for right-to-left.
 */
public final class TextDirectionHeuristicsCompat {
    public static final TextChecker LTR = wrap(androidx.core.text.TextDirectionHeuristicsCompat.LTR);
    public static final TextChecker RTL = wrap(androidx.core.text.TextDirectionHeuristicsCompat.RTL);
    public static final TextChecker FIRSTSTRONG_LTR =
            wrap(androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);

    private static TextChecker wrap(final TextDirectionHeuristicCompat heuristic) {
        return new TextChecker() {
            @Override
            public boolean matches(CharSequence text, int len) {
                // The offset is fixed at 0, so only a leading stretch of text is examined, never a
                // range in the middle.
                return heuristic.isRtl(text, 0, len);
            }
        };
    }
}
