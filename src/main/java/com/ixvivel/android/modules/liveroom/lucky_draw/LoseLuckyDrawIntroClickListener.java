/*
 * Click handler that opens the lucky-draw intro from a LoseLuckyDrawDialog, reading and replacing
 * that dialog's introDialog field and using its delegate and fullWidth.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

final class LoseLuckyDrawIntroClickListener implements View.OnClickListener {
    final LoseLuckyDrawDialog dialog;

    LoseLuckyDrawIntroClickListener(LoseLuckyDrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The delegate is optional: with none set, the cancelHideTask call is skipped and the
        // intro can still open.
        if (dialog.delegate != null) {
            dialog.delegate.cancelHideTask();
        }
        // Only open a new intro dialog when none is currently showing
        if (dialog.introDialog == null || dialog.introDialog.getDialog() == null || !dialog.introDialog.getDialog().isShowing()) {
            dialog.introDialog = new LDIntroDialog();
            // The intro takes the lose dialog's width setting before it is shown.
            dialog.introDialog.fullWidth = dialog.fullWidth;
            if (!dialog.introDialog.isAdded()) {
                dialog.introDialog.show(dialog.getActivity().getSupportFragmentManager(), "intro_dialog");
            } else {
                dialog.introDialog.dismissAllowingStateLoss();
            }
        }
    }
}
