package tornevel;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

public final class ViewTranslator {
    public static void setTranslationCompat(View view, float translationX) {
        // When the proxy is needed, translation goes through it; it skips an unchanged value.
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setTranslationX(translationX);
            return;
        }
        view.setTranslationX(translationX);
    }
}
