package tornevel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class ViewUtils {
    /**
     * Switches to a hardware layer. This does nothing for null views or when isLayerSafe
     * is false.
     */
    public static void enableHardwareLayer(Context context, View view) {
        if (isLayerSafe(context) && view != null) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Returns to no layer under the same guard.
     */
    public static void disableHardwareLayer(Context context, View view) {
        if (isLayerSafe(context) && view != null) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    // Layer type changes are skipped on the OPPO N5117.
    private static boolean isLayerSafe(Context context) {
        new DeviceInfo(context);
        String manufacturer = DeviceInfo.getDeviceManufacturer();
        String brand = DeviceInfo.getDeviceBrand();
        String model = DeviceInfo.getDeviceModel();
        // Layer changes are blocked only when manufacturer, brand and model all match; any
        // mismatch allows them.
        if (!"OPPO".equals(manufacturer) || !"OPPO".equals(brand) || !"N5117".equals(model)) {
            return true;
        }
        return false;
    }

    public static void cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            // Listeners are removed first, so end() fires no end callbacks.
            animator.removeAllListeners();
            animator.end();
        }
    }

    public static void fadeView(final View view, final boolean fadeIn) {
        if (view != null) {
            // Cancels any fade still running before starting the new one.
            view.clearAnimation();
            float fromAlpha = 1.0f;
            float toAlpha = 0.0f;
            if (fadeIn) {
                // 0 is VISIBLE and 8 is GONE; visibility is set at the start in both directions.
                view.setVisibility(View.VISIBLE);
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
            } else {
                view.setVisibility(View.GONE);
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimation.setDuration(200);
            // Keeps the final alpha after the 200 ms run.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public final void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public final void onAnimationEnd(Animation animation) {
                    // Drops the finished animation from the view.
                    view.clearAnimation();
                }
            });
            view.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }
    }
}
