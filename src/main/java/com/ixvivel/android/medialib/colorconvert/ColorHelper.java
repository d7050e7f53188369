package com.ixvivel.android.medialib.colorconvert;

/**
 * Turns pixels read back from GL (rows bottom-up, each int holding R, G, B, A bytes in memory
 * order) into Bitmap pixels (rows top-down, ARGB ints).
 */
public final class ColorHelper {

    public static void FIXGLPIXEL(int[] src, int[] dst, int width, int height) {
        for (int y = 0; y < height; y++) {
            int from = y * width;
            int to = (height - 1 - y) * width;
            for (int x = 0; x < width; x++) {
                int pixel = src[from + x];
                dst[to + x] = (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0xff);
            }
        }
    }
}
