// The SVGA layer's shared image loader: dynamic image urls are loaded through the delegate the
// app sets.
package tornevel;

public final class BitmapLoader {
    public static final BitmapLoader INSTANCE = new BitmapLoader();

    private BitmapLoaderDelegate loader;

    public void setLoader(BitmapLoaderDelegate loader) {
        this.loader = loader;
    }

    void load(String url, BitmapResult result) {
        if (loader != null) {
            loader.load(url, result);
        }
    }
}
