package com.ixvivel.android.global;

/** Runnable: check if server config version is newer → request update */
public final class VersionCheckTask implements Runnable {
    final ConfigManager manager;
    final int version;

    public VersionCheckTask(ConfigManager manager, int version) {
        this.manager = manager;
        this.version = version;
    }

    @Override
    public final void run() {
        if (version > manager.getVersion()) {
            ConfigManager.requestSettings(manager, true);
        }
    }
}
