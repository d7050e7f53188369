package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

import tornevel.AppLogReporter;

final class LoseLuckyDrawDialog$2 implements View.OnClickListener {
    final LoseLuckyDrawDialog this$0;

    LoseLuckyDrawDialog$2(LoseLuckyDrawDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View view) {
        if (this$0.delegate != null) {
            // Stops the delegate's pending hide before switching panels.
            this$0.delegate.cancelHideTask();
        }
        // The click is reported with the room's live type and subtype, taken from static fields on
        // the delegate.
        AppLogReporter.reportClickWithIds(this$0.getActivity(),
                null,
                "liveroom",
                "endluckdraw",
                "view",
                null, null,
                String.valueOf(RoomLuckyDrawDelegate.liveType),
                String.valueOf(RoomLuckyDrawDelegate.liveSubtype));
        this$0.showWinnerList(true);
    }
}
