/*
 * Makes a dialog anchored to the bottom of the screen. Its content slides up from its own height
 * below when shown and slides back down when dismissed, with the timing and input blocking coming
 * from SlideTransitionDialog. onStart stretches the root to fill the window and applies the
 * padding fields. onAttachedToWindow adds the slide-in after the base setup, and dismiss always
 * goes through hideWithAnimation. Scale animators are provided lazily for animatedView, which
 * starts as null, so they only run once a subclass assigns a view.
 */
package tornevel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public abstract class ScaleTransitionDialog<T extends ScaleTransitionDialog<T>> extends SlideTransitionDialog<T> {

    private ViewAnimator showAnimator;
    private ViewAnimator hideAnimator;

    public ScaleTransitionDialog(Context context) {
        super(context);
        animatedView = null;
        // Both animations are relative to the content's own size: the show moves on the Y axis
        // from 1 (one full height down) to 0, and the hide moves from 0 to 1.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1.f);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs after onCreate, so rootLayout already exists. Setting match_parent with
        // bottom gravity here overrides the fixed size onCreate gave it.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        rootLayout.setGravity(Gravity.BOTTOM);
        getWindow().setGravity(Gravity.BOTTOM);
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showWithAnimation();
    }

    @Override
    public void dismiss() {
        // Replaces BaseDialog's animator-based dismiss. The window closes through dismissDirectly
        // when the hide animation ends.
        hideWithAnimation();
    }

    @Override
    protected final ViewAnimator getShowAnimator() {
        // Created on first request and cached, so repeated shows reuse one animator.
        if (showAnimator == null)
            showAnimator = new ShrinkAnimator();
        return showAnimator;
    }

    @Override
    protected final ViewAnimator getHideAnimator() {
        if (hideAnimator == null)
            hideAnimator = new GrowAnimator();
        return hideAnimator;
    }

    /**
     * Scales the target on both axes from full size down to 90%. This one is used as the show
     * animator.
     */
    final class ShrinkAnimator extends ViewAnimator {
        @Override
        public void applyAnimation(View target) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", new float[]{1f, 0.9f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1f, 0.9f});
            animatorSet.playTogether(scaleX, scaleY);
        }
    }

    /**
     * Scales the target on both axes from 90% back up to full size. This one is used as the hide
     * animator.
     */
    final class GrowAnimator extends ViewAnimator {
        @Override
        public void applyAnimation(View target) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", new float[]{0.9f, 1f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{0.9f, 1f});
            animatorSet.playTogether(scaleX, scaleY);
        }
    }
}
