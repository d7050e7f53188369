package tornevel;

import android.view.View;

/**
 * Returns the insets to use for the view, which may differ from the insets passed in.
 */
public interface WindowInsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
