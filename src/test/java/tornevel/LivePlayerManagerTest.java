/*
 * Runs the app's player classes in process. One test plays a stream URL through the shared
 * LivePlayerManager's player and then an address without a scheme, logging the listener callbacks
 * in order. The other feeds frame timestamps to FpsFrameCallback and checks what reaches
 * FPSConfig's frame data callback. The listeners, the display and the manager callback are undone
 * in finally because the player belongs to a process-wide singleton.
 */
package tornevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.fpshelper.FPSConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's player classes (LivePlayerManager, NonoLivePlayer, NonoPlayerCore) over the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerManagerTest {

    /**
     * Each callback appends a short token, so a whole callback sequence can be compared as one
     * string, order included.
     */
    static final class Events implements NonoPlayerCore.PlaybackListener {
        final StringBuilder log = new StringBuilder();

        @Override public void onPrepared() {
            log.append("prepared;");
        }

        @Override public void onError(int what, int extra) {
            log.append("error;");
        }

        @Override public void onInfo(int what, int extra) {
            log.append("info ").append(what).append(';');
        }

        @Override public void onCompletion() {
            log.append("completion;");
        }

        @Override public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            log.append("size ").append(width).append('x').append(height).append(';');
        }
    }

    @Test public void aStreamReachesItsFirstFrameAndABadUrlTheErrorPath() {
        LivePlayerManager manager = LivePlayerManager.getInstance();
        NonoLivePlayer player = manager.getPlayer();
        Events events = new Events();
        // The manager's own callback is attached ahead of the recorder, so that manager.isPlaying
        // can be checked alongside the events.
        player.addListener(manager.playerCallback);
        player.addListener(events);
        try {
            // Robolectric's device counts as low-end, so the player draws straight to a holder.
            player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
            player.startPlay("rtmp://127.0.0.1:1935/live/1001");
            assertTrue(AppRun.idleUntil(player::isFirstFrameRendered, 3000));
            assertEquals("prepared;size 720x1280;info 3;", events.log.toString());
            assertTrue(manager.isPlaying());

            manager.stopPlayback();
            events.log.setLength(0);
            // An address with no scheme must end in onError alone, with no prepare or size events.
            player.startPlay("live/1001");
            // Waits for any callback at all, then checks that it was the error and nothing else.
            assertTrue(AppRun.idleUntil(() -> events.log.length() > 0, 3000));
            assertEquals("error;", events.log.toString());
            assertFalse(manager.isPlaying());
        } finally {
            manager.stopPlayback();
            player.setDisplay(null);
            player.removeListener(events);
            manager.detachCallback();
        }
    }

    @Test public void theFrameDataCallbackGetsEachFrameGapWithItsDroppedFrames() {
        FPSConfig config = new FPSConfig();
        long[] got = new long[3];
        config.frameDataCallback = (previous, current, dropped) -> {
            got[0] = previous;
            got[1] = current;
            got[2] = dropped;
        };
        FpsFrameCallback callback = new FpsFrameCallback(config, new FrameRateSampler());
        // The first frame only sets the baseline, at 1 s given in nanoseconds.
        callback.doFrame(1_000_000_000L);
        // 50 ms at the default 16.6 ms refresh is 2 dropped frames.
        callback.doFrame(1_050_000_000L);
        // previous and current are passed through as the raw nanosecond timestamps; only the
        // dropped count is derived from the gap between them.
        assertArrayEquals(new long[] {1_000_000_000L, 1_050_000_000L, 2}, got);
        callback.running = false;
    }
}
