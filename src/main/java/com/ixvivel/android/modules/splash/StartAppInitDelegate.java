/*
 * Obtains a guest identity once a cloud URL is known. startInit runs on bindView and again on
 * event 45163. With an existing guest id it posts 32772 at once; otherwise it shows the progress
 * bar and starts guest init, whose result comes back to onEvent as 45095 or 45096. Success posts
 * 32772, the code SplashActivity.onBusEvent handles. Failure with no guest id shows a dialog whose
 * confirm button finishes the activity.
 */
package com.ixvivel.android.modules.splash;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.AppApi;
import tornevel.BaseController;
import tornevel.GuestSession;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.StringUtils;

public class StartAppInitDelegate extends BaseController {

  public StartAppInitDelegate(BaseActivity activity) {
    super(activity);
  }

  private CommonDialog dialog;
  @Bind(R.id.p_) ProgressBar loadingProgress;

  /**
   * Time of the last startInit call that passed the throttle; the starting value 0 lets the first
   * call through.
   */
  private long lastInitTime = 0;

  @Override public final void bindView(View rootView) {
    super.bindView(rootView);
    startInit();
  }

  @Override public final void unbindView() {
    dismissDialog();
    super.unbindView();
  }

  private void startInit() {
    String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
    // With no cloud URL there is nothing to initialize. The throttle time is not updated here, so
    // a later retry is not delayed.
    if (TextUtils.isEmpty(cloudAcsvrUrl)) {
      return;
    }

    long currentTime = System.currentTimeMillis();
    // For calls at 1000 and 3000 ms, the second is 2000 ms later, under 5000, so it returns; a
    // call at 7000 ms would run.
    if (currentTime - lastInitTime < 5000) {
      // throttle 5s
      return;
    }
    lastInitTime = currentTime;

    String guestId = GuestSession.GuestSessionHolder.getInstance().getGuestId();
    if (!TextUtils.isEmpty(guestId)) {
      AppApi appApi = new AppApi();
      appApi.initGuest();
      postEvent(32772);
      return;
    }

    // 进行初始化
    showLoading();
    new AppApi().startGuestInit();
  }

  private void finishIfReady(boolean success) {
    // The visit report is skipped only when a reported success still left no guest id; a failure
    // always reports.
    if (success && TextUtils.isEmpty(GuestSession.GuestSessionHolder.getInstance().getGuestId())) {
      return;
    }
    AppLogReporter.reportVisitStart(getActivity());
  }

  @Override public final void onEvent(EventWrapper event) {
    if (event == null || !isActivityActive()) {
      return;
    }
    switch (event.getEventCode()) {
      case 45163:
        startInit();
        break;
      case 45095:
        hideLoading();
        finishIfReady(true);
        postEvent(32772);
        break;
      case 45096:
        hideLoading();
        ApiError apiError = (ApiError) event.getData();
        // The error dialog appears only when no guest id exists; otherwise the failure just hides
        // the loading bar.
        if (TextUtils.isEmpty(GuestSession.GuestSessionHolder.getInstance().getGuestId())) {
          finishIfReady(false);
          String tip;
          // The server's message is used only when its code is positive and its text is non-empty.
          if (apiError != null && apiError.code > 0 && StringUtils.isNotEmpty(apiError.message)) {
            tip = apiError.message;
          } else {
            tip = "Init failed, please check your network..";
          }

          // Any earlier dialog is dismissed first, so only one stays on screen.
          dismissDialog();
          CommonDialog dialog = CommonDialog.create(getActivity())
              .setMessage(tip)
              .setConfirmButton(getString(R.string.cd), new InitFailedConfirmListener(this));
          dialog.show();
          this.dialog = dialog;
        }
        break;
    }
  }

  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private void showLoading() {
    if (isActivityActive() && loadingProgress != null) {
      loadingProgress.setVisibility(View.VISIBLE);
    }
  }

  private void hideLoading() {
    if (isActivityActive() && loadingProgress != null) {
      loadingProgress.setVisibility(View.GONE);
    }
  }
}
