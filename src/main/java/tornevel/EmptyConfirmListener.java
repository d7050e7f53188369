/*
 * Dialog confirm callback that keeps a panel reference but does nothing when confirm is pressed.
 */
package tornevel;

import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;

public final class EmptyConfirmListener implements CommonDialog.ConfirmListener {

    final GiftPanel panel;

    public EmptyConfirmListener(GiftPanel p) {
        panel = p;
    }

    // do nothing
    @Override
    public final void onConfirm() {
    }
}
