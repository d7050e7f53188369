/*
 * Renders a name that mixes Arabic and Latin text, first in gold and bold, then in white, using
 * native graphics. It then checks every painted pixel of the white span's bitmap. Each one must
 * have a blue channel above 0xC0, so nothing from the gold call shows in the white one.
 */
package tornevel;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBitmapSpansTest {

    @Test public void aMixedDirectionNameIsDrawnInTheColourOfEachCall() {
        // Two chat members share this name: a level 61 one in gold and bold, then another in white.
        String name = "\u0639\u0644\u064a Ali";
        // The result is ignored: this call only has to run first, with the same size, height and
        // name as the white one.
        TextBitmapSpans.getStyledTextBold(40f, 48, name, 0xFFFFC000, true);
        ImageSpan white = (ImageSpan) TextBitmapSpans.getStyledText(40f, 48, name, Color.WHITE)[0];
        Bitmap bitmap = ((BitmapDrawable) white.getDrawable()).getBitmap();
        int drawn = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Pixels with zero alpha were not painted and are skipped.
                if (Color.alpha(pixel) > 0) {
                    drawn++;
                    // Gold 0xFFFFC000 has blue 0x00 and white has 0xFF, so a threshold of 0xC0
                    // tells the two colours apart.
                    assertTrue(Color.blue(pixel) > 0xC0);
                }
            }
        }
        // Without this check, an empty bitmap would pass the loop with nothing tested.
        assertTrue(drawn > 0);
    }
}
