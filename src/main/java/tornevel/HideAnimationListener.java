/*
 * Ends the hide chain: when the snap-back animation finishes, the bubble is hidden and set to
 * GONE, the active and ready flags are cleared, and any callback is told through onAnimEnd.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

    final class HideAnimationListener extends AnimatorListenerAdapter {
        final GiftTipView tipView;
        HideAnimationListener(GiftTipView owner) {
            super();
            tipView = owner;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            tipView.hideView(tipView.bubbleView);
            tipView.bubbleView.setVisibility(View.GONE);
            tipView.active = false;
            tipView.ready = false;
            if (tipView.callback != null) {
                tipView.callback.onAnimEnd();
            }
        }
    }
