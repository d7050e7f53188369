package tornevel;

import android.graphics.Bitmap;

/**
 * What a paster overlay draws: layer type 1 is an image, 2 an image with a text box. centerX and
 * centerY are Integer.MAX_VALUE when no position was saved; useDefaultLayout then places it.
 */
public final class PasterRenderModel {
    public int pasterId;
    public int layerType;
    public Bitmap bitmap;
    public int centerX;
    public int centerY;
    public float rotateDegree;
    public float scale;
    public int textAlign;
    public String text;
    public int fontColor;
    public int inputColor;
    public int textLeft;
    public int textTop;
    public int textWidth;
    public int textHeight;
    public boolean useDefaultLayout;
}
