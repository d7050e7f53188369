/*
 * Source of reusable views: obtain hands one out, and recycle gives it back.
 */
package tornevel;

import android.view.View;

public interface ViewPool {
    View obtain();
    void recycle(View view);
}
