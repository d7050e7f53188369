package tornevel;

/**
 * Start and end margins exist from API 17. Below that, start maps to left and end maps to right.
 */
public final class MarginCompat {

    public static int getMarginStart(android.view.ViewGroup.MarginLayoutParams marginlayoutparams) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            return marginlayoutparams.getMarginStart();
        else
            return marginlayoutparams.leftMargin;
    }

    public static int getMarginEnd(android.view.ViewGroup.MarginLayoutParams marginlayoutparams) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            return marginlayoutparams.getMarginEnd();
        else
            return marginlayoutparams.rightMargin;
    }

    public static void setMarginStart(android.view.ViewGroup.MarginLayoutParams marginlayoutparams, int i) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            marginlayoutparams.setMarginStart(i);
        else
            marginlayoutparams.leftMargin = i;
    }

    public static void setMarginEnd(android.view.ViewGroup.MarginLayoutParams marginlayoutparams, int i) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            marginlayoutparams.setMarginEnd(i);
        else
            marginlayoutparams.rightMargin = i;
    }

    /**
     * Below API 17 there is no layout direction to resolve, so this does nothing.
     */
    public static void resolveLayoutDirection(android.view.ViewGroup.MarginLayoutParams marginlayoutparams, int i) {
        if (android.os.Build.VERSION.SDK_INT >= 17)
            marginlayoutparams.resolveLayoutDirection(i);
    }
}
