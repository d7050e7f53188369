// The app's SVGA finish callback (the role of SVGAPlayer-Android's SVGACallback).
package tornevel;

public interface SvgaFinishCallback {

    void onComplete();
}
