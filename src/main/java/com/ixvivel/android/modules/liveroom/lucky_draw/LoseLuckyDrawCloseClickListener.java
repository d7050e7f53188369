/*
 * Closes the lucky draw dialog when its close image is tapped, using dismissAllowingStateLoss so
 * the dismissal still goes through after the host's state has been saved.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

final class LoseLuckyDrawCloseClickListener implements View.OnClickListener {
    final LoseLuckyDrawDialog dialog;

    LoseLuckyDrawCloseClickListener(LoseLuckyDrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismissAllowingStateLoss();
    }
}
