/*
 * Popup window that animates its host activity's window alpha from 1.0 to alpha over 360 ms after
 * each show, and from alpha back to 1.0 over 320 ms after dismiss. Whenever outside touches are
 * enabled it keeps a background, supplying a transparent one if none was set, and its content view
 * dismisses the popup on the back key.
 */
package tornevel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义的透明度背景渐变效果的PopupWindow
 */
public class FadePopupWindow extends PopupWindow {
    /**
     * Must be an Activity; both animators cast it to reach its window attributes.
     */
    Context context;
    /**
     * Alpha the activity window is animated to while shown; the constructor replaces this
     * initializer with 1.0.
     */
    private float alpha = 0.7f;
    private Drawable backgroundDrawable;

    public FadePopupWindow(Context context){
        super();
        this.context = context;
        this.alpha =  1.0f;
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs the override below, so a transparent background is in place from construction on.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        //  如果OutsideTouchable为true,则强制背景不可以为null
        if( touchable ){
            // A fully transparent ColorDrawable meets that rule without drawing anything; it is
            // kept for later calls.
            if (this.backgroundDrawable == null) {
                this.backgroundDrawable = new ColorDrawable(0x00000000);
            }
            super.setBackgroundDrawable(backgroundDrawable);
        }else{
            // The stored drawable is not applied while outside touch is off, but stays for when it
            // is turned back on.
            super.setBackgroundDrawable( null );
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Only records the drawable; re-running setOutsideTouchable with the current flag decides
        // whether it is applied.
        this.backgroundDrawable = background;
        boolean isOutsideTouchable = isOutsideTouchable();
        setOutsideTouchable(isOutsideTouchable);   // 为了重设背景
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // Measuring with unspecified specs gives the content its natural size before the popup
            // is shown.
            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);

            super.setContentView(contentView);
            if (contentView != null) {
                // The view needs focus to receive key events, which the listener below relies on
                // to catch the back key.
                contentView.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
                contentView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }


    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ValueAnimator animator = createFadeAnimator();
        animator.start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        ValueAnimator animator = createFadeAnimator();
        animator.start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        ValueAnimator animator = createFadeAnimator();
        animator.start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        ValueAnimator animator = createFadeAnimator();
        animator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Starts after the popup is gone and returns the activity window alpha to 1.0.
        ValueAnimator exitAnimator = ValueAnimator.ofFloat(alpha, 1.0f);
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = value;
                window.setAttributes(lp);
            }
        });
        exitAnimator.setDuration(320);
        exitAnimator.start();
    }

    /**
     * Built fresh for each show and started by the caller once the popup is on screen.
     */
    private ValueAnimator createFadeAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, alpha);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = value;
                window.setAttributes(lp);
            }
        });
        animator.setDuration(360);
        return animator;
    }
}
