/*
 * Reads a whole file into memory and decodes it as a Movie, keeping the raw bytes for FrameInfo,
 * which scans them for the first frame's delay. Each draw picks a frame from the uptime elapsed
 * since creation, modulo the loop length, and scales it to the bounds. It keeps redrawing only
 * while the loop length is positive. Alpha and color filter changes go to the one shared paint.
 */
package tornevel;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Animated GIF read from a file, stretched to its bounds. It loops on the time since it was made,
 * and each draw of a moving image asks its callback for the next one.
 */
public class AnimatedImageDrawable extends Drawable {
    protected final FrameInfo frameInfo;
    private final Movie movie;
    private final long startTime = SystemClock.uptimeMillis();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public AnimatedImageDrawable(String filePath) throws IOException {
        File file = new File(filePath);
        // The buffer is sized from the file length cast to int. The loop reads until the buffer is
        // full or the stream ends, because one read may return fewer bytes.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        movie = Movie.decodeByteArray(data, 0, data.length);
        // A failed decode becomes an IOException, so a constructed instance always has a non-null
        // movie.
        if (movie == null) {
            throw new IOException("cannot decode " + filePath);
        }
        frameInfo = new FrameInfo(data);
    }

    /** Length of one loop in milliseconds; 0 for a still image. */
    public int getDuration() {
        return movie.duration();
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = getDuration();
        // With a 1500 ms loop, drawing 3700 ms after creation gives time 700. A duration of 0 pins
        // a still image to time 0.
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Width and height scale separately, so the aspect ratio is not kept: a 100x50 movie in
        // 200x200 bounds scales by 2 across and 4 down.
        canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The delay of the GIF's first frame, from its first graphic control extension; 100 ms when
     * it gives none.
     */
    public static final class FrameInfo {
        private final int frameDuration;

        FrameInfo(byte[] gif) {
            int delay = 0;
            for (int i = 0; i + 5 < gif.length; i++) {
                if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                    // The delay is a little-endian count of hundredths of a second at offsets 4
                    // and 5. For example, bytes 0x0A, 0x00 give 10 × 10 = 100 ms.
                    delay = ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8) * 10;
                    break;
                }
            }
            frameDuration = delay > 0 ? delay : 100;
        }

        public int getFrameDuration() {
            return frameDuration;
        }
    }
}
