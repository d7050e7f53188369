// Stand-in for the forked ijkplayer's tv.danmaku.ijk.media.player.bandwith.BandwidthMeter (not
// available): only the members the app uses.
package tv.danmaku.ijk.media.player.bandwith;

public interface BandwidthMeter {

    /** Estimated bitrate in bits per second. */
    double getBitrateEstimate();

    interface EventListener {
        void onBandwidthSample(String url, long bytes, long elapsedMs, double bitrateEstimate);
    }
}
