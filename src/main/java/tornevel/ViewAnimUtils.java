package tornevel;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixvivel.sdk.R;

/**
 * Starts and stops the two-icon loading animation inside a container (left icon mj with anim b,
 * right icon mk with anim c), as LoadingDelegate does for the room.
 */
public final class ViewAnimUtils {

    public static void onAnimStart(Context context, View container) {
        View left = container.findViewById(R.id.mj);
        View right = container.findViewById(R.id.mk);
        if (left != null) left.startAnimation(AnimationUtils.loadAnimation(context, R.anim.b));
        if (right != null) right.startAnimation(AnimationUtils.loadAnimation(context, R.anim.c));
    }

    public static void onAnimStop(Context context, View container) {
        if (container == null) return;
        View left = container.findViewById(R.id.mj);
        View right = container.findViewById(R.id.mk);
        if (left != null) left.clearAnimation();
        if (right != null) right.clearAnimation();
    }
}
