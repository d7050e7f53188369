/*
 * Mutable holder for the floating window's geometry in pixels: size, position, content width,
 * screen and status-bar dimensions, width bounds, video height/width ratio, host picture and video
 * margin. FloatViewManager fills it and keeps it across hide and show, and toString lists every
 * field for logs.
 */
package tornevel;

public final class FloatViewParams {

    public int width, height;
    public int positionX, positionY;
    public int contentWidth;
    public int screenWidth, screenHeight;
    public int statusBarHeight;
    public int minWidth, maxWidth;
    public float ratio = 1.77f;
    public String hostPic = null;
    public int videoViewMargin;

    public String toString() {
        return "FloatViewParams{"
                + "width=" + width
                + ", height=" + height
                + ", x=" + positionX
                + ", y=" + positionY
                + ", contentWidth=" + contentWidth
                + ", screenWidth=" + screenWidth
                + ", screenHeight=" + screenHeight
                + ", statusBarHeight=" + statusBarHeight
                + ", mMinWidth=" + minWidth
                + ", mMaxWidth=" + maxWidth
                + ", mRatio=" + ratio
                + ", hostPic=" + hostPic
                + ", videoViewMargin=" + videoViewMargin
                + "}";
    }
}
