/*
 * Runs when the yacht panel's slide ends: it removes the panel's hardware layer and reposts
 * exitRunnable 3000 ms later, removing any earlier post first so only one is pending.
 */
package com.ixvivel.android.modules.liveroom.giftanim.yacht;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ExitScheduleListener
  extends AnimatorListenerAdapter
{
  final YachtAnimDelegate delegate;

  ExitScheduleListener(YachtAnimDelegate delegate)
  {
    this.delegate = delegate;
  }
  
  @Override
  public final void onAnimationEnd(Animator animator)
  {
    this.delegate.stopViewAnimation(this.delegate.slideView);
    this.delegate.handler.removeCallbacks(this.delegate.exitRunnable);
    this.delegate.handler.postDelayed(this.delegate.exitRunnable, 3000L);
  }
}
