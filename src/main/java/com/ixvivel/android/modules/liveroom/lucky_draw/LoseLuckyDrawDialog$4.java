package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

final class LoseLuckyDrawDialog$4 implements View.OnClickListener {
    final LoseLuckyDrawDialog this$0;

    LoseLuckyDrawDialog$4(LoseLuckyDrawDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View view) {
        // The state-loss variant lets the close button work even after the activity has saved its
        // state.
        this$0.dismissAllowingStateLoss();
    }
}
