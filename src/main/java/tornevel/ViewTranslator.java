package tornevel;

import android.view.View;

public final class ViewTranslator {
    public static void setTranslationCompat(View view, float f) {
        // When the proxy is needed, translation goes through it. An unchanged value skips the
        // beforeChange and afterChange calls.
        if (ViewProxy.isNeeded) {
            ViewProxy proxy = ViewProxy.of(view);
            if (proxy.translationX != f) {
                proxy.beforeChange();
                proxy.translationX = f;
                proxy.afterChange();
            }
            return;
        }
        view.setTranslationX(f);
    }
}
