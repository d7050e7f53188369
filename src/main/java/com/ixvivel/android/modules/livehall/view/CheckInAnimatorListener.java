/*
 * Shows the check-in animation container of a DayCheckCard while an Animator runs, and removes it
 * from layout again when the animator ends or is cancelled.
 */
package com.ixvivel.android.modules.livehall.view;

import android.animation.Animator;
import android.view.View;

public final class CheckInAnimatorListener implements Animator.AnimatorListener {
    final DayCheckCard card;

    public CheckInAnimatorListener(DayCheckCard dayCheckCard) {
        this.card = dayCheckCard;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.card.containerCheckInAnim.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // GONE rather than INVISIBLE, so the finished container takes no layout space.
        this.card.containerCheckInAnim.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel hides the container just as end does, so an animator cancelled when the card
        // detaches leaves no overlay behind.
        this.card.containerCheckInAnim.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
