package tornevel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * A set of property animations played on one view. Subclasses add their animators to
 * animatorSet in applyAnimation; the listener hears the set start, end and be cancelled.
 */
public abstract class ViewAnimator {
    protected AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 500;
    public ViewAnimatorListener listener;

    public interface ViewAnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    public abstract void applyAnimation(View target);

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Puts the view back to full size and opacity, with no translation or rotation. */
    public static void showImmediately(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }

    public void start(View target) {
        showImmediately(target);
        applyAnimation(target);
        animatorSet.setDuration(duration);
        animatorSet.removeAllListeners();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }
}
