/*
 * Loads a set of images by tag, puts them side by side in one bitmap, and maps each tag to its
 * column. Loads finish through callbacks in any order. Each result, success or failure, is added
 * under lock, and the callback that brings the count to expectedCount hands the loader to
 * SpriteSheetTask on the AsyncTask thread pool. That task fills indexByKey, columnCount and
 * sprite. getSpriteRect later reads them to build a Bubble with the image's texture coordinates
 * and random positions. Until the task has run, getSpriteRect returns null.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class SpriteSheetLoader {

    /**
     * Guards loadedImages and the completion check in the load callbacks, so only the callback
     * that reaches the full count starts the task.
     */
    private final Object lock = new Object();

    private int tileHeight = 0;

    private int columnCount = 0;
    int sheetWidth = 0;
    int sheetHeight = 0;
    List<LoadedImage> loadedImages = new ArrayList<SpriteSheetLoader.LoadedImage>();

    int expectedCount = 0;


    public Bitmap sprite = null;
    HashMap<String, Integer> indexByKey = new HashMap();

    public SpriteSheetLoader(Context context) {
        // One tenth of the screen width, so a screen 1080 px wide gives tiles 108 px high.
        tileHeight = DisplayUtils.getScreenWidth(context) * 75 / 750;
        // Loading starts in the constructor, so the sheet begins to build as soon as the loader
        // exists.
        loadTiles();
    }

    /**
     * 拼接成功之后调用此方法，获取随机位置在屏幕上生成标志物
     */
    public Bubble getSpriteRect(final String key) {
        // 在拼图中的位置
        RectF spriteRect = null;
        if (indexByKey.size() > 0) {
            Integer spriteIndex = indexByKey.get(key);
            if (spriteIndex != null && columnCount > 0) {
                // Horizontal texture coordinates cover one column of the sheet. With 4 columns,
                // index 1 gives 0.25 to 0.5.
                float left = spriteIndex * 1.f / columnCount;
                float right = (spriteIndex + 1) * 1.f / columnCount;
                // top is set to 1 and bottom to 0, so v0 becomes 1 and v1 becomes 0 in the bubble.
                spriteRect = new RectF(left, 1.f, right, 0.f);
            }
        }
        if (spriteRect != null && sheetWidth > 0 && sheetHeight > 0) {
            int tileRadius = tileHeight / 4;
            int offsetX = sheetWidth / 4;
            int targetY = sheetHeight - tileHeight / 2;
            // With 108 px tiles, the start x is in [-27, 27). The target x is within a quarter of
            // sheetWidth either side, and the target y is in the tile-high band ending half a tile
            // above sheetHeight.
            int x = randomOffset(-tileRadius, tileRadius);
            int endX = randomOffset(-offsetX, offsetX);
            int endY = randomOffset(targetY - tileHeight, targetY);
            Bubble rect = new Bubble(x, tileHeight, tileHeight);
            rect.u0 = spriteRect.left;
            rect.v0 = spriteRect.top;
            rect.u1 = spriteRect.right;
            rect.v1 = spriteRect.bottom;
            rect.targetX = endX;
            rect.targetY = endY;
            return rect;
        }

        return null;
    }

    // 在max到min的范围内生成随机数(单位：像素）
    private static int randomOffset(int min, int max) {
        // Equal bounds return early because the range would be 0, and Random.nextInt rejects a
        // bound of 0.
        if (min == max) {
            return min;
        }
        Random random = new Random();
        int offset = min <= max ? min : max;
        int range = Math.abs(max - min);
        // The upper bound is exclusive, so min -27 and max 27 give values from -27 to 26.
        return offset + random.nextInt(range);
    }

    private void loadTiles() {
        final List<String> picTags = LightUpResManager.getInstance().getActivePics();
        // With no active tags, expectedCount stays 0 and no task is ever started.
        if (picTags == null || picTags.size() == 0) {
            return;
        }
        expectedCount = picTags.size();
        for (String tag : picTags) {
            SdkManager.getService().loadImage(tag, new EmptyImageLoadListener() {
                @Override
                public void onSuccess(String key, Bitmap bitmap) {
                    synchronized (lock) {
                        loadedImages.add(new LoadedImage(key, bitmap));
                        if (loadedImages.size() == expectedCount)
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new SpriteSheetTask(SpriteSheetLoader.this));
                    }
                }

                @Override
                public void onFailure(String key) {

                    synchronized (lock) {
                        // A failure still adds an entry with a null bitmap, so the count still
                        // reaches expectedCount and the sheet is built from whichever images did
                        // load.
                        loadedImages.add(new LoadedImage(key, null));
                        if (loadedImages.size() == expectedCount)
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new SpriteSheetTask(SpriteSheetLoader.this));
                    }
                }
            });
        }
    }

    final class LoadedImage {
        public String key;
        public Bitmap bitmap;

        LoadedImage(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

    }

    /**
     * 合成所有图片生成一张图集
     */
    final Bitmap combineBitmaps(final List<Bitmap> images) {
        if (images.size() == 0) {
            return null;
        }
        // A single image is used as the sheet directly, with no copy.
        if (images.size() == 1) {
            columnCount = 1;
            return images.get(0);
        }
        try {
            columnCount = images.size();
            final Bitmap firstBitmap = images.get(0);
            // Every tile is a square sized from the first image's width. Each image is scaled into
            // its square, so 3 images with a first image 100 px wide make a sheet of 300 by 100.
            final int tileSize = firstBitmap.getWidth();
            // ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of colour depth.
            final Bitmap result = createBitmapSafe(columnCount * tileSize, tileSize, Bitmap.Config.ARGB_4444);
            final Canvas canvas = new Canvas(result);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < columnCount; i++) {
                final Bitmap eachBitmap = images.get(i);
                final Rect srcBound = new Rect(0, 0, eachBitmap.getWidth(), eachBitmap.getHeight());
                final Rect dstBound = new Rect(i * tileSize, 0, (i + 1) * tileSize, tileSize);
                canvas.drawBitmap(eachBitmap, srcBound, dstBound, paint);
            }
            return result;
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap result = null;
        try {
            // On OutOfMemoryError, it asks for garbage collection and tries once more. If that
            // also fails, or another exception occurs, it returns null.
            result = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                result = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e2) {
            }
        } catch (Exception e) {
        }

        return result;
    }
}
