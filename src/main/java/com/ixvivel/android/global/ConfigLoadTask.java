/*
 * Loads the downloaded settings file and the bundled asset into the manager if either is still
 * null. It then marks the manager ready and runs the callback queued by whenReady.
 */
package com.ixvivel.android.global;

import android.content.Context;

import tornevel.SdkManager;

/** Runnable: load config from disk + assets */
public final class ConfigLoadTask implements Runnable {
    final ConfigManager manager;

    public ConfigLoadTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Context ctx = SdkManager.getContext();
        if (ctx != null) {
            if (manager.settings == null) {
                manager.setSettings(manager.loadFromFile(ctx));
            }
            if (manager.remoteSettings == null) {
                manager.remoteSettings = ConfigManager.readBundledSettings(ctx);
            }
        }
        Runnable callback;
        // This locks the same monitor as whenReady. The callback runs after the lock is released,
        // so a later whenReady call finds ready already true.
        synchronized (manager) {
            manager.ready = true;
            callback = manager.pendingCallback;
            manager.pendingCallback = null;
        }
        if (callback != null) {
            callback.run();
        }
    }
}
