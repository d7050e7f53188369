/*
 * Fetches the global dispatcher when its view is bound and handles the result. Success (45161)
 * applies the dispatcher entity to ServerAddressManager and posts 45163, which makes
 * StartAppInitDelegate retry its init. Failure (45162) shows an error dialog and posts 45164,
 * unless no server URLs are configured. Confirming or otherwise dismissing that dialog finishes
 * the activity.
 */
package com.ixvivel.android.modules.splash;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.protocols.entity.GlobalDispatcherEntity;
import com.ixvivel.sdk.R;

import tornevel.ApiError;
import tornevel.BaseController;
import tornevel.GlobalDispatcher;
import tornevel.DispatcherEventPoster;
import tornevel.GuestSession;
import tornevel.ServerAddressManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;

public class StartDispatcherDelegate extends BaseController {

  public StartDispatcherDelegate(BaseActivity activity) {
    super(activity);
  }

  private CommonDialog dialog;
  @Bind(R.id.p_) ProgressBar loadingProgress;

  @Override public final void unbindView() {
    dismissDialog();
    super.unbindView();
  }

  @Override public final void bindView(View rootView) {
    super.bindView(rootView);
    // Without a guest id, the stored server addresses are reset before the fetch.
    if (TextUtils.isEmpty(GuestSession.GuestSessionHolder.getInstance().getGuestId())) {
      ServerAddressManager.ServerAddressHolder.getInstance().reset();
    }

    // 加载loading界面
    if (!ServerUrls.areAllUrlsEmpty() && isActivityActive() && loadingProgress != null) {
      // The bar shows only when some server URL is configured, matching the failure branch, which
      // stays silent when none is.
      loadingProgress.setVisibility(View.VISIBLE);
    }

    GlobalDispatcher dispatcher = new GlobalDispatcher();
    dispatcher.fetch(new DispatcherEventPoster(dispatcher));
  }

  @Override public final void onEvent(EventWrapper event) {
    if (event == null || !isActivityActive()) {
      return;
    }
    switch (event.getEventCode()) {
      case 45161:
        hideLoading();
        ServerAddressManager.ServerAddressHolder.getInstance()
            .applyDispatcher((GlobalDispatcherEntity) event.getData());
        postEvent(45163);
        break;
      case 45162:
        hideLoading();

        // With no server URLs, a failure is dropped quietly: no dialog and no 45164.
        if (ServerUrls.areAllUrlsEmpty()) {
          break;
        }
        ApiError error = (ApiError) event.getData();
        final String defaultMsg = getString(R.string.cb);
        String tip;
        if (error != null && error.code > 0 && StringUtils.isNotEmpty(error.message)) {
          tip = error.message;
        } else {
          tip = defaultMsg;
        }

        // A previous dialog is dismissed first, and the field then holds the new one so unbindView
        // can close it.
        dismissDialog();
        dialog = CommonDialog.create(getActivity())
            .setMessage(tip)
            .setConfirmButton(getString(R.string.cd), new DispatcherFailedConfirmListener(this));
        dialog.show();
        // The dismiss listener is attached after show; both it and the confirm button finish the
        // activity.
        dialog.setOnDismissListener(new DispatcherFailedDismissListener(this));
        postEvent(45164);
        break;
    }
  }

  private void hideLoading() {
    if (isActivityActive() && loadingProgress != null) {
      loadingProgress.setVisibility(View.GONE);
    }
  }

  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
