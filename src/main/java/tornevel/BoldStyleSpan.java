/*
 * A character span that draws its text in synthetic bold by setting the paint's fake-bold flag.
 */
package tornevel;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class BoldStyleSpan extends CharacterStyle {
    @Override
    public final void updateDrawState(TextPaint paint) {
        paint.setFakeBoldText(true);
    }
}
