/*
 * Adds enter and exit animations on top of BaseDialog. A view Animation on contentLayout can run
 * together with an optional ViewAnimator on animatedView, and both use the same duration. The
 * animatingIn and animatingOut flags, set by the Animation listeners, block touches and back
 * presses. Subclasses decide when to call showWithAnimation and hideWithAnimation and supply the
 * animators. The window only closes when the hide animation ends, or at once if there is none.
 */
package tornevel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

/**
 * 类描述：具有滑入、滑出动画的弹窗
 */

public abstract class SlideTransitionDialog<T extends SlideTransitionDialog<T>> extends BaseDialog<T> {
    protected View animatedView;//需要播放动画的view
    /**
     * In milliseconds, applied both to the Animation objects and to the animators.
     */
    protected long animDuration = 350;//动画的时长
    /**
     * These are applied to rootLayout by subclasses, as ScaleTransitionDialog does in onStart.
     */
    protected int paddingLeft;//rootLayout的padding值
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    private ViewAnimator showAnimator;
    private ViewAnimator hideAnimator;

    protected boolean animatingOut;
    protected boolean animatingIn;

    /**
     * Assigned by subclasses. When null, the content is not animated and hiding closes the dialog
     * at once.
     */
    protected Animation showAnimation;//Dialog出现动画
    protected Animation hideAnimation;//Dialog消失动画

    public SlideTransitionDialog(Context context) {
        super(context);
    }

    /**
     * 播放Dialog出现之后的动画
     */
    protected final void showWithAnimation() {
        if (showAnimation != null) {
            showAnimation.setDuration(animDuration);
            // Only the view Animation drives the animatingIn flag. The ViewAnimator below runs
            // alongside it and is not tracked.
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    animatingIn = true;
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    animatingIn = false;
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                }
            });
            contentLayout.startAnimation(showAnimation);
        }

        if (animatedView != null) {
            if (getShowAnimator() != null)
                showAnimator = getShowAnimator();
            showAnimator.setDuration(animDuration).start(animatedView);
        }
    }

    protected abstract ViewAnimator getShowAnimator();

    protected final void hideWithAnimation() {
        if (hideAnimation != null) {
            hideAnimation.setDuration(animDuration);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(final Animation animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    animatingOut = false;
                    dismissDirectly();
                }
            });
            contentLayout.startAnimation(hideAnimation);
        } else {
            dismissDirectly();
        }

        if (animatedView != null) {
            if (getHideAnimator() != null)
                hideAnimator = getHideAnimator();
            hideAnimator.setDuration(animDuration).start(animatedView);
        }
    }

    protected abstract ViewAnimator getHideAnimator();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // true consumes the event while either animation runs. Otherwise the event goes to
        // BaseDialog's dispatchTouchEvent, which makes its own checks first.
        return (animatingOut || animatingIn) || super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!(animatingOut || animatingIn))
            super.onBackPressed();
    }

}
