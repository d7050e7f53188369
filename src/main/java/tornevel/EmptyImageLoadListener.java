/*
 * ImageLoadListener whose callbacks do nothing, for callers that ignore the results of a load.
 */
package tornevel;

import android.graphics.Bitmap;

public class EmptyImageLoadListener implements ImageLoadListener {

    @Override
    public void onFailure(String url) {
    }

    @Override
    public void onSuccess(String url, Bitmap resource) {
    }

}
