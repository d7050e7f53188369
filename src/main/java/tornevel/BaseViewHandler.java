package tornevel;

import android.view.View;

/**
 * Binds the state views of a LayoutConfig: the retry view (its R.id.kh button) and the empty
 * view (R.id.fa text, R.id.f9 image). A non-zero getLayoutResId replaces the default empty view.
 */
public abstract class BaseViewHandler {

    public int getLayoutResId() {
        return 0;
    }

    public void setupRetryView(View retryView) {
    }

    public void setupEmptyView(View emptyView) {
    }
}
