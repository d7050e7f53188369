/*
 * Copies each animated float onto the banner's glow image alpha, so the glow step's fade controls
 * how transparent the glow is.
 */
package tornevel;

import android.animation.ValueAnimator;

final class GiftBannerAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final GiftBanner banner;

    GiftBannerAlphaUpdater(GiftBanner banner) {
        this.banner = banner;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        this.banner.glowImage.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
    }
}
