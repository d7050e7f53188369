/*
 * Switches the dialog to its winner-list panel when tapped. It first cancels the delegate's
 * pending hide task if a delegate is set, then logs the click.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

import tornevel.AppLogReporter;

final class LoseLuckyDrawWinnerListClickListener implements View.OnClickListener {
    final LoseLuckyDrawDialog dialog;

    LoseLuckyDrawWinnerListClickListener(LoseLuckyDrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.delegate != null) {
            dialog.delegate.cancelHideTask();
        }
        // The static live type and subtype are sent as strings alongside fixed category labels.
        AppLogReporter.reportClickWithIds(dialog.getActivity(),
                null,
                "liveroom",
                "endluckdraw",
                "view",
                null, null,
                String.valueOf(RoomLuckyDrawDelegate.liveType),
                String.valueOf(RoomLuckyDrawDelegate.liveSubtype));
        dialog.showWinnerList(true);
    }
}
