/*
 * Requests hardware-accelerated rendering for each subclass's window right after the framework
 * onCreate, when the version check and the flag allow it.
 */
package com.ixvivel.android.common.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import tornevel.VersionUtils;

/**
 * Enables window hardware acceleration where supported.
 */
public abstract class AbsHwaActivity extends FragmentActivity {

    private boolean hwaEnabled = true;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VersionUtils.isHoneycombOrLater() && hwaEnabled) {
            // Passing the same constant as value and mask changes only that one window flag bit.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
