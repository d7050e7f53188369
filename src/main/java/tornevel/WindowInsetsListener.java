package tornevel;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Callback that receives a view and its window insets and returns the insets to use.
 */
public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
