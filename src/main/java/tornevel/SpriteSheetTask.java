/*
 * Runs off the main thread once every load callback has reported back. It gathers the usable
 * bitmaps and records each key's column in the loader's indexByKey. Then it stores the combined
 * sheet in the loader's sprite field. Failed or recycled images get no index, so getSpriteRect
 * returns null for their keys.
 */
package tornevel;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

final class SpriteSheetTask implements Runnable {
    final SpriteSheetLoader loader;

    SpriteSheetTask(SpriteSheetLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.loadedImages.size() == loader.expectedCount) {
            final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            int index = 0;
            for (SpriteSheetLoader.LoadedImage loadedImage : loader.loadedImages) {
                // Indices only count the kept bitmaps, in list order. That matches the column
                // order combineBitmaps draws them in.
                if (loadedImage != null && loadedImage.bitmap != null && !loadedImage.bitmap.isRecycled()) {
                    bitmaps.add(loadedImage.bitmap);
                    loader.indexByKey.put(loadedImage.key, index);
                    index++;
                }
            }
            loader.sprite = loader.combineBitmaps(bitmaps);
        }
    }
}
