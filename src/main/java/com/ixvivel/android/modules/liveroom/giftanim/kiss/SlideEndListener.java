/*
 * Runs after the sender layout's 1 ms reset slide. It drops the hardware layer, blanks the sender
 * text, gift image and avatar, marks the delegate idle and asks it to play the next queued gift.
 */
package com.ixvivel.android.modules.liveroom.giftanim.kiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import tornevel.ViewUtils;

final class SlideEndListener extends AnimatorListenerAdapter {
    final KissAnimDelegate delegate;

    SlideEndListener(KissAnimDelegate kissAnimDelegate) {
        this.delegate = kissAnimDelegate;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewUtils.disableHardwareLayer(this.delegate.getActivity(), this.delegate.giftSenderAnimLayout);
        this.delegate.giftDesText.setText("");
        this.delegate.giftDesImage.setImageResource(0);
        this.delegate.userHeadImage.setImageResource(0);
        // playing must be false before playNextGift runs, because that method sets it true again
        // only when it polls a gift.
        this.delegate.playing = false;
        this.delegate.playNextGift();
    }
}
