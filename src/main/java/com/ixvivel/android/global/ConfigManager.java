/*
 * Holds app settings as two JSON sources: the downloaded settings and the bundled asset kept in
 * remoteSettings. The downloaded settings come from system_settings.json in the files directory,
 * or replace it after a fetch. Most instance accessors read a key from the downloaded object and,
 * when that gives the fallback value (0 or -1), repeat the lookup in the bundled datas block.
 * ConfigLoadTask fills both sources and releases the whenReady callback. requestSettings starts a
 * fetch whose SettingsResponseCallback replaces the settings and queues SettingsSaveTask.
 */
package com.ixvivel.android.global;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.global.entity.AutoCmodeConfig;

import java.io.File;
import java.io.Serializable;

import tornevel.AppApi;
import tornevel.SdkManager;
import tornevel.ConnectionState;
import tornevel.DeviceConfigManager;
import tornevel.FileUtils;
import tornevel.Logger;
import tornevel.PreferenceStoreHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Application-level settings manager.
 * Loads and caches downloaded system settings with a bundled fallback.
 */
public final class ConfigManager {

    /**
     * Lazy holder: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }

    public static class PayItem implements Serializable {
        public int price;
        public int coin;

        /**
         * coin is unboxed here, so a null Integer throws NullPointerException.
         */
        PayItem(Integer coin, int price) {
            this.coin = coin;
            this.price = price;
        }
    }

    /**
     * Guards settings in getSettings, setSettings and getSettingInt.
     */
    private final Object settingsLock = new Object();
    /**
     * Downloaded settings. This is null until they are loaded from the file or a fetch, and null
     * again after clearSettings.
     */
    JSONObject settings = null;
    /**
     * Bundled asset settings, set by ConfigLoadTask. Accessors read its datas block, while
     * getVersion reads its top level.
     */
    public JSONObject remoteSettings = null;
    /**
     * Set from the start of a fetch until onError or the end of onSuccess; requestSettings does
     * nothing while it is true.
     */
    volatile boolean requesting = false;
    /**
     * ready and pendingCallback are guarded by this object's monitor. pendingCallback holds the
     * one callback deferred until ConfigLoadTask sets ready.
     */
    boolean ready = false;
    Runnable pendingCallback = null;
    /**
     * Counts successful responses only; onError leaves it unchanged. requestSettings blocks at 10.
     */
    int retryCount;
    long lastRequestTime;
    /**
     * Recorded by readSettingsFile; SettingsSaveTask writes nothing while it is empty.
     */
    String settingsPath;
    /**
     * Refreshed on every setSettings; -1 means no transport is forced.
     */
    private int forcedTransport = -1;

    private ConfigManager() {
    }

    /**
     * Before ready, stores the callback in place of any earlier one. Afterwards it runs the
     * callback at once on the caller's thread, outside the lock.
     */
    public final void whenReady(Runnable callback) {
        synchronized (this) {
            if (!ready) {
                pendingCallback = callback;
                return;
            }
        }
        callback.run();
    }

    /**
     * Returns null when the file is missing, empty or not valid JSON; errors are printed, not
     * thrown.
     */
    final JSONObject loadFromFile(Context context) {
        try {
            String raw = readSettingsFile(context);
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records settingsPath before reading, so the path is set even if the read fails. Bytes are
     * decoded with the platform default charset, and the result is null on failure.
     */
    public final String readSettingsFile(Context context) {
        String result = null;
        try {
            settingsPath = context.getFilesDir().getAbsolutePath()
                    + File.separator + "system_settings.json";
            result = new String(FileUtils.readFile(settingsPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static JSONObject readBundledSettings(Context context) {
        JSONObject result = null;
        try {
            String raw = FileUtils.readAssetText(context, "system_settings.json");
            if (!TextUtils.isEmpty(raw)) {
                result = new JSONObject(raw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // ------------------------------------------------------------------------
    // Settings accessors
    // ------------------------------------------------------------------------

    public final JSONObject getSettings() {
        synchronized (settingsLock) {
            return settings;
        }
    }

    /**
     * Swaps the settings under settingsLock, then rereads FORCE_PLAYER_TRANSPORT. When it is true,
     * forcedTransport takes FORCE_PLAYER_TRANSPORT_TO (default -1); otherwise it is -1. A null
     * argument from clearSettings refreshes it too.
     */
    final void setSettings(JSONObject json) {
        synchronized (settingsLock) {
            settings = json;
        }
        Context ctx = SdkManager.getContext();
        if (((Boolean) PreferenceStoreHolder.getInstance().get(ctx, "FORCE_PLAYER_TRANSPORT", false))) {
            forcedTransport = (Integer) PreferenceStoreHolder.getInstance().get(ctx, "FORCE_PLAYER_TRANSPORT_TO", -1);
        } else {
            forcedTransport = -1;
        }
    }

    // ==== Basic accessors ====

    private int getSettingInt(String key) {
        // A missing key or missing settings gives 0; there is no bundled fallback here.
        synchronized (settingsLock) {
            if (settings != null) {
                return settings.optInt(key, 0);
            }
        }
        return 0;
    }

    public final int getVersion() {
        // Reads the top-level version. For example, a downloaded version of 0 or absent, with a
        // bundled version of 5, returns 5. SettingsResponseCallback compares fetched versions
        // against this.
        int val = getSettingInt("version");
        if (val == 0 && remoteSettings != null) {
            val = remoteSettings.optInt("version", 0);
        }
        return val;
    }

    /**
     * Returns the first entry of stars_to_cheer.switch, or -1 when any level is missing or the
     * array is empty. A non-numeric first entry gives 0.
     */
    public static int getStarsToCheerSwitch(JSONObject json) {
        if (json != null) {
            JSONObject stars = json.optJSONObject("stars_to_cheer");
            if (stars != null) {
                JSONArray sw = stars.optJSONArray("switch");
                if (sw != null && sw.length() > 0) {
                    return sw.optInt(0);
                }
            }
        }
        return -1;
    }

    public final int getCollectCount() {
        // Reads lgs.collect_count, falling back to datas.lgs.collect_count when the first value is
        // 0.
        int val = getLgsInt(getSettings(), "collect_count");
        if (val == 0 && remoteSettings != null) {
            val = getLgsInt(remoteSettings.optJSONObject("datas"), "collect_count");
        }
        return val;
    }

    /**
     * Read from "lgs" sub-object.
     */
    private static int getLgsInt(JSONObject json, String key) {
        if (json != null) {
            JSONObject lgs = json.optJSONObject("lgs");
            if (lgs != null) {
                return lgs.optInt(key);
            }
        }
        return 0;
    }

    /**
     * Read from "live_url_cache" sub-object.
     */
    public static long getLiveUrlCacheLong(JSONObject json, String key) {
        if (json != null) {
            JSONObject cache = json.optJSONObject("live_url_cache");
            if (cache != null) {
                return cache.optLong(key);
            }
        }
        return 0;
    }

    /**
     * Read basic config int field.
     */
    public final synchronized int getInt(String key) {
        // This runs under this object's monitor, unlike the other accessors. A stored 0 and an
        // absent key look the same, so both fall back to the bundled datas value.
        int result = getDataInt(getSettings(), key);
        if (result == 0 && remoteSettings != null) {
            result = getDataInt(remoteSettings.optJSONObject("datas"), key);
        }
        return result;
    }

    private static int getDataInt(JSONObject json, String key) {
        // An empty or null key returns 0 without a lookup.
        if (json != null && !TextUtils.isEmpty(key)) {
            return json.optInt(key);
        }
        return 0;
    }

    public static int getGlobalForbiddenTime(JSONObject json) {
        return json != null ? json.optInt("global_forbidden_time") : 0;
    }

    // ==== Device config accessors ====

    /**
     * Read device_config config int field.
     */
    public final int getDeviceInt(String key) {
        // A 0 from the downloaded device_config, whether stored or missing, triggers the
        // datas.device_config lookup.
        int val = getDeviceConfigInt(getSettings(), key);
        if (val == 0 && remoteSettings != null) {
            val = getDeviceConfigInt(remoteSettings.optJSONObject("datas"), key);
        }
        return val;
    }

    private static int getDeviceConfigInt(JSONObject json, String key) {
        if (json != null) {
            JSONObject device = json.optJSONObject("device_config");
            if (device != null) {
                return device.optInt(key);
            }
        }
        return 0;
    }

    /**
     * Read live_mode_config config live_mode_switch value, or -1 if absent.
     */
    public static int getLiveModeSwitch(JSONObject json) {
        // Gives -1 only when the object or live_mode_config is missing; a missing live_mode_switch
        // inside the block gives 0.
        if (json != null) {
            JSONObject liveModeConfig = json.optJSONObject("live_mode_config");
            if (liveModeConfig != null) {
                return liveModeConfig.optInt("live_mode_switch");
            }
        }
        return -1;
    }

    // ==== Auto C-mode config ====

    /**
     * Parse auto_cmode_config config → {@link AutoCmodeConfig}.
     *
     * @return parsed config, or null if auto_cmode_config block absent
     */
    public final com.ixvivel.android.global.entity.AutoCmodeConfig getAutoCmodeConfig() {
        // Resolves live_mode_config.auto_cmode_config in the downloaded settings, then under the
        // bundled datas. The fallback applies only when the block is absent.
        JSONObject root = getChildObject("auto_cmode_config",
                getChildObject("live_mode_config", getSettings()));
        if (root == null && remoteSettings != null) {
            root = getChildObject("auto_cmode_config",
                    getChildObject("live_mode_config",
                            remoteSettings.optJSONObject("datas")));
        }
        if (root == null) {
            return null;
        }
        // Re-serializes the block for Gson mapping; Gson exceptions are printed and give null.
        String json = root.toString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json,
                    com.ixvivel.android.global.entity.AutoCmodeConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject getChildObject(String childKey, JSONObject parent) {
        if (parent == null) {
            return null;
        }
        return parent.optJSONObject(childKey);
    }

    // ==== Player / Dispatcher config accessors ====

    /**
     * Check if pre-connection is switched on.
     */
    public final boolean isPreConnSwitchOn() {
        return getPlayerInt("pre_conn_switch") == 1;
    }

    /**
     * Read player_config config.
     */
    public final int getPlayerInt(String key) {
        // The fallback is keyed on -1, which getPlayerConfigInt returns only when settings or
        // player_config is missing. A missing key inside the block gives 0 and is returned as is.
        int val = getPlayerConfigInt(getSettings(), key);
        if (val == -1 && remoteSettings != null) {
            val = getPlayerConfigInt(remoteSettings.optJSONObject("datas"), key);
        }
        return val;
    }

    private static int getPlayerConfigInt(JSONObject json, String key) {
        if (json != null) {
            JSONObject player = json.optJSONObject("player_config");
            if (player != null) {
                return player.optInt(key);
            }
        }
        return -1;
    }

    // ==== Light Up config accessors ====

    /**
     * Read light_up_config config.
     */
    public final int getLightUpInt(String key) {
        // A 0 from the downloaded light_up_config triggers the datas lookup.
        int val = getLightUpConfigInt(getSettings(), key);
        if (val == 0 && remoteSettings != null) {
            val = getLightUpConfigInt(remoteSettings.optJSONObject("datas"), key);
        }
        return val;
    }

    private static int getLightUpConfigInt(JSONObject json, String key) {
        if (json != null) {
            JSONObject lightUp = json.optJSONObject("light_up_config");
            if (lightUp != null) {
                return lightUp.optInt(key);
            }
        }
        return 0;
    }

    // ==== HD Switch config accessors ====

    /**
     * Read hd_switch_config config.
     */
    public final double getHdSwitchDouble(String key) {
        // optDouble gives NaN for a missing key, and NaN never equals 0.0. So the fallback runs
        // for a stored 0.0 or a missing hd_switch_config block.
        double val = getHdSwitchConfigDouble(getSettings(), key);
        if (val == 0.0 && remoteSettings != null) {
            val = getHdSwitchConfigDouble(remoteSettings.optJSONObject("datas"), key);
        }
        return val;
    }

    private static double getHdSwitchConfigDouble(JSONObject json, String key) {
        if (json != null) {
            JSONObject hdSwitch = json.optJSONObject("hd_switch_config");
            if (hdSwitch != null) {
                return hdSwitch.optDouble(key);
            }
        }
        return 0;
    }

    // ==== Vidmate config accessors ====

    /**
     * Read vidmate_config config.
     */
    public static int getVidmateInt(JSONObject json, String key) {
        if (json != null) {
            JSONObject vidmate = json.optJSONObject("vidmate_config");
            if (vidmate != null) {
                return vidmate.optInt(key);
            }
        }
        return 0;
    }

    // ==== Misc accessors ====

    /**
     * Read global_dispatcher_reset_time.
     */
    public final int getDispatcherResetTime() {
        // Reads the top-level global_dispatcher_reset_time, falling back to the bundled datas
        // value when it is 0.
        int val = getDispatcherResetTimeFrom(getSettings());
        if (val == 0 && remoteSettings != null) {
            val = getDispatcherResetTimeFrom(remoteSettings.optJSONObject("datas"));
        }
        return val;
    }

    private static int getDispatcherResetTimeFrom(JSONObject json) {
        return json != null ? json.optInt("global_dispatcher_reset_time") : 0;
    }

    /**
     * Clears the in-memory settings, then deletes the file at a path built here, so this works
     * even if settingsPath was never set. remoteSettings is kept.
     */
    public final void clearSettings(Context context) {
        setSettings((JSONObject) null);
        if (context != null && context.getFilesDir() != null) {
            String path = context.getFilesDir().getAbsolutePath()
                    + File.separator + "system_settings.json";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Read live_mode_config config field.
     */
    public final int getLiveModeInt(String key) {
        // A missing key yields NaN, which casts to int 0, so -1 and the fallback occur only when
        // live_mode_config is missing. Fractions are truncated, so 2.7 becomes 2.
        int val = (int) getLiveModeDouble(getSettings(), "live_mode_config", key);
        if (val == -1 && remoteSettings != null) {
            val = (int) getLiveModeDouble(
                    remoteSettings.optJSONObject("datas"), "live_mode_config", key);
        }
        return val;
    }

    private static double getLiveModeDouble(JSONObject json,
                                            String configKey, String subKey) {
        if (json != null) {
            JSONObject config = json.optJSONObject(configKey);
            if (config != null) {
                return config.optDouble(subKey);
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------------
    // QUIC protocol for player
    // ------------------------------------------------------------------------

    /**
     * Connection idle timeout from the QUIC config.
     */
    public static int getConnIdleTimeout() {
        // The QUIC getters read DeviceConfigManager's QUIC config, not either settings object.
        return DeviceConfigManager.Holder.getInstance().getQuicConfig().conn_idle_timeout;
    }

    /**
     * Crypto max time from the QUIC config.
     */
    public static int getCryptoMaxTime() {
        return DeviceConfigManager.Holder.getInstance().getQuicConfig().crypto_max_time;
    }

    /**
     * Crypto idle time from the QUIC config.
     */
    public static int getCryptoIdleTime() {
        return DeviceConfigManager.Holder.getInstance().getQuicConfig().crypto_idle_time;
    }

    /**
     * Ping timeout from the QUIC config.
     */
    public static int getPingTimeout() {
        return DeviceConfigManager.Holder.getInstance().getQuicConfig().ping_timeout;
    }

    /**
     * Reduced ping timeout from the QUIC config.
     */
    public static int getPingReduceTimeout() {
        return DeviceConfigManager.Holder.getInstance().getQuicConfig().ping_reduce_timeout;
    }

    /**
     * Whether the player uses QUIC.
     * A transport forced through preferences takes priority.
     */
    public final boolean isQuicEnabledForPlayer() {
        // A forced value of 1 enables QUIC; any other non-negative value disables it before any
        // further check.
        if (forcedTransport >= 0) {
            return forcedTransport == 1;
        }

        // While this connection state is active, QUIC is off whatever the dynamic config says.
        if (ConnectionState.State.Holder.getInstance().isActive()) {
            return false;
        }

        // Dynamic config: android_player_quic_version (2 enables QUIC)
        int version = DeviceConfigManager.Holder.getInstance().getQuicConfig().android_player_quic_version;
        Logger.logDebug("isEnableQuicProtoForPlayer() quic version=" + version);
        return version == 2;
    }

    /**
     * Starts a settings request unless one is running. After ten requests it is
     * blocked; once 30 minutes have passed since the last one the counter is reset.
     */
    static void requestSettings(ConfigManager manager, boolean reportEffects) {
        // Skipped while a fetch is running. At 10 counted responses, fetching is blocked until
        // 1,800,000 ms have passed since the last one. At 20 minutes it stays blocked; at 31
        // minutes retryCount resets to 0 and the fetch starts.
        if (!manager.requesting) {
            boolean blocked = false;
            if (manager.retryCount >= 10) {
                if (System.currentTimeMillis() - manager.lastRequestTime >= 1800000L) {
                    manager.retryCount = 0;
                } else {
                    blocked = true;
                }
            }
            if (!blocked) {
                // Set before the call so that a second call during the fetch does nothing.
                manager.requesting = true;
                new AppApi().fetchConfig(new SettingsResponseCallback(manager, reportEffects));
            }
        }
    }
}
