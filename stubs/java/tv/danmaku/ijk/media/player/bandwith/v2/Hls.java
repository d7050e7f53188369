// Stand-in for the forked ijkplayer's tv.danmaku.ijk.media.player.bandwith.v2.Hls (not
// available): the HLS settings the ABR controller reads.
package tv.danmaku.ijk.media.player.bandwith.v2;

public class Hls {
    /** Weight of the newest sample in the bandwidth estimate (0..1). */
    public double abrEwmaWeight = 0.3;
    /** Estimate before any sample, bits per second. */
    public double abrEwmaDefaultEstimate = 500000;
}
