/*
 * Downloads one badge image in the background, then on the main thread decodes it, caches the
 * bitmap and passes a rendered badge to the callback. The context is held only through a weak
 * reference. A cleared context, a destroyed activity, an empty URL or any download failure makes
 * the background step return null, and onPostExecute then does nothing. Only the first argument
 * given to execute is read.
 */
package tornevel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.ixvivel.android.common.view.FansGroupBadgeView;
import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.io.File;
import java.lang.ref.WeakReference;

public final class BadgeLoadTask extends AsyncTask<String, Void, File> {
    private FansGroupBadgeView.BadgeCallback callback;
    private WeakReference<Context> contextRef;
    private FansGroupEntity.FansBadge badge;
    /**
     * Passed unchanged to FansBadgeRenderer.buildFansBadge when the badge is built.
     */
    private int style = 0;

    public BadgeLoadTask(Context context, FansGroupBadgeView.BadgeCallback callback, FansGroupEntity.FansBadge badge,
                         int style) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        this.badge = badge;
        this.style = style;
    }

    private File loadBadgeFile(String... urls) {
        // The read is outside the try, so execute must be given at least one argument.
        String url = urls[0];
        try {
            Context context = contextRef.get();
            // Glide is not started for a destroyed activity. A plain non-activity context skips
            // that check.
            if (context != null && !TextUtils.isEmpty(url)
                    && (!(context instanceof Activity) || !((Activity) context).isDestroyed())) {
                // download the original-size image as a file
                return Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
        } catch (Exception e) {
            // The blocking get() can fail or be interrupted. Every such failure ends as a null
            // file, the same as skipping the download.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    protected File doInBackground(String... params) {
        return loadBadgeFile(params);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null && callback != null && badge != null) {
            Context context = contextRef.get();
            if (context != null) {
                try {
                    String path = file.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bm = BitmapFactory.decodeFile(path);
                        if (bm != null && !bm.isRecycled()) {
                            // The bitmap is cached under badge.bg_pic, not under the URL that was
                            // downloaded. It is stored before the callback runs, so lookups by
                            // bg_pic already see it when onBadgeLoaded is called.
                            FansBadgeRenderer.putBitmap(badge.bg_pic, bm);
                            callback.onBadgeLoaded(FansBadgeRenderer.buildFansBadge(context, bm, badge, style));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
