/*
 * Handles the tip's confirm button: it notifies the owner's listener if one is set, hides the tip
 * and reports a "yes" click.
 */
package tornevel;

import android.view.View;

final class TipYesClickListener implements View.OnClickListener {
    final LaggyTipHelper owner;

    TipYesClickListener(LaggyTipHelper owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onConfirm();
        }

        this.owner.hideTip();
        this.owner.reportEvent("caton-tips", "yes");
    }
}
