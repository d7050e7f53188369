/*
 * Builds and shows a toast in one call, returning the shown toast, which the caller may cancel.
 */
package tornevel;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    /** Shows the text and returns the toast. */
    public static Toast showToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    /**
     * The string is resolved first, so an unknown resId makes getString throw before any toast is
     * made.
     */
    public static Toast makeToastFromResource(Context context, int resId, int duration) {
        return showToast(context, context.getString(resId), duration);
    }
}
