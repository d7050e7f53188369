/*
 * Holds the guest identity and two clock offsets in one process-wide instance reached through
 * GuestSessionHolder. The offsets start from values saved in preferences, and
 * ProtocolBase.ResponseHandler later overwrites and re-saves them. Guest ID, name and H5 language
 * list are loaded from preferences together, the first time the ID or name is asked for while
 * empty.
 */
package tornevel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mục đích: Quản lý session khách vãng lai (guest). Lưu guest ID, guest name,
 * và tính lệch thời gian server (server time diff).
 */
public final class GuestSession {

    public String guestId = "";
    public String guestName = "";
    public List<String> h5Languages;
    public long serverTimeDiff = 0L;
    /**
     * Offset in milliseconds used by currentServerTime; it is kept apart from serverTimeDiff
     * because ResponseHandler derives it from a different response field.
     */
    long cloudAcTimeDiff = 0L;

    private GuestSession() {
        serverTimeDiff = (Long) SpHelper.getPreference(SdkManager.getContext(), "SERVER_TIME_DIFFERENCE", 0L);
        cloudAcTimeDiff = (Long) SpHelper.getPreference(SdkManager.getContext(), "CLOUD_AC_TIME_DIFFERENCE", 0L);
    }

    public final String getGuestId() {
        if (TextUtils.isEmpty(guestId)) {
            loadFromPrefs();
        }
        return guestId;
    }

    public static long currentServerTime() {
        return System.currentTimeMillis() + GuestSession.GuestSessionHolder.getInstance().cloudAcTimeDiff;
    }

    public final String getGuestName() {
        if (TextUtils.isEmpty(guestName)) {
            loadFromPrefs();
        }
        if (TextUtils.isEmpty(guestName)) {
            // The fallback is kept only in memory; nothing here writes it to preferences.
            guestName = "Guest10086";
        }
        return guestName;
    }

    public final String formatServerTime() {
        // Example: if a response timestamp was 500 ms ahead of the device clock, serverTimeDiff is
        // 500, so every formatted time is moved forward by 500 ms.
        long adjustedTime = System.currentTimeMillis() + serverTimeDiff;
        return TimeUtils.formatTime(adjustedTime);
    }

    private void loadFromPrefs() {
        guestId = (String) SpHelper.getPreference(SdkManager.getContext(), "APP_INIT_GUEST_ID", "");
        guestName = (String) SpHelper.getPreference(SdkManager.getContext(), "APP_INIT_GUEST_NAME", "");
        String h5I18n = (String) SpHelper.getPreference(SdkManager.getContext(), "APP_INIT_PROTOCOL_H5_I18N", "");
        // An empty preference, or one holding only commas (which splits into zero parts), leaves
        // h5Languages as it was, possibly null.
        if (StringUtils.isNotEmpty(h5I18n)) {
            String[] parts = h5I18n.split(",");
            if (parts.length > 0) {
                h5Languages = new ArrayList<String>();
                Collections.addAll(h5Languages, parts);
            }
        }
    }

    public static String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    public static final class GuestSessionHolder {
        private static final GuestSession INSTANCE = new GuestSession();

        public static GuestSession getInstance() {
            return INSTANCE;
        }
    }
}
