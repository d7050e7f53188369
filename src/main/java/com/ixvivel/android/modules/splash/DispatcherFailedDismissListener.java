/*
 * Finishes the owning activity whenever the dispatcher-failure dialog is dismissed, so closing it
 * by any route ends the splash screen.
 */
package com.ixvivel.android.modules.splash;

import android.content.DialogInterface;

final class DispatcherFailedDismissListener implements DialogInterface.OnDismissListener {

  final StartDispatcherDelegate owner;

  DispatcherFailedDismissListener(StartDispatcherDelegate owner) {
    this.owner = owner;
  }

  @Override public final void onDismiss(DialogInterface dialog) {
    owner.getActivity().finish();
  }
}
