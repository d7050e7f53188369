// The app's SVGA dynamic items (the role of SVGAPlayer-Android's SVGADynamicEntity): texts and
// images that replace the movie's named layers.
package tornevel;

import android.graphics.Bitmap;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public final class DynamicItemBuilder {
    final Map<String, String> texts = new HashMap<>();
    final Map<String, TextPaint> textPaints = new HashMap<>();
    final Map<String, Bitmap> bitmaps = new HashMap<>();

    public void addText(String text, TextPaint paint, String key) {
        texts.put(key, text);
        textPaints.put(key, paint);
    }

    public void addBitmap(Bitmap bitmap, String key) {
        bitmaps.put(key, bitmap);
    }

    /** The image is loaded through BitmapLoader and added once it arrives. */
    public void addImageUrl(String url, final String key) {
        BitmapLoader.INSTANCE.load(url, new BitmapResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                addBitmap(bitmap, key);
            }
        });
    }
}
