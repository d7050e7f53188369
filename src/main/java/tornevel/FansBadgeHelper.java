/*
 * Adds a fans-group badge to a SpanBuilder as an inline image. showFansBadge asks
 * FansGroupBadgeView to load the badge bitmap through a callback, and that callback wraps the
 * bitmap with toImageSpan and appends it, followed by a space.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.ixvivel.android.common.view.FansGroupBadgeView;
import com.ixvivel.android.protocols.live.FansGroupEntity;

public final class FansBadgeHelper {

    public static final FansBadgeHelper INSTANCE;

    /**
     * Sizes the span to the bitmap's own pixel width and height. It returns null for a null or
     * recycled bitmap, so callers must allow a null span.
     */
    public static final ImageSpan toImageSpan(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            return SpanUtils.createBitmapSpanSized(bitmap, width, height);
        }
        else return null;
    }

    private FansBadgeHelper() { }

    static {
        FansBadgeHelper badgeHelper = new FansBadgeHelper();
        INSTANCE = badgeHelper;
    }

    public static final void showFansBadge(
            Context context,
            int width,
            final SpanBuilder builder,
            FansGroupEntity.FansBadge fansBadge) {
        // The load width is 80% of the given width, truncated: 100 becomes 80 and 99 becomes 79.
        int mWidth = (int)(width * 0.8f);
        if (fansBadge == null) {
            return;
        }
        // A badge with neither a name nor a background picture is skipped, so nothing is appended.
        if (TextUtils.isEmpty((CharSequence)fansBadge.name) && TextUtils.isEmpty((CharSequence)fansBadge.bg_pic)) {
            return;
        }
        FansGroupBadgeView.loadBadge(
                context,
                fansBadge,
                mWidth,
                new FansGroupBadgeView.BadgeCallback() {
                    @Override
                    public final void onBadgeLoaded(Bitmap bitmap) {
                        // The bitmap comes from the loader, not the caller, so it is rechecked
                        // here; a null or recycled one leaves the builder untouched.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            builder.appendWithSpan("FANS_BADGE", FansBadgeHelper.toImageSpan(bitmap));
                            builder.appendText(" ");
                        }
                    }
                },
                true
        );
    }
}
