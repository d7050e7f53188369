/*
 * Wraps a LoadingAndRetryLayout so a call to its hideAllViews can be posted or run as a Runnable.
 */
package com.ixvivel.android.common.loadingandretrymanager;

public final class HideAllViewsRunnable implements Runnable {
    final LoadingAndRetryLayout layout;

    public HideAllViewsRunnable(LoadingAndRetryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.hideAllViews();
    }
}
