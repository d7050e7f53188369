package com.ixvivel.android.modules.splash;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

/**
 * Confirm on the dispatcher-failure dialog finishes the hosting activity; no retry is offered.
 */
final class StartDispatcherDelegate$1 implements CommonDialog.ConfirmListener {

  final StartDispatcherDelegate owner;

  StartDispatcherDelegate$1(StartDispatcherDelegate owner) {
    this.owner = owner;
  }

  @Override public final void onConfirm() {
    owner.getActivity().finish();
  }
}
