/*
 * Wraps a string in Unicode directional controls so it sits correctly inside left-to-right or
 * right-to-left surrounding text. unicodeWrap asks the caller's TextChecker whether the whole
 * string reads RTL. When that differs from the context, it encloses the string in an RLE or LRE …
 * PDF embedding. It adds an LRM or RLM mark before and after, based on the directions
 * DirectionalityEstimator finds at the string's start and end. DirectionalityEstimator is a cursor
 * over the text: nextChar and prevChar move pos and return Character directionality values, and
 * each static helper builds a fresh estimator per scan. getInstance hands out one of two shared
 * instances, chosen by the default locale's layout direction.
 */
package tornevel;

import android.text.SpannableStringBuilder;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class BidiFormatter {
    /**
     * Zero-width left-to-right mark (U+200E) and right-to-left mark (U+200F); unicodeWrap emits
     * one of these, or an empty string, on each side of the wrapped text.
     */
    private static final String LRM_STRING = Character.toString('\u200e');
    private static final String RLM_STRING = Character.toString('\u200f');
    /**
     * Both shared instances use flags 2, which sets the 0x2 bit that unicodeWrap checks before
     * emitting a leading mark.
     */
    static final TextChecker DEFAULT_TEXT_DIRECTION_HEURISTIC =
            TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
    static final BidiFormatter DEFAULT_LTR_INSTANCE =
            new BidiFormatter(false, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    static final BidiFormatter DEFAULT_RTL_INSTANCE =
            new BidiFormatter(true, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);

    /**
     * Only bit 0x2 is read: when set, unicodeWrap may put a directional mark before the string as
     * well as after it.
     */
    private final int flags;
    /**
     * True when the surrounding text is right-to-left; every wrapping decision compares the
     * string's direction against this.
     */
    public final boolean isRtlContext;
    private final TextChecker textDirectionHeuristic;

    /**
     * Carries the values getInstance reads: the default locale's direction, the first-strong LTR
     * heuristic and flags 2.
     */
    public static final class Builder {
        int flags;
        boolean isRtl;
        TextChecker textDirection;

        public Builder() {
            this.isRtl = isRtlLocale(Locale.getDefault());
            this.textDirection = BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC;
            this.flags = 2;
        }
    }

    private BidiFormatter(final boolean isRtlContext, final int flags,
                          final TextChecker textDirectionHeuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.textDirectionHeuristic = textDirectionHeuristic;
    }

    /**
     * getLayoutDirectionFromLocale returns 1, the RTL layout direction, for right-to-left locales,
     * so this is true exactly for those.
     */
    static boolean isRtlLocale(final Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1;
    }

    /**
     * Runs the estimator's backward scan from the end of the text, so the result is the direction
     * the string ends in (-1 LTR, 1 RTL, 0 none); unicodeWrap uses it for the trailing mark.
     */
    private static int getEntryDirection(final CharSequence charSequence) {
        return new DirectionalityEstimator(charSequence).getExitDirection();
    }

    /**
     * Runs the estimator's forward scan, giving the direction the string starts in; unicodeWrap
     * uses it for the leading mark.
     */
    private static int getExitDirection(final CharSequence charSequence) {
        return new DirectionalityEstimator(charSequence).getEntryDirection();
    }

    /**
     * A new Builder always has flags 2 and the default heuristic, so this check passes and one of
     * the two shared instances is returned, picked by whether the default locale is RTL.
     */
    public static BidiFormatter getInstance() {
        final Builder builder = new Builder();
        if (builder.flags == 2 && builder.textDirection == BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC) {
            return builder.isRtl ? BidiFormatter.DEFAULT_RTL_INSTANCE : BidiFormatter.DEFAULT_LTR_INSTANCE;
        }
        return new BidiFormatter(builder.isRtl, builder.flags, builder.textDirection);
    }

    /**
     * Returns null for null input. Example in an LTR context with a string the heuristic judges
     * RTL: matches is true and differs from isRtlContext, so the result is the optional leading
     * mark, U+202B, the string, U+202C, then the trailing mark. When matches equals the context,
     * the string is appended with no embedding.
     */
    public final String unicodeWrap(final String s, final TextChecker textDirectionHeuristic) {
        if (s == null) {
            return null;
        }
        // matches is the caller's verdict on the whole string; true selects the RTL path, both for
        // the embedding character and for the heuristic that decides the marks.
        final boolean matches = textDirectionHeuristic.matches(s, s.length());
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The leading mark depends on flag bit 0x2; the trailing mark below is added regardless of
        // flags.
        if ((this.flags & 0x2) != 0x0) {
            final boolean rtl = (matches ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
                    .matches(s, s.length());
            String s2;
            // In an LTR context an LRM goes first when the string is RTL or begins RTL (forward
            // scan returns 1). In an RTL context an RLM goes first when the string is not RTL or
            // begins LTR (-1). Otherwise nothing is prepended.
            if (!this.isRtlContext && (rtl || getExitDirection(s) == 1)) {
                s2 = BidiFormatter.LRM_STRING;
            } else if (this.isRtlContext && (!rtl || getExitDirection(s) == -1)) {
                s2 = BidiFormatter.RLM_STRING;
            } else {
                s2 = "";
            }
            spannableStringBuilder.append((CharSequence) s2);
        }
        // An embedding is added only when the string's direction differs from the context: U+202B
        // opens an RTL embedding, U+202A an LTR one, and U+202C closes it.
        if (matches != this.isRtlContext) {
            spannableStringBuilder.append(matches ? '\u202b' : '\u202a');
            spannableStringBuilder.append((CharSequence) s);
            spannableStringBuilder.append('\u202c');
        } else {
            spannableStringBuilder.append((CharSequence) s);
        }
        final boolean textDirectionHeuristicCompat = (matches ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
                .matches(s, s.length());
        String s3;
        // Same rule as the leading mark but using the backward scan, so in an LTR context a string
        // whose last strong character is RTL gets a trailing LRM.
        if (!this.isRtlContext && (textDirectionHeuristicCompat || getEntryDirection(s) == 1)) {
            s3 = BidiFormatter.LRM_STRING;
        } else if (this.isRtlContext && (!textDirectionHeuristicCompat || getEntryDirection(s) == -1)) {
            s3 = BidiFormatter.RLM_STRING;
        } else {
            s3 = "";
        }
        spannableStringBuilder.append((CharSequence) s3);
        return spannableStringBuilder.toString();
    }

    /**
     * Embedding depth is tracked as a counter that LRE/LRO/RLE/RLO (14–17) and PDF (18) move in
     * opposite directions, depending on the scan's direction.
     */
    static final class DirectionalityEstimator {
        /**
         * Directionality of every char below U+0700 (1792 entries), filled once in the static
         * initializer; chars at or above it go to Character.getDirectionality on each read.
         */
        private static final byte[] directionalityCache = new byte[1792];
        private char lastChar;
        private final boolean isHtml;
        private final int charLength;
        private final CharSequence text;
        /**
         * Cursor between characters: nextChar reads at pos and moves past it, prevChar reads
         * before pos and moves back over it.
         */
        private int pos;

        DirectionalityEstimator(final CharSequence text) {
            this.text = text;
            this.isHtml = false;
            this.charLength = text.length();
        }

        private static byte lookupDirectionality(final char c) {
            if (c < '\u0700') {
                return DirectionalityEstimator.directionalityCache[c];
            }
            return Character.getDirectionality(c);
        }

        /**
         * A high surrogate is read as a whole code point and pos moves by its charCount (2 for a
         * valid pair, 1 for an unpaired surrogate); its directionality comes straight from
         * Character, since the cache covers only chars below U+0700.
         */
        private byte nextChar() {
            this.lastChar = this.text.charAt(this.pos);
            if (Character.isHighSurrogate(this.lastChar)) {
                final int codePointAt = Character.codePointAt(this.text, this.pos);
                this.pos += Character.charCount(codePointAt);
                return Character.getDirectionality(codePointAt);
            }
            ++this.pos;
            byte directionality = lookupDirectionality(this.lastChar);
            if (this.isHtml) {
                if (this.lastChar == '<') {
                    directionality = this.skipTagForward();
                } else if (this.lastChar == '&') {
                    directionality = this.skipEntityForward();
                }
            }
            return directionality;
        }

        /**
         * Mirror of nextChar: a low surrogate is combined with its high half through
         * codePointBefore, so the pair is stepped over as one.
         */
        private byte prevChar() {
            this.lastChar = this.text.charAt(this.pos - 1);
            if (Character.isLowSurrogate(this.lastChar)) {
                final int codePointBefore = Character.codePointBefore(this.text, this.pos);
                this.pos -= Character.charCount(codePointBefore);
                return Character.getDirectionality(codePointBefore);
            }
            --this.pos;
            byte directionality = lookupDirectionality(this.lastChar);
            if (this.isHtml) {
                if (this.lastChar == '>') {
                    directionality = this.skipTagBackward();
                } else if (this.lastChar == ';') {
                    directionality = this.skipEntityBackward();
                }
            }
            return directionality;
        }

        // Scans forward: -1 for left-to-right, 1 for right-to-left, 0 if unknown
        final int getEntryDirection() {
            // pos is reset because the estimator is a single cursor. The loop ends by returning on
            // a strong character at level 0, or once a non-control character is seen inside an
            // embedding, whose level is kept in firstNonEmptyLevel.
            this.pos = 0;
            int firstNonEmptyLevel = 0;
            int embeddingDirection = 0;
            int embeddingLevel = 0;
            while (this.pos < this.charLength && firstNonEmptyLevel == 0) {
                final byte nextChar = this.nextChar();
                // 9 is a boundary neutral and is skipped
                if (nextChar != 9) {
                    switch (nextChar) {
                        case 0:
                            if (embeddingLevel == 0) {
                                return -1;
                            }
                            break;
                        case 1:
                        case 2:
                            if (embeddingLevel == 0) {
                                return 1;
                            }
                            break;
                        case 14:
                        case 15:
                            ++embeddingLevel;
                            embeddingDirection = -1;
                            continue;
                        case 16:
                        case 17:
                            ++embeddingLevel;
                            embeddingDirection = 1;
                            continue;
                        case 18:
                            --embeddingLevel;
                            embeddingDirection = 0;
                            continue;
                        default:
                            break;
                    }
                    // Reached for strong characters inside an embedding and for any other
                    // non-control character; at level 0 this leaves firstNonEmptyLevel at 0 and
                    // the scan continues.
                    firstNonEmptyLevel = embeddingLevel;
                }
            }
            // 0 when the text ended with no strong character at level 0 and no content inside an
            // embedding.
            if (firstNonEmptyLevel == 0) {
                return 0;
            }
            // If the last control seen opened an embedding, its direction is the answer; a PDF
            // resets it to 0, which forces the backward walk below.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // Walks back to find the initiator that opened firstNonEmptyLevel. Example U+202A
            // U+202B U+202C a: forward gives levels 1, 2, 1 with the direction cleared by PDF, and
            // 'a' at level 1. Going back, PDF raises the level to 2, RLE at 2 does not match 1 and
            // lowers it, and LRE at 1 matches, so -1.
            while (this.pos > 0) {
                switch (this.prevChar()) {
                    case 14:
                    case 15:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return -1;
                        }
                        --embeddingLevel;
                        continue;
                    case 16:
                    case 17:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return 1;
                        }
                        --embeddingLevel;
                        continue;
                    case 18:
                        ++embeddingLevel;
                        continue;
                    default:
                        continue;
                }
            }
            return 0;
        }

        // Scans backward from the end: -1 for left-to-right, 1 for right-to-left, 0 if unknown
        final int getExitDirection() {
            // Starts at the end and walks back. PDF raises the level because, read backward, it
            // opens an embedding; each initiator passed lowers it.
            this.pos = this.charLength;
            int lastNonEmptyLevel = 0;
            int embeddingLevel = 0;
            while (this.pos > 0) {
                final byte prevChar = this.prevChar();
                if (prevChar != 9) {
                    switch (prevChar) {
                        case 0:
                            if (embeddingLevel == 0) {
                                return -1;
                            }
                            // Content inside an embedding records its level only the first time,
                            // while lastNonEmptyLevel is 0; later content is passed over.
                            if (lastNonEmptyLevel == 0) {
                                break;
                            }
                            continue;
                        case 1:
                        case 2:
                            if (embeddingLevel == 0) {
                                return 1;
                            }
                            if (lastNonEmptyLevel == 0) {
                                break;
                            }
                            continue;
                        case 14:
                        case 15:
                            // An initiator at the recorded level opened the embedding holding the
                            // last content, so its direction is returned. Example: a U+202B א
                            // U+202C gives PDF to level 1, א recording level 1, and RLE matching
                            // for 1.
                            if (lastNonEmptyLevel == embeddingLevel) {
                                return -1;
                            }
                            --embeddingLevel;
                            continue;
                        case 16:
                        case 17:
                            if (lastNonEmptyLevel == embeddingLevel) {
                                return 1;
                            }
                            --embeddingLevel;
                            continue;
                        case 18:
                            ++embeddingLevel;
                            continue;
                        default:
                            if (lastNonEmptyLevel == 0) {
                                break;
                            }
                            continue;
                    }
                    lastNonEmptyLevel = embeddingLevel;
                }
            }
            // 0 when the start is reached with no strong character at level 0 and no matching
            // initiator.
            return 0;
        }

        /**
         * Called after prevChar has stepped over a ';'. It looks back for '&' to count the entity
         * as whitespace (12), leaving pos at the '&'. Hitting another ';' or the start restores
         * pos and lastChar and counts the ';' as another neutral (13).
         */
        private byte skipEntityBackward() {
            final int pos = this.pos;
            while (this.pos > 0) {
                this.lastChar = this.text.charAt(--this.pos);
                if (this.lastChar == '&') {
                    return 12;
                }
                if (this.lastChar == ';') {
                    break;
                }
            }
            this.pos = pos;
            this.lastChar = ';';
            return 13;
        }

        /**
         * Consumes through the next ';', or to the end of the text, and counts the entity as
         * whitespace (12).
         */
        private byte skipEntityForward() {
            while (this.pos < this.charLength && (this.lastChar = this.text.charAt(this.pos++)) != ';') {}
            return 12;
        }

        /**
         * Called after stepping over '>'. It searches back for '<', jumping over quoted runs so
         * brackets inside quotes are ignored. A second '>' or the start restores pos and counts
         * the '>' as another neutral (13).
         */
        private byte skipTagBackward() {
            final int pos = this.pos;
            while (this.pos > 0) {
                this.lastChar = this.text.charAt(--this.pos);
                if (this.lastChar == '<') {
                    return 12;
                }
                if (this.lastChar == '>') {
                    break;
                }
                if (this.lastChar != '\"' && this.lastChar != '\'') {
                    continue;
                }
                final char quote = this.lastChar;
                while (this.pos > 0 && (this.lastChar = this.text.charAt(--this.pos)) != quote) {}
            }
            this.pos = pos;
            this.lastChar = '>';
            return 13;
        }

        /**
         * Forward counterpart: consumes through the closing '>', skipping quoted runs. An unclosed
         * tag restores pos to just after the '<' and counts it as another neutral.
         */
        private byte skipTagForward() {
            final int pos = this.pos;
            while (this.pos < this.charLength) {
                this.lastChar = this.text.charAt(this.pos++);
                if (this.lastChar == '>') {
                    return 12;
                }
                if (this.lastChar != '\"' && this.lastChar != '\'') {
                    continue;
                }
                final char quote = this.lastChar;
                while (this.pos < this.charLength && (this.lastChar = this.text.charAt(this.pos++)) != quote) {}
            }
            this.pos = pos;
            this.lastChar = '<';
            return 13;
        }

        static {
            // Uses the int overload of getDirectionality, which for these values is the
            // directionality of the same BMP character.
            for (int i = 0; i < 1792; ++i) {
                DirectionalityEstimator.directionalityCache[i] = Character.getDirectionality(i);
            }
        }
    }
}
