/*
 * Produces a fans-group badge bitmap for a FansGroupEntity.FansBadge and passes it to a
 * BadgeCallback, either at once or later from a BadgeLoadTask. The view class adds nothing beyond
 * its constructors; all the work is in the static loadBadge.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvivel.android.protocols.live.FansGroupEntity;
import com.ixvivel.sdk.R;

import tornevel.BadgeLoadTask;
import tornevel.DisplayUtils;
import tornevel.FansBadgeRenderer;
import tornevel.ServerUrls;

public class FansGroupBadgeView extends FrameLayout {
  public static String defaultColor = "#0676fe";

  public FansGroupBadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FansGroupBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public interface BadgeCallback {
    void onBadgeLoaded(Bitmap badge);
  }

  public static void loadBadge(Context context, FansGroupEntity.FansBadge badge, int targetHeight,
      BadgeCallback callback, boolean isPlaceHolder) {
    if (badge == null || context == null) {
      return;
    }
    String fansName = "Fans";
    // Invalid badges, and badges with no name or the plain name "Fans", get a badge drawn locally.
    // It uses a bundled drawable with "Fans" and the group level, is scaled to targetHeight, and
    // the callback fires synchronously with nothing fetched.
    if (badge.isIllegal() || fansName.equals(badge.name) || TextUtils.isEmpty(badge.name)) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.outWidth = DisplayUtils.dpToPx(context, 62.0F);
      options.outHeight = DisplayUtils.dpToPx(context, 18.0F);
      Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.i8, options);
      bg = FansBadgeRenderer.drawBadge(context, fansName, badge.fans_group_level, bg);
      bg = FansBadgeRenderer.scaleBitmap(bg, targetHeight);
      callback.onBadgeLoaded(bg);
      return;
    }
    if (TextUtils.isEmpty(badge.bg_pic)) {
      return;
    }
    String url = ServerUrls.toImageUrl(badge.bg_pic);
    // When getBitmap returns a background, the badge is built and delivered right away. Otherwise,
    // if isPlaceHolder is set, the callback first receives null; then BadgeLoadTask is started
    // with the url to deliver the badge later.
    Bitmap bg = FansBadgeRenderer.getBitmap(url);
    if (bg != null) {
      Bitmap badgeBitmap = FansBadgeRenderer.buildFansBadge(context, bg, badge, targetHeight);
      callback.onBadgeLoaded(badgeBitmap);
    } else {
      if (isPlaceHolder) {
        callback.onBadgeLoaded(null);
      }
      new BadgeLoadTask(context, callback, badge, targetHeight).execute(url);
    }
  }
}
