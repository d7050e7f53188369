/*
 * Writes the settings JSON text to the path recorded by readSettingsFile, on a background
 * executor. Nothing is written if no path was recorded.
 */
package com.ixvivel.android.global;

import android.text.TextUtils;

import tornevel.FileUtils;

import org.json.JSONObject;

/** Runnable: save settings JSON to disk */
final class SettingsSaveTask implements Runnable {
    final ConfigManager manager;
    final JSONObject settings;

    SettingsSaveTask(ConfigManager manager, JSONObject settings) {
        this.manager = manager;
        this.settings = settings;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(manager.settingsPath)) {
            FileUtils.writeBytes(manager.settingsPath, settings.toString().getBytes());
        }
    }
}
