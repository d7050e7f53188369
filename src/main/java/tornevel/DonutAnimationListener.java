/*
 * Drives the combo countdown ring: each animator tick copies the animated integer into the panel's
 * progress view. Once the value reaches 100, the send button returns, the buttons are refreshed
 * and the countdown view is hidden.
 */
package tornevel;

import android.animation.ValueAnimator;
import android.view.View;

final class DonutAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final GiftPanel panel;

    DonutAnimationListener(GiftPanel p) {
        panel = p;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        panel.comboProgress.setProgress(value);
        if (value == 100) {
            // restore send button, and update combo button's status
            panel.sendButton.setVisibility(View.VISIBLE);
            panel.updateSendButton();
            panel.comboView.setVisibility(View.GONE);
        }
    }
}
