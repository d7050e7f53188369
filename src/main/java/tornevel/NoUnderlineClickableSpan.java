/*
 * A clickable span whose empty updateDrawState leaves the paint untouched, so no link colour or
 * underline is applied.
 */
package tornevel;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
    }
}
