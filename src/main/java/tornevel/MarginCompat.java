/*
 * Reads and writes start/end margins on layout params, using the relative-margin APIs on SDK 17
 * and later. Older versions fall back to the left and right margins.
 */
package tornevel;

public final class MarginCompat {

    public static int getMarginStart(android.view.ViewGroup.MarginLayoutParams layoutParams) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            return layoutParams.getMarginStart();
        else
            return layoutParams.leftMargin;
    }

    public static int getMarginEnd(android.view.ViewGroup.MarginLayoutParams layoutParams) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            return layoutParams.getMarginEnd();
        else
            return layoutParams.rightMargin;
    }

    public static void setMarginStart(android.view.ViewGroup.MarginLayoutParams layoutParams, int margin) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            layoutParams.setMarginStart(margin);
        else
            layoutParams.leftMargin = margin;
    }

    public static void setMarginEnd(android.view.ViewGroup.MarginLayoutParams layoutParams, int margin) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            layoutParams.setMarginEnd(margin);
        else
            layoutParams.rightMargin = margin;
    }

    /**
     * Below SDK 17 this does nothing, because there the margins are plain left and right values.
     */
    public static void resolveLayoutDirection(android.view.ViewGroup.MarginLayoutParams layoutParams, int layoutDirection) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            layoutParams.resolveLayoutDirection(layoutDirection);
    }
}
