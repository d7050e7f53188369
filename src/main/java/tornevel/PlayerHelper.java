package tornevel;

import android.content.Context;

/**
 * Player options for one player: hardware decoding as the device config allows, and the overlay
 * format (null keeps the player's default).
 */
public final class PlayerHelper {
    public static boolean debugLogEnabled = false;

    public final Context context;
    public final boolean useMediaCodec;
    public String overlayFormat = null;

    public PlayerHelper(Context context) {
        this.context = context;
        this.useMediaCodec = StreamUrlManager.hardDecodeEnabled;
    }
}
