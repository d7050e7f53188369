/*
 * Click handler for a LoseLuckyDrawDialog control: a tap calls showWinnerList(false) on the dialog
 * it was built with.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;

final class LoseLuckyDrawBackClickListener implements View.OnClickListener {
    final LoseLuckyDrawDialog dialog;

    LoseLuckyDrawBackClickListener(LoseLuckyDrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.showWinnerList(false);
    }
}
