/*
 * Ends a banner run when the shrink animator stops: on a normal end or a cancel, it marks the
 * banner not playing, hides its container and, when onFinishListener is set, calls requestNext.
 */
package tornevel;

import android.animation.Animator;
import android.view.View;

final class GiftBannerAnimListener implements Animator.AnimatorListener {
    final GiftBanner banner;

    GiftBannerAnimListener(GiftBanner banner) {
        this.banner = banner;
    }

    public final void onAnimationStart(Animator animation) {
    }

    public final void onAnimationEnd(Animator animation) {
        this.banner.isPlaying = false;
        this.banner.container.setVisibility(View.GONE);
        if (this.banner.onFinishListener != null) {
            this.banner.onFinishListener.requestNext();
        }

    }

    /**
     * Same as the end path, so a shrink cut short by cancelAll still hands over to the next gift.
     */
    public final void onAnimationCancel(Animator animation) {
        this.banner.isPlaying = false;
        this.banner.container.setVisibility(View.GONE);
        if (this.banner.onFinishListener != null) {
            this.banner.onFinishListener.requestNext();
        }

    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
