// Stand-in for the forked ijkplayer's tv.danmaku.ijk.media.player.bandwith.v2.AbrController (not
// available): a moving-average bandwidth estimate over loaded fragments, and an abandon check on
// the fragment being loaded.
package tv.danmaku.ijk.media.player.bandwith.v2;

import android.os.SystemClock;

public class AbrController {

    public interface ABRCallback {
        long getTSLoadedBytes();

        long getTSTotalBytes();

        long getBufferStarvationDelay();

        void onBandwidthSample(String url, long size, long duration, double estimate);
    }

    private final Hls hls;
    private ABRCallback callback;
    private double estimate;
    private long fragStart;
    private long fragDurationSec;
    private String fragUrl;

    public AbrController(Hls hls) {
        this.hls = hls;
        this.estimate = hls.abrEwmaDefaultEstimate;
    }

    public void setABRCallback(ABRCallback callback) {
        this.callback = callback;
    }

    public void onFragLoading(int level, long durationSec, String url) {
        fragStart = SystemClock.elapsedRealtime();
        fragDurationSec = durationSec;
        fragUrl = url;
    }

    public void onFragLoaded(long bytes) {
        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - fragStart);
        double sample = bytes * 8000.0 / elapsed;
        estimate = hls.abrEwmaWeight * sample + (1 - hls.abrEwmaWeight) * estimate;
        if (callback != null) {
            callback.onBandwidthSample(fragUrl, bytes, elapsed, estimate);
        }
    }

    public double getEstimate() {
        return estimate;
    }

    /**
     * 1 when the fragment being loaded would take longer to finish, at the present rate, than the
     * buffered media lasts; else 0.
     */
    public int _abandonRulesCheck() {
        if (callback == null) {
            return 0;
        }
        long loaded = callback.getTSLoadedBytes();
        long total = callback.getTSTotalBytes();
        long elapsed = SystemClock.elapsedRealtime() - fragStart;
        if (loaded <= 0 || total <= loaded || elapsed <= 0) {
            return 0;
        }
        double remainingMs = (total - loaded) * (double) elapsed / loaded;
        return remainingMs > callback.getBufferStarvationDelay() && remainingMs > fragDurationSec * 1000 ? 1 : 0;
    }
}
