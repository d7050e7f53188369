/*
 * Extends SpannableStringBuilder with chainable appends that attach spans to just the text that
 * was added. Every span is set with the exclusive-exclusive flag, so text inserted right at a
 * span's edges is not covered. Images are attached through a placeholder character when no text is
 * given. highlightAll finds each non-overlapping match of a substring and gives it a new span from
 * a provider.
 */
package tornevel;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

/**
 * A convenient tool to easily construct Span objects.
 */
public final class SpanBuilder extends SpannableStringBuilder {


    private int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpanBuilder() {
        super("");
    }

    public SpanBuilder(final CharSequence text) {
        super(text);
    }

    public SpanBuilder(final CharSequence text, final Object span) {
        super(text);
        setSpanRange(span, 0, text.length());
    }

    public SpanBuilder(final CharSequence text, final Object... spans) {
        super(text);
        for (int i = 0, len = spans.length; i < len; i++) {
            // Each span covers the whole initial text. Passing one span object twice only moves
            // it, because the same object can hold only one range in a Spannable.
            setSpanRange(spans[i], 0, length());
        }
    }

    public SpanBuilder appendWithSpans(final CharSequence text, final Object... spans) {
        super.append(text);
        for (Object span : spans) {
            // The range is worked out after the append: with "ab" already present, appending "cde"
            // gives length 5, so the spans cover 2 to 5.
            setSpanRange(span, length() - text.length(), length());
        }
        return this;
    }


    public SpanBuilder appendWithSpan(final CharSequence text, final Object span) {
        super.append(text);
        setSpanRange(span, length() - text.length(), length());
        return this;
    }

    /**
     * Add a span for an image.
     *
     * @param text Set the text for image. If there's no text for image, set text to ""
     */
    public SpanBuilder appendImage(CharSequence text, final ImageSpan imageSpan) {
        if (TextUtils.isEmpty(text)) {
            // An ImageSpan replaces the characters it covers, so empty text is swapped for a
            // single "." that the image can take the place of.
            text = "." + text;
        }
        super.append(text);
        final int length = text.length();
        setSpanRange(imageSpan, length() - length, length());
        return this;
    }

    public SpanBuilder appendText(final CharSequence text) {
        super.append(text);
        return this;
    }

    private void setSpanRange(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    @Override
    public SpannableStringBuilder append(final CharSequence text) {
        super.append(text);
        return this;
    }

    public interface SpanProvider {
        Object create();
    }

    /**
     * A provider is needed because every match needs its own span object. Setting one object again
     * would just move it to the new range.
     */
    public SpanBuilder highlightAll(final CharSequence subText,
                                    final SpanProvider provider) {
        int start = 0;
        while (start != -1) {
            start = super.toString().indexOf(subText.toString(), start);
            if (start != -1) {
                setSpanRange(provider.create(), start, start + subText.length());
                // The search goes on after the whole match, so matches never overlap: "aa" in
                // "aaaa" is found at 0 and 2, but not at 1.
                start += subText.length();
            }
        }
        return this;
    }
}
