package tornevel;

import android.graphics.Bitmap;

/**
 * Blurs a mutable ARGB bitmap in place with two passes of a running-sum box blur per axis, which
 * comes close to the stack blur's triangular weights.
 */
public final class StackBlur {

    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) blurLine(pixels, y * w, 1, w, r);
            for (int x = 0; x < w; x++) blurLine(pixels, x, w, h, r);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Box-averages len pixels starting at start, step apart, over a window of 2r+1 (edges clamped). */
    private static void blurLine(int[] pixels, int start, int step, int len, int r) {
        int[] line = new int[len];
        for (int i = 0; i < len; i++) line[i] = pixels[start + i * step];
        long a = 0, red = 0, g = 0, b = 0;
        int window = 2 * r + 1;
        for (int i = -r; i <= r; i++) {
            int p = line[Math.min(len - 1, Math.max(0, i))];
            a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            pixels[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                    | (int) (g / window) << 8 | (int) (b / window);
            int out = line[Math.max(0, i - r)];
            int in = line[Math.min(len - 1, i + r + 1)];
            a += (in >>> 24) - (out >>> 24);
            red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }
}
