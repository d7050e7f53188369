/*
 * Shows a user avatar inside a frame layout, either alone as a placeholder or beneath a border
 * image chosen by avatar id. VIP and normal frames use separate size ratios. Each load clears the
 * children and rebuilds them, so repeated calls replace earlier content rather than stacking on
 * it. Border paths come from VipAvatarConfigManager, images are fetched through the SdkManager
 * service, and R.drawable.p0 is the fallback picture.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivel.sdk.R;

import tornevel.DisplayUtils;
import tornevel.SdkManager;
import tornevel.VipAvatarConfigManager;

public class VipAvatarView extends FrameLayout {

    public VipAvatarView(Context context) {
        super(context);
    }

    public VipAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void loadNormalAvatar(final int avatarId, final String avatarUrl, final int size) {
        this.loadAvatar(avatarId, avatarUrl, size, false);
    }

    public final void loadVipAvatar(final int avatarId, final String avatarUrl, final int size) {
        this.loadAvatar(avatarId, avatarUrl, size, true);
    }

    private void loadAvatar(final int avatarId, final String avatarUrl, int size, final boolean isVip) {
        int avatarDrawableWidthPx;
        int avatarDrawableHeightPx;
        int avatarAreaWidthPx;

        if (isVip) {
            // vip avatar's layout width / height
            avatarDrawableWidthPx = 252;
            avatarDrawableHeightPx = 314;
            avatarAreaWidthPx = 180;
        } else {
            // normal avatar's layout width / height
            avatarDrawableWidthPx = 98;
            avatarDrawableHeightPx = 122;
            avatarAreaWidthPx = 72;
        }

        size = DisplayUtils.dpToPx(getContext(), size);

        //计算最终显示的内部头像的尺寸
        final int avatarDrawWidthPx = (int) (avatarAreaWidthPx * size * 1.0f / avatarDrawableWidthPx);

        // A non-positive id, or an id with no configured border path, falls back to the bare
        // placeholder. The size is converted back to dp here because showPlaceholder converts it
        // to pixels again.
        if (avatarId <= 0) {
            this.showPlaceholder(avatarUrl, DisplayUtils.pxToDp(getContext(), avatarDrawWidthPx));
            return;
        }

        String picPath = null;
        if (isVip) {
            picPath = VipAvatarConfigManager.InstanceHolder.getInstance().getAvatarPicPath(avatarId, true);
        } else {
            picPath = VipAvatarConfigManager.InstanceHolder.getInstance().getAvatarPicPath(avatarId, false);
        }

        if (TextUtils.isEmpty(picPath)) {
            this.showPlaceholder(avatarUrl, DisplayUtils.pxToDp(getContext(), avatarDrawWidthPx));
            return;
        }
        this.removeAllViews();
        final ImageView avatarIv = new ImageView(getContext());
        final FrameLayout.LayoutParams ivLayoutParams = new FrameLayout.LayoutParams(avatarDrawWidthPx, avatarDrawWidthPx);
        ivLayoutParams.gravity = Gravity.CENTER;
        // The picture view is added before the border, so the frame layout draws the border over
        // it.
        addView(avatarIv, ivLayoutParams);

        SdkManager.getService().loadAvatar(avatarUrl, avatarIv, R.drawable.p0);

        final ImageView avatarBorderIv = new ImageView(getContext());
        // The border keeps the frame image's aspect ratio: its width is size and its height is
        // size scaled by height over width. A normal frame at 100 px is 122 * 100 / 98 = 124 px
        // tall.
        final FrameLayout.LayoutParams ivBorderLayoutParams = new FrameLayout.LayoutParams(size, avatarDrawableHeightPx * size / avatarDrawableWidthPx);
        ivBorderLayoutParams.gravity = Gravity.CENTER;
        addView(avatarBorderIv, ivBorderLayoutParams);

        SdkManager.getService().loadImage(picPath, avatarBorderIv, 0);
    }

    private void showPlaceholder(final String avatarUrl, int size) {
        this.removeAllViews();
        final ImageView imageView = new ImageView(getContext());
        size = DisplayUtils.dpToPx(getContext(), size);
        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size, size);
        flp.gravity = Gravity.CENTER;
        this.addView(imageView, flp);
        if (TextUtils.isEmpty(avatarUrl)) {
            imageView.setImageResource(R.drawable.p0);
        } else {
            SdkManager.getService().loadAvatar(avatarUrl, imageView, R.drawable.p0);
        }
    }
}
