/*
 * Confirm handler of SplashActivity's force-exit dialog; it finishes the splash activity without
 * opening the main screen.
 */
package com.ixvivel.android.modules.splash;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

final class ForceExitConfirmListener implements CommonDialog.ConfirmListener {

  final SplashActivity activity;

  ForceExitConfirmListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override public final void onConfirm() {
    activity.finish();
  }
}
