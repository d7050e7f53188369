/*
 * Finishes the owning activity when the user confirms the dialog that StartDispatcherDelegate
 * shows after the dispatcher request fails.
 */
package com.ixvivel.android.modules.splash;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

final class DispatcherFailedConfirmListener implements CommonDialog.ConfirmListener {

  final StartDispatcherDelegate owner;

  DispatcherFailedConfirmListener(StartDispatcherDelegate owner) {
    this.owner = owner;
  }

  @Override public final void onConfirm() {
    owner.getActivity().finish();
  }
}
