/*
 * Runs on the main thread when a lag window crosses the threshold, and shows the tip only if the
 * cached stream mode is manual and a mode higher than the current one exists. Showing it wires
 * both buttons, stores today's date so start skips later sessions that day, and reports the
 * display.
 */
package tornevel;

import android.view.View;
import android.widget.TextView;

import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

final class TipShowRunnable implements Runnable {
    final LaggyTipHelper owner;

    TipShowRunnable(LaggyTipHelper owner) {
        this.owner = owner;
    }

    public final void run() {

        if (owner.videoDelegate == null) {
            return;
        }

        this.owner.modeInfo = this.owner.videoDelegate.getHostCache();
        // No tip in auto mode or when the mode cache is empty.
        if ((this.owner.modeInfo == null) || (this.owner.modeInfo.isAuto())) {
            return;
        }

        // Suggest switching only when a mode other than the highest one is in use
        boolean flag = false;
        StreamModeInfo info = this.owner.modeInfo;
        // Needs at least two modes and a non-empty current mode name that differs from the highest
        // mode's.
        if ((info != null) && (info.modes != null) && (info.modes.size() > 1)) {
            UserEntity.CMode highestMode = info.getHighestMode();
            if ((info.currentMode != null) && (highestMode != null)) {

                if (StringUtils.isNotEmpty((CharSequence) info.currentMode.cmode)) {
                    if (!info.currentMode.cmode.equals(highestMode.cmode))
                        flag = true;
                }
            }
        }

        if (flag) {
            if (this.owner.tipView != null) {
                this.owner.tipView.findViewById(R.id.laggy_tip_confirm).setOnClickListener(new TipYesClickListener(this.owner));
                TextView localTextView = (TextView) this.owner.tipView.findViewById(R.id.laggy_tip_cancel);
                localTextView.setText(this.owner.activity.getResources().getString(R.string.laggy_tip_cancel_text).toUpperCase());
                localTextView.setOnClickListener(new TipNoClickListener(this.owner));
            }

            if (this.owner.tipView != null)
                this.owner.tipView.setVisibility(View.VISIBLE);

            // Writing the GMT+8 date here is what makes shouldShowTip refuse for the rest of that
            // day.
            SpHelper.putPreference(this.owner.activity, "SP_KEY_SHOW_LOGGY_TIP_TAG12", LaggyTipHelper.today());
            this.owner.reportEvent("caton", "showtime");
        }
    }

}
