/*
 * Zeroes retryCount to lift the 10-response block, then fetches without the effects report unless
 * a fetch is already running.
 */
package com.ixvivel.android.global;

/** Runnable: force refresh config */
public final class ForceRefreshTask implements Runnable {
    final ConfigManager manager;

    public ForceRefreshTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.retryCount = 0;
        ConfigManager.requestSettings(manager, false);
    }
}
