/*
 * Builds an Android dialog whose content sits inside two LinearLayouts and is sized from screen
 * metrics. Subclasses supply the content view through createContentView, which runs in onCreate,
 * and fill it in bindViews, which runs later in onAttachedToWindow once the views exist. onCreate
 * wraps the content and sizes the root. onAttachedToWindow then sizes the inner layout from
 * widthRatio and heightRatio, starts the show animation or shows at once, and may schedule an
 * automatic dismiss. Touch and back input are swallowed while an animation runs or while
 * autoDismiss is set. dismiss can run an exit animation before the real dismiss.
 */
package tornevel;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected String tag;
    /**
     * Used in onAttachedToWindow as a fraction of the screen width, so 0.95 on a 1080 px screen
     * gives 1026 px.
     */
    protected float widthRatio = 1;//弹窗宽度的比例：0-1，如果设为0，则为wrap_content
    protected float heightRatio;//弹窗高度的比例：0-1，如果设为0，则为wrap_content
    /**
     * Screen height in pixels minus the status bar height. It is computed in onCreate and caps
     * both the root height and the content height.
     */
    protected float maxHeight;
    protected LinearLayout rootLayout;//弹窗最外层的LinearLayout
    protected LinearLayout contentLayout;//弹窗的内容LinearLayout
    protected View contentView;
    protected boolean canceledOnTouchOutside;
    protected DisplayMetrics displayMetrics;
    /**
     * When true, onCreate sizes the root as wrap_content instead of full screen width by
     * maxHeight.
     */
    private boolean wrapContent;//如果设为true，会根据contentView的大小来设置宽度

    private ViewAnimator showAnimator;//显示动画执行器
    private ViewAnimator dismissAnimator;//消失动画执行器
    private boolean animatingShow;
    private boolean animatingDismiss;

    private boolean autoDismiss;//是否自动消失
    private long autoDismissDelay = 1500;

    /**
     * Bound to the main looper so the delayed auto-dismiss runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public Context context;


    public abstract void bindViews();

    public abstract View createContentView();

    /**
     * Window setup has to happen here, before the dialog is first shown: no title, a transparent
     * background so only the content layout is visible, and dimming behind the window.
     */
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.context = context;
        tag = getClass().getSimpleName();
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Display metrics are cached here because onAttachedToWindow reads them after this, to
        // turn the ratios into pixels.
        displayMetrics = context.getResources().getDisplayMetrics();

        int heightMaxPx = displayMetrics.heightPixels;

        int statusBarHeightPx = 0;//头部的状态栏的高度
        // The status bar height comes from a dimen resource looked up by name. If the lookup gives
        // 0, the height stays 0 and the full screen height is used.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "com.ixvivel.android");
        if (resourceId > 0) {
            statusBarHeightPx = context.getResources().getDimensionPixelSize(resourceId);
        }


        boolean isMeizu4 = false;
        String flymeOSInfo = Build.DISPLAY;
        String display = Build.VERSION.RELEASE;
        // On Android 4.4.4 builds whose incremental version, or if that is empty the display
        // string, contains the OS marker below, the status bar is subtracted twice.
        if ("4.4.4".equals(display)) {
            String displayId = Build.VERSION.INCREMENTAL;
            if (!TextUtils.isEmpty(displayId)) {
                isMeizu4 = displayId.contains("Flyme_OS_4");
            } else {
                isMeizu4 = flymeOSInfo.contains("Flyme OS 4");
            }
        }

        // For example, a screen 1920 px high with a 60 px status bar gives 1860 px, or 1800 px on
        // the matched builds.
        maxHeight = heightMaxPx - (isMeizu4 ? 2 * statusBarHeightPx : statusBarHeightPx);


        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // createContentView runs once per onCreate, and its result becomes the only child of
        // contentLayout.
        contentView = createContentView();
        contentLayout.addView(contentView);
        rootLayout.addView(contentLayout);
        if (wrapContent) {
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) maxHeight));
        }

        // rootLayout fills the area around the content, so a click on it counts as a touch
        // outside. It only dismisses when canceledOnTouchOutside is set.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (canceledOnTouchOutside)
                    dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // bindViews runs here, not in onCreate, so subclasses can rely on the views from
        // createContentView already existing.
        bindViews();

        int width;
        int height;
        if (widthRatio == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = (int) (displayMetrics.widthPixels * widthRatio);
        }

        // heightRatio 0 gives wrap_content, and 1 gives exactly maxHeight. Any other value scales
        // it, so 0.5 with maxHeight 1860 gives 930 px.
        if (heightRatio == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (heightRatio == 1) {
            height = (int) maxHeight;
        } else {
            height = (int) (maxHeight * heightRatio);
        }
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (showAnimator != null) {
            // The listener tracks animatingShow, which blocks input. The auto-dismiss timer is
            // only scheduled when the animation ends normally, not when it is cancelled.
            showAnimator.listener = new ViewAnimator.ViewAnimatorListener() {
                @Override
                public void onAnimationStart() {
                    animatingShow = true;
                }

                @Override
                public void onAnimationEnd() {
                    animatingShow = false;
                    scheduleAutoDismiss();
                }

                @Override
                public void onAnimationCancel() {
                    animatingShow = false;
                }
            };
            showAnimator.start(contentLayout);
        } else {
            ViewAnimator.showImmediately(contentLayout);
            scheduleAutoDismiss();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The flag is kept in a field as well, because the root click listener reads it to decide
        // whether to dismiss.
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {

        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // With an exit animator, the real dismiss is deferred until the animation ends or is
        // cancelled, and then goes through dismissDirectly. Without one, the dialog closes at
        // once.
        if (dismissAnimator != null) {
            dismissAnimator.listener = new ViewAnimator.ViewAnimatorListener() {
                @Override
                public void onAnimationStart() {
                    animatingDismiss = true;
                }

                @Override
                public void onAnimationEnd() {
                    animatingDismiss = false;
                    dismissDirectly();
                }

                @Override
                public void onAnimationCancel() {
                    animatingDismiss = false;
                    dismissDirectly();
                }
            };
            dismissAnimator.start(contentLayout);
        } else {
            // Any exception thrown by the base dismiss is caught and dropped.
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bypasses any exit animation. Subclasses and animation callbacks use it to close the window
     * for real, and exceptions from the base dismiss are dropped.
     */
    public final void dismissDirectly() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the width to 95% of the screen and returns this, typed as the subclass so setter calls
     * can be chained.
     */
    public final T useNarrowWidth() {
        this.widthRatio = 0.95f;
        return (T) this;
    }

    /**
     * 预定时间之后自动消失
     */
    private void scheduleAutoDismiss() {
        // Runs only when autoDismiss is on and the delay is positive. The posted dismiss goes
        // through dismiss, so any exit animation still plays.
        if (autoDismiss && autoDismissDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, autoDismissDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event without delivering it. While animating, or for the
        // whole life of an auto-dismissing dialog, taps never reach the content.
        if ((animatingDismiss || animatingShow || autoDismiss)) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        if (!(animatingDismiss || animatingShow || autoDismiss))
            super.onBackPressed();
    }

    /**
     * dp转成为像素值
     */
    public final int dpToPx(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, which is cut to 26.
        return (int) (dp * metrics.density + 0.5f);
    }
}
