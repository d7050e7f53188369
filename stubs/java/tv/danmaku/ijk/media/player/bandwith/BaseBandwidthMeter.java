// Stand-in for the forked ijkplayer's tv.danmaku.ijk.media.player.bandwith.BaseBandwidthMeter (not
// available): keeps the event listeners and hands samples to them on their handlers.
package tv.danmaku.ijk.media.player.bandwith;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class BaseBandwidthMeter implements BandwidthMeter, IMediaPlayer.OnTransferListener {

    private final List<Handler> handlers = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();

    public void addEventListener(Handler handler, EventListener listener) {
        handlers.add(handler);
        listeners.add(listener);
    }

    protected void notifyBandwidthSample(final String url, final long bytes, final long elapsedMs,
                                         final double estimate) {
        for (int i = 0; i < listeners.size(); i++) {
            final EventListener listener = listeners.get(i);
            handlers.get(i).post(new Runnable() {
                @Override
                public void run() {
                    listener.onBandwidthSample(url, bytes, elapsedMs, estimate);
                }
            });
        }
    }
}
