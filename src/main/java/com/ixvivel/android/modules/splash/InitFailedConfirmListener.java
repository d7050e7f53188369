/*
 * Finishes the owning activity when the user confirms the dialog that StartAppInitDelegate shows
 * after guest initialization fails.
 */
package com.ixvivel.android.modules.splash;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

final class InitFailedConfirmListener implements CommonDialog.ConfirmListener {

  final StartAppInitDelegate owner;

  InitFailedConfirmListener(StartAppInitDelegate owner) {
    this.owner = owner;
  }

  @Override public final void onConfirm() {
    owner.getActivity().finish();
  }
}
