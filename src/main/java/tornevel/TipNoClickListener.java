/*
 * Handles the tip's cancel button: it notifies the owner's listener if one is set, hides the tip
 * and reports a "no" click.
 */
package tornevel;

import android.view.View;

final class TipNoClickListener implements View.OnClickListener {
    final LaggyTipHelper owner;

    TipNoClickListener(LaggyTipHelper owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onCancel();
        }

        this.owner.hideTip();
        this.owner.reportEvent("caton-tips", "no");
    }
}
