package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

final class LoseLuckyDrawDialog$1 implements View.OnClickListener {
    final LoseLuckyDrawDialog this$0;

    LoseLuckyDrawDialog$1(LoseLuckyDrawDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View view) {
        if (this$0.delegate != null) {
            // Stops the delegate's pending hide while the user is interacting.
            this$0.delegate.cancelHideTask();
        }
        // Only open a new intro dialog when none is currently showing
        if (this$0.introDialog == null || this$0.introDialog.getDialog() == null || !this$0.introDialog.getDialog().isShowing()) {
            this$0.introDialog = new LDIntroDialog();
            // Matches the intro dialog's width mode to this dialog's, so both size the same way.
            this$0.introDialog.fullWidth = this$0.fullWidth;
            if (!this$0.introDialog.isAdded()) {
                this$0.introDialog.show(this$0.getActivity().getSupportFragmentManager(), "intro_dialog");
            } else {
                this$0.introDialog.dismissAllowingStateLoss();
            }
        }
    }
}
