/*
 * Runs when the slide-out fade ends and returns the bubble to its parked start position, so that
 * the next slide-in begins from the same place. It animates translationY from -50 dp to 0,
 * translationX from the slide distance plus 5 dp to 0, and alpha to 1, hands off to
 * HideAnimationListener, and stops the flash.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

    final class ReturnAnimationListener extends AnimatorListenerAdapter {
        final GiftTipView tipView;
        ReturnAnimationListener(GiftTipView owner) {
            super();
            tipView = owner;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            tipView.hideView(tipView.bubbleView);
            tipView.showView(tipView.bubbleView);
            int gap = DisplayUtils.dpToPx(tipView.activity, 5.0f);
            PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", -DisplayUtils.dpToPx(tipView.activity, 50.0f), 0f);
            PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", (float) (tipView.getSlideDistance() + gap), 0f);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            tipView.slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView.bubbleView, translateYHolder, translateXHolder, alphaHolder);
            // With a 1 ms duration the return is effectively instant, yet the hide still finishes
            // through the listener chain.
            tipView.slideInAnimator.setDuration(1);
            tipView.slideInAnimator.addListener(new HideAnimationListener(tipView));
            tipView.slideInAnimator.start();
            tipView.stopFlashAnimation();
        }
    }
