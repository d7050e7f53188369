/*
 * Loads the picture attached to a chat message body. Type 3 messages use picInfo, type 7 messages
 * use cardInfo, and any other type has no picture. hasPicture reports whether there is a URL to
 * load. loadPicture turns that URL into an image URL and fetches it through the SDK image service.
 * It then stores the bitmap on the same info object and passes the body to the listener.
 */
package tornevel;

import android.graphics.Bitmap;

public final class PicLoader {
    MessageBody info;

    public PicLoader(MessageBody info) {
        this.info = info;
    }

    public final boolean hasPicture() {
        if (info == null) {
        } else if (info.type == 3) {
            // True only when picInfo exists and its url is non-empty; type 7 applies the same rule
            // to cardInfo.
            return info.picInfo != null && StringUtils.isNotEmpty(info.picInfo.url);
        } else if (info.type == 7) {
            return info.cardInfo != null && StringUtils.isNotEmpty(info.cardInfo.url);
        }
        return false;
    }

    /**
     * Expects hasPicture to have returned true, since it reads picInfo.url or cardInfo.url
     * directly.
     */
    public final void loadPicture(PicLoadedListener picLoadedListener) {
        if (info == null) {
        } else if (info.type == 3) {
            String url = ServerUrls.toImageUrl(info.picInfo.url);
            SdkManager.getService()
                    .loadImage(url,
                            new EmptyImageLoadListener() {
                                @Override
                                public void onSuccess(String imagePath, Bitmap bm) {
                                    // A null or recycled bitmap is dropped: nothing is stored and
                                    // the listener is not called.
                                    if (bm == null || bm.isRecycled()) {
                                    } else {
                                        PicLoader.this.info.picInfo.bitmap = bm;
                                        if (picLoadedListener != null) {
                                            picLoadedListener.onLoaded(info);
                                        }
                                    }
                                }
                            }
                    );
        } else if (info.type == 7) {
            String url = ServerUrls.toImageUrl(info.cardInfo.url);
            SdkManager.getService()
                    .loadImage(url,
                            new EmptyImageLoadListener() {
                                @Override
                                public void onSuccess(String imagePath, Bitmap bm) {
                                    if (bm == null || bm.isRecycled()) {
                                    } else {
                                        PicLoader.this.info.cardInfo.bitmap = bm;
                                        if (picLoadedListener != null) {
                                            picLoadedListener.onLoaded(info);
                                        }
                                    }
                                }
                            }
                    );
        }
    }

    public interface PicLoadedListener {
        void onLoaded(MessageBody body);
    }
}
