/*
 * Fade-out from alpha 1 to 0 that carries the view it is meant for.
 */
package tornevel;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 附带视图的渐隐补间动画
 */
public final class ViewAlphaAnimation extends AlphaAnimation {
    public View view;//动画绑定的视图

    public ViewAlphaAnimation() {
        super(1, 0);
    }
}
