/*
 * Runs when the 300 ms slide-in ends: it enables taps on the bubble, shows and pops the gift
 * count, and starts the flash for ranks other than 0.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

    final class ShowAnimationListener extends AnimatorListenerAdapter {
        final GiftTipView tipView;
        ShowAnimationListener(GiftTipView owner) {
            super();
            tipView = owner;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            tipView.hideView(tipView.bubbleView);
            tipView.tapEnabled = true;
            tipView.updateCount();
            if (tipView.giftInfo.displayPriority != 0) {
                tipView.playFlashAnimation();
            }
        }
    }
