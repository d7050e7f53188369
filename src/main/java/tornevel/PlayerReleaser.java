/*
 * Releases media players one at a time on a single background thread, shared through one instance
 * held in Companion.
 */
package tornevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Releases players off the caller's thread, one after another, since a release can block.
 */
public final class PlayerReleaser {
    /**
     * A single worker thread runs releases in the order they were submitted, never two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final class Companion {
        /**
         * Created when Companion is first used, through the JVM's class initialization.
         */
        private static final PlayerReleaser INSTANCE = new PlayerReleaser();

        public static PlayerReleaser getInstance() {
            return INSTANCE;
        }
    }

    public void release(final IMediaPlayer player) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
