package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

final class LoseLuckyDrawDialog$3 implements View.OnClickListener {
    final LoseLuckyDrawDialog this$0;

    LoseLuckyDrawDialog$3(LoseLuckyDrawDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View view) {
        // Goes back to the lose-info panel; the dialog stays open.
        this$0.showWinnerList(false);
    }
}
