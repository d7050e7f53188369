/*
 * Holds a device-specific configuration parsed from a JSON string in the preference store, loaded
 * on a background executor. Getters return the stored player or QUIC section when present and
 * otherwise a default built by the entity class. Callers therefore get a value before loading
 * finishes or when nothing is stored.
 */
package tornevel;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.entity.DeviceCustomConfigEntity;

public final class DeviceConfigManager {
    public static final class Holder {
        private static final DeviceConfigManager instance = new DeviceConfigManager();
        public static DeviceConfigManager getInstance() { return instance; }
    }

    private DeviceCustomConfigEntity deviceCustomConfig;
    private long lastUpdateTime = System.currentTimeMillis();

    private DeviceConfigManager() {
    }

    /**
     * Falls back per section: a stored config without player_common_config still yields the
     * default.
     */
    public final DeviceCustomConfigEntity.PlayerCommonConfig getPlayerCommonConfig() {
        return deviceCustomConfig != null && deviceCustomConfig.player_common_config != null ?
                deviceCustomConfig.player_common_config :
                DeviceCustomConfigEntity.PlayerCommonConfig.applyDefault();
    }

    public final DeviceCustomConfigEntity.QuicConfig getQuicConfig() {
        if (deviceCustomConfig != null && deviceCustomConfig.quic_config != null) {
            Logger.logDebug("getQuicConfig player version=" + deviceCustomConfig.quic_config.android_player_quic_version);
            return deviceCustomConfig.quic_config;
        }
        return DeviceCustomConfigEntity.QuicConfig.applyDefault();
    }

    public final void loadConfigAsync() {
        BackgroundExecutor.getInstance().post(this::loadFromStorage);
    }

    private void loadFromStorage() {
        Context ctx = SdkManager.getContext();
        // Without a context nothing is read and the getters keep returning defaults.
        if (ctx == null) return;

        // An empty string default means a missing key skips parsing entirely.
        String json = (String) PreferenceStoreHolder.getInstance().get(ctx, "device_custom_config", "");
        if (StringUtils.isNotEmpty(json)) {
            try {
                DeviceCustomConfigEntity entity = new Gson().fromJson(json, DeviceCustomConfigEntity.class);
                if (entity != null) setConfig(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void setConfig(DeviceCustomConfigEntity entity) {
        deviceCustomConfig = entity;
    }
}
