package com.ixvivel.android.common.loadingandretrymanager;

public final class LoadingAndRetryLayout$1 implements Runnable {
    final LoadingAndRetryLayout layout;

    public LoadingAndRetryLayout$1(LoadingAndRetryLayout layout) {
        this.layout = layout;
    }

    /**
     * Hides every state view of the layout it was built with.
     */
    @Override
    public final void run() {
        layout.hideAllViews();
    }
}
