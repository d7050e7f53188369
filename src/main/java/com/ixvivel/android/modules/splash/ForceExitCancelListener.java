/*
 * SplashActivity uses this as the cancel handler of the force-exit dialog. It opens ReportActivity
 * and then finishes the splash activity, so the report screen takes its place.
 */
package com.ixvivel.android.modules.splash;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixvivel.android.modules.setting.ReportActivity;

final class ForceExitCancelListener implements DialogInterface.OnCancelListener {

  final SplashActivity activity;

  ForceExitCancelListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override public final void onCancel(DialogInterface dialog) {
    activity.startActivity(new Intent(activity, ReportActivity.class));
    activity.finish();
  }
}
