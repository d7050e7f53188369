// The SVGA layer's image loader hook: the app loads the image of a url and hands it back.
package tornevel;

public interface BitmapLoaderDelegate {

    void load(String url, BitmapResult result);
}
