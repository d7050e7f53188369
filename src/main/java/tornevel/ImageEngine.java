package tornevel;

/**
 * Whether the image engine (Glide) has been set up by the image loader; until then nothing may
 * ask it to trim or clear its caches.
 */
public final class ImageEngine {
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
