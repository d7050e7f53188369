/*
 * Builds frame animations from a directory of images named 1.png, 2.png and so on. The directory
 * is scanned for .png and .jpg files only to count them; frames are then loaded by index as PNG
 * paths, and any that fail to decode are skipped with a debug log. Image size can be read from
 * 1.png without decoding pixels.
 */
package tornevel;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public class FrameAnimationLoader {
    private static final String TAG = "nd";

    private FrameAnimationLoader() {
    }

    public static FrameAnimationLoader getInstance() {
        return FrameAnimationLoader.Holder.INSTANCE;
    }

    /**
     * Null for a null or empty path; otherwise the result of Drawable.createFromPath, which is
     * null for a file it can't decode.
     */
    private static Drawable decodeDrawable(String drawablePath) {
        if (TextUtils.isEmpty(drawablePath)) {
            return null;
        }

        return Drawable.createFromPath(drawablePath);
    }


    /**
     * Adds indexes 1 to count - 1: with 1.png, 2.png and 3.png present the count is 3, so frames 1
     * and 2 are added, each for duration ms. A missing directory gives an empty animation.
     */
    public final AnimationDrawable createAnimation(String frameDir, int duration) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        File[] files = this.listFrameFiles(frameDir);
        if (files != null) {
            int numOfFiles = files.length;
            Logger.logDebug(TAG, "Num of Frames:" + String.valueOf(numOfFiles));

            for (int i = 1; i < numOfFiles; ++i) {
                Drawable drawable = loadDrawable(frameDir, String.valueOf(i));
                if (drawable != null) {
                    animationDrawable.addFrame(drawable, duration);
                } else {
                    Logger.logDebug(TAG, "drawable null");
                }
            }
        }

        return animationDrawable;
    }


    /**
     * Like createAnimation but up to and including the count, so the same example adds frames 1, 2
     * and 3.
     */
    public final AnimationDrawable createAnimationInclusive(String frameDir, int duration) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        File[] files = this.listFrameFiles(frameDir);
        if (files != null) {
            int numOfFiles = files.length;
            Logger.logDebug(TAG, "Num of Frames:" + String.valueOf(numOfFiles));

            for (int i = 1; i <= numOfFiles; ++i) {
                Drawable drawable = loadDrawable(frameDir, String.valueOf(i));
                if (drawable != null) {
                    animationDrawable.addFrame(drawable, duration);
                } else {
                    Logger.logDebug(TAG, "drawable null");
                }
            }
        }

        return animationDrawable;
    }

    //获取目录下的所有动画帧图片文件
    private File[] listFrameFiles(String frameDir) {
        try {
            File path = new File(frameDir);
            // Null when the path is missing, is not a directory, or the listing throws; callers
            // then add no frames.
            if (path.exists() && path.isDirectory()) {
                return path.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname != null && (pathname.getName().endsWith(".png")
                                || pathname.getName().endsWith(".jpg"));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends .png to the name, so each frame index maps to exactly one file path.
     */
    public static Drawable loadDrawable(String drawablePath, String drawableName) {
        String path = drawablePath + File.separator + drawableName + ".png";
        return decodeDrawable(path);
    }

    /**
     * Only the bounds of 1.png are read, returned as {width, height}; if that file can't be
     * decoded the values are whatever BitmapFactory left in the options.
     */
    public static int[] getImageSize(String drawablePath) {
        String path = drawablePath + File.separator + "1.png";
        int imageWidth = 0;
        int imageHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Set inJustDecodeBounds to true first to load only dimensions.
        BitmapFactory.decodeFile(path, options); // Load the image file only to load dimensions of the image.
        imageWidth = options.outWidth; // Image width
        imageHeight = options.outHeight; // Image height
        return new int[]{imageWidth, imageHeight};
    }

    /**
     * Class initialisation creates the single instance on the first getInstance call.
     */
    final static class Holder {
        private static final FrameAnimationLoader INSTANCE = new FrameAnimationLoader();
    }

}
