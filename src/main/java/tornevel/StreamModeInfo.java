/*
 * Keeps the list of stream quality modes for one source, sorted highest pixel first, and answers
 * which mode to play: auto, the configured default, the user's saved custom resolution snapped to
 * the nearest mode, or the next higher or lower step. State changes happen under lock, and because
 * Java monitors are reentrant, the methods call one another while holding it. updateModes replaces
 * the list outright and sets the ready flag. refreshModes replaces the list only when the source
 * or its elements differ, then remaps the user's mode and notifies the listener.
 */
package tornevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.global.entity.AutoCmodeConfig;
import com.ixvivel.android.protocols.entity.UserEntity.CMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class StreamModeInfo {
    /**
     * Keyed by "decoder-" plus a stream id; getDecoderType returns 0 for a missing key.
     */
    private static HashMap<String, Integer> decoderPixelMap = new HashMap<>();
    /**
     * Called by notifyListener while the lock is held.
     */
    public CModeListener listener;
    public final Object lock = new Object();
    public List<CMode> modes = null;
    public CMode currentMode = null;
    /**
     * True after updateModes found at least one non-null mode; refreshModes does not change it.
     */
    private volatile boolean ready = false;
    private int sourceId = 0;
    /**
     * While true, refreshModes refuses every new list; updateModes resets it to false.
     */
    public boolean pending = false;

    public interface CModeListener {
        void onModeChanged(CMode currentMode, CMode userMode, List<CMode> list);
    }

    // Sorts modes by pixel, highest first.
    final class CModeComparator implements Comparator {
        CModeComparator() {
        }

        @Override
        public final int compare(Object o1, Object o2) {
            boolean bothPresent = false;
            CMode lhs = (CMode) o1;
            CMode rhs = (CMode) o2;
            if (!(lhs == null || rhs == null)) {
                bothPresent = true;
            }
            if (!bothPresent) {
                return 0;
            }
            // Higher pixel sorts first: 1080 against 720 gives -1, so 1080 precedes 720.
            if (lhs.pixel > rhs.pixel) {
                return -1;
            }
            return 1;
        }
    }

    public final void updateModes(int sourceId, List<CMode> newModes) {
        synchronized (this.lock) {
            this.sourceId = sourceId;
            this.modes = newModes;
            this.pending = false;
            if (this.modes != null && this.modes.size() > 0) {
                // Sorts the caller's list in place, so the caller sees the new order;
                // getLowestMode and getHighestMode rely on this order.
                Collections.sort(this.modes, new CModeComparator());
            }
            this.ready = false;
            // The listener is notified only when some mode survives filtering; an empty or
            // all-null list leaves ready false and stays silent.
            if (filterModes(false).size() > 0) {
                this.ready = true;
                notifyListener();
            }
        }
    }

    public final boolean isReady() {
        boolean result;
        synchronized (this.lock) {
            result = this.ready;
        }
        return result;
    }

    private List<CMode> getModes() {
        return filterModes(false);
    }

    /**
     * Returns a new list without null entries. With onlyMobileNet true, and only when the config's
     * mobile_net_toggle is 1 and the device is on a mobile network, it also drops modes whose
     * mobile_net_support is not 1.
     */
    private List<CMode> filterModes(boolean onlyMobileNet) {
        List<CMode> list = new ArrayList<>();
        if (this.modes != null && this.modes.size() > 0) {
            boolean mobileNetSupported = false;
            boolean isMobileNet = false;
            if (onlyMobileNet) {
                AutoCmodeConfig autoCmodeConfig = ConfigManager.InstanceHolder.getInstance().getAutoCmodeConfig();
                if (autoCmodeConfig != null && autoCmodeConfig.mobile_net_toggle == 1) {
                    mobileNetSupported = true;
                }
                isMobileNet = NetworkUtils.isMobileNetwork(SdkManager.getContext());
            }
            for (CMode mode : this.modes) {
                if (mode != null) {
                    if (isMobileNet && mobileNetSupported) {
                        if (mode.mobile_net_support == 1) {
                            list.add(mode);
                        }
                    } else {
                        list.add(mode);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Prepends a synthetic AUTO entry when either auto direction is enabled, but clears it again
     * if there are no real modes, so the list is never just AUTO; with auto on and modes 720 and
     * 480 the result is AUTO, 720, 480.
     */
    public final List<CMode> getModeList() {
        List<CMode> list = new ArrayList<>();
        if (isAutoUpgrade() || isAutoDowngrade()) {
            list.add(autoMode());
        }
        List<CMode> modes = getModes();
        if (modes == null || modes.size() <= 0) {
            list.clear();
        } else {
            list.addAll(modes);
        }
        return list;
    }

    public final CMode getCurrentMode() {
        CMode currentMode;
        synchronized (this.lock) {
            // Auto yields a fresh AUTO mode; otherwise the user mode, which may be null.
            if (isAuto()) {
                currentMode = autoMode();
            } else {
                currentMode = getUserMode();
            }
        }
        return currentMode;
    }

    public final boolean isAuto() {
        boolean auto = false;
        synchronized (this.lock) {
            // A saved custom resolution above 0 switches auto off even when a toggle is on.
            if ((isAutoUpgrade() || isAutoDowngrade()) && !isCustomResolutionSet().booleanValue()) {
                auto = true;
            }
        }
        return auto;
    }

    public final boolean isAutoUpgrade() {
        // Defaults to enabled: a missing config keeps it on, and only a toggle value other than 1
        // turns it off.
        boolean enabled = true;
        synchronized (this.lock) {
            AutoCmodeConfig autoCmodeConfig = ConfigManager.InstanceHolder.getInstance().getAutoCmodeConfig();
            if (autoCmodeConfig != null) {
                if (autoCmodeConfig.auto_upgrade_toggle != 1) {
                    enabled = false;
                }
            }
        }
        return enabled;
    }

    public final boolean isAutoDowngrade() {
        boolean enabled = true;
        synchronized (this.lock) {
            AutoCmodeConfig autoCmodeConfig = ConfigManager.InstanceHolder.getInstance().getAutoCmodeConfig();
            if (autoCmodeConfig != null) {
                if (autoCmodeConfig.auto_downgrade_toggle != 1) {
                    enabled = false;
                }
            }
        }
        return enabled;
    }

    public static Boolean isCustomResolutionSet() {
        return Boolean.valueOf(getCustomResolution() > 0);
    }

    private static int getCustomResolution() {
        return ((Integer) PreferenceStoreHolder.getInstance().getValue(SdkManager.getContext(), "STREAM_USER_CUSTOM_RESOLUTION", Integer.valueOf(0))).intValue();
    }

    /**
     * Builds a new object on each call, with name AUTO, cmode auto and pixel 0.
     */
    private static CMode autoMode() {
        CMode mode = new CMode();
        String autoMode = "AUTO";
        mode.name = autoMode;
        autoMode = autoMode.toLowerCase();
        mode.cmode = autoMode;
        mode.pixel = 0;
        mode.mobile_net_support = 1;
        return mode;
    }

    /**
     * Never returns null. It starts from the configured default or a 360p fallback, then, when
     * modes exist, swaps in a clone of the nearest available mode; a configured 540 against modes
     * 720 and 480 gives the 480 clone, since 60 is less than 180.
     */
    public final CMode getDefaultMode() {
        CMode mode = new CMode();
        AutoCmodeConfig autoCmodeConfig = ConfigManager.InstanceHolder.getInstance().getAutoCmodeConfig();
        if (autoCmodeConfig == null || autoCmodeConfig.default_auto_cmode == null) {
            mode.name = "360p";
            mode.cmode = "360p";
            mode.pixel = 360;
            mode.mobile_net_support = 1;
        } else {
            mode.name = autoCmodeConfig.default_auto_cmode.name;
            mode.cmode = autoCmodeConfig.default_auto_cmode.cmode;
            mode.pixel = autoCmodeConfig.default_auto_cmode.pixel;
            mode.mobile_net_support = autoCmodeConfig.default_auto_cmode.mobile_net_support;
        }
        synchronized (this.lock) {
            if (filterModes(false).size() > 0) {
                CMode m = getModeByPixel(mode.pixel);
                if (m != null) {
                    mode = m.cloneCMode();
                }
            }
        }
        return mode;
    }

    public final void setCurrentMode(CMode m) {
        synchronized (this.lock) {
            this.currentMode = null;
            if (m != null) {
                this.currentMode = m.cloneCMode();
            }
        }
    }

    public final CMode getUserMode() {
        CMode userMode;
        synchronized (this.lock) {
            userMode = this.currentMode;
        }
        return userMode;
    }

    public static void clearCustomResolution() {
        PreferenceStore prefs = PreferenceStoreHolder.getInstance();
        Context context = SdkManager.getContext();
        if (context != null) {
            String key = "STREAM_USER_CUSTOM_RESOLUTION";
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(prefs.getFileName(), 0).edit();
                editor.remove(key);
                editor.apply();
            }
        }
    }

    /**
     * Nearest mode by absolute pixel difference, or null with no modes. The first candidate seeds
     * the search and only a strictly smaller difference replaces it, so on a tie the earlier,
     * higher mode wins: 600 against 720 and 480 gives 720.
     */
    public final CMode getModeByPixel(int pixel) {
        CMode resultMode;
        synchronized (this.lock) {
            int diff = 0;
            CMode closest = null;
            List<CMode> list = filterModes(false);
            if (list.size() > 0) {
                for (CMode candidate : list) {
                    int candidateDiff = Math.abs(candidate.pixel - pixel);
                    if (closest == null) {
                        diff = candidateDiff;
                        closest = candidate;
                    }
                    if (candidateDiff < diff) {
                        diff = candidateDiff;
                        closest = candidate;
                    }
                }
            }
            resultMode = closest;
        }
        return resultMode;
    }

    /**
     * A saved custom resolution is snapped to the nearest mode; with none saved, or no mode to
     * match, the default mode is used.
     */
    public final CMode getPreferredMode() {
        CMode preferredMode;
        synchronized (this.lock) {
            CMode customMode = null;
            int customPixel = getCustomResolution();
            if (customPixel > 0) {
                customMode = getModeByPixel(customPixel);
            }
            if (customMode == null) {
                preferredMode = getDefaultMode();
            } else {
                preferredMode = customMode;
            }
        }
        return preferredMode;
    }

    /**
     * Among mobile-filtered modes, picks the lowest one above the current pixel; null without a
     * current mode, with fewer than two modes, or at the top. From 480 with 1080, 720 and 480 it
     * returns 720.
     */
    public final CMode getHigherMode() {
        CMode resultMode;
        synchronized (this.lock) {
            resultMode = null;
            List<CMode> list = filterModes(true);
            if (list.size() > 1 && this.currentMode != null) {
                for (CMode m : list) {
                    if (m.pixel > this.currentMode.pixel && (resultMode == null || m.pixel < resultMode.pixel)) {
                        resultMode = m;
                    }
                }
            }
        }
        return resultMode;
    }

    /**
     * Mirrors getHigherMode: the highest mode below the current pixel, so from 1080 with 1080, 720
     * and 480 it returns 720.
     */
    public final CMode getLowerMode() {
        CMode resultMode;
        synchronized (this.lock) {
            resultMode = null;
            List<CMode> list = filterModes(true);
            if (list.size() > 1 && this.currentMode != null) {
                for (CMode m : list) {
                    if (m.pixel < this.currentMode.pixel && (resultMode == null || m.pixel > resultMode.pixel)) {
                        resultMode = m;
                    }
                }
            }
        }
        return resultMode;
    }

    // Modes are sorted highest first, so the last one has the lowest pixel.
    public final CMode getLowestMode() {
        CMode lowestMode;
        synchronized (this.lock) {
            List<CMode> list = filterModes(false);
            if (list.size() > 1) {
                lowestMode = list.get(list.size() - 1);
            } else {
                lowestMode = null;
            }
        }
        return lowestMode;
    }

    // The first mode has the highest pixel; null with fewer than two modes, as getLowestMode.
    public final CMode getHighestMode() {
        synchronized (this.lock) {
            List<CMode> list = filterModes(false);
            return list.size() > 1 ? list.get(0) : null;
        }
    }

    /**
     * False when there is no user mode or no modes; otherwise the list's contains decides, using
     * CMode's equals.
     */
    public final boolean hasCurrentMode() {
        boolean found;
        synchronized (this.lock) {
            CMode m = getUserMode();
            List<CMode> list = filterModes(false);
            if (m == null || list.size() <= 0) {
                found = false;
            } else {
                found = list.contains(m);
            }
        }
        return found;
    }

    /**
     * Returns false and changes nothing while pending. The new list is sorted in place first, even
     * when it ends up unused. It replaces the stored list when there was none, the new one is
     * null, the source id differs or the elements differ. Then, if ready and the user mode has a
     * positive pixel, the user mode moves to the nearest new mode, the listener is notified and
     * true is returned.
     */
    public final boolean refreshModes(int sourceId, List<CMode> newModes) {
        synchronized (this.lock) {
            if (this.pending) {
                return false;
            } else if (newModes != null && newModes.size() > 0) {
                Collections.sort(newModes, new CModeComparator());
            }
            if (this.modes == null || newModes == null || this.sourceId != sourceId || !CollectionUtils.haveSameElements(this.modes, newModes)) {
                this.sourceId = sourceId;
                this.modes = newModes;
                CMode m;
                // A pixel of 0, as in the AUTO entry, leaves the user mode untouched.
                if (this.modes != null && this.modes.size() > 0 && this.ready && this.currentMode != null && this.currentMode.pixel > 0) {
                    m = getModeByPixel(this.currentMode.pixel);
                    if (m != null) {
                        setCurrentMode(m);
                    }
                }
                notifyListener();
                return true;
            }
            return false;
        }
    }

    public static int getDecoderType(int streamId) {
        String key = "decoder-" + String.valueOf(streamId);
        if (decoderPixelMap.containsKey(key)) {
            return decoderPixelMap.get(key).intValue();
        }
        return 0;
    }

    /**
     * Sends the current mode, the user mode and the mode list, all read while the lock is held.
     */
    private void notifyListener() {
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onModeChanged(getCurrentMode(), getUserMode(), getModeList());
            }
        }
    }
}
