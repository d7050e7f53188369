/*
 * Shows one scrolling chat barrage line. It takes a pooled view of the VIP or normal layout, or
 * inflates one, and fills in the avatar, level badge, name and message. It places the view just
 * past the container's right edge and slides it left at a constant speed. state moves from -1 to 0
 * when the animation starts, then to 1 when a delayed handler post fires and onStay tells the
 * caller the next item may follow. It becomes 2 when the animation ends, after the view has been
 * removed and returned to the pool that matches its style, and just before onFinished.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.protocols.entity.VipBarrageConfigList;
import com.ixvivel.sdk.R;

public final class BarrageItem {

    /**
     * True whenever flyText is positive, even if the VIP resources are missing and the normal
     * layout is used.
     */
    private boolean isVip = false;
    private ObjectAnimator animator;
    View view;
    RelativeLayout container;

    Context context;
    BarrageViewPool recycler;
    private SafeHandler scheduler;
    /**
     * Decides both the layout that is built and the pool the view goes back to. It must stay
     * unchanged between show and recycling, or a view would land in the wrong pool.
     */
    boolean useVipStyle = false;

    // -1: not shown, 0: animating, 1: ready for the next item, 2: finished
    int state = - 1;

    public BarrageItem(Context mContext, RelativeLayout mContainer, SafeHandler handler, BarrageViewPool pool) {
        this.context = mContext;
        this.container = mContainer;
        this.scheduler = handler;
        this.recycler = pool;
    }

    public final void show(final GiftChatMessage message, final ItemCallback callback) {
        // VIP style needs a positive flyText and a config entry with a non-empty border colour and
        // picture path. Without those, a VIP message falls back to the normal layout.
        isVip = message.flyText > 0;
        VipBarrageConfigList.VipBarrageConfigEntity entity = VipBarrageConfigManager.InstanceHolder.getInstance()
                .getBarrageEntity(message.flyText);
        final boolean isVipResPrepared = entity != null
                && !TextUtils.isEmpty(entity.border_color)
                && !TextUtils.isEmpty(entity.clientPicPath);
        useVipStyle = isVip && isVipResPrepared;

        ImageView headImageView;
        TextView msgText;
        if (useVipStyle) {
            // A pooled view of the same style is reused before any new view is inflated.
            view = recycler.vipViews.poll();
            if (view == null) {
                view = recycler.inflater.inflate(R.layout.dn, /* root= */null);
            }

            VipAvatarView vipAvatarView = view.findViewById(R.id.a4s);
            if (!TextUtils.isEmpty(message.userImg)) {
                vipAvatarView.loadNormalAvatar(message.avatarDecoration, message.userImg, 50);
            } else {
                // A null or empty avatar URL is passed on as an empty string.
                vipAvatarView.loadNormalAvatar(message.avatarDecoration, "", 50);
            }
            msgText = view.findViewById(R.id.ef);
            int strokeWidth = DisplayUtils.dpToPx(context, 2);
            int strokeColor = Color.parseColor(entity.border_color);
            int backgroundColor = context.getResources().getColor(R.color.w);
            // The message background is a pill with a 2dp border in the configured colour. The
            // large corner radius rounds the ends.
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(backgroundColor);
            bgDrawable.setCornerRadius(99);
            bgDrawable.setStroke(strokeWidth, strokeColor);
            msgText.setBackground(bgDrawable);

            ImageView vipIconView = view.findViewById(R.id.li);
            SdkManager.getService().loadCircleImage(entity.clientPicPath, vipIconView, R.drawable.g8);
        } else {
            view = recycler.normalViews.poll();
            if (view == null) {
                view = recycler.inflater.inflate(R.layout.c5, /* root= */null);
            }
            headImageView = view.findViewById(R.id.a4s);
            SdkManager.getService().loadImage(message.userImg, headImageView, R.drawable.p0);
            msgText = view.findViewById(R.id.ef);
        }

        ImageView levelView = view.findViewById(R.id.a51);
        TextView userNameView = view.findViewById(R.id.user_name_text);

        Bitmap levelBadge = LevelBadges.getBadge(context, message.level);
        levelView.setImageBitmap(levelBadge);

        userNameView.setText(message.userName);
        msgText.setText(message.message);
        // Levels 61 and above get their name colour from LevelBadges, and lower levels get a fixed
        // colour. Message text is white in both branches.
        if (message.level >= 61) {
            int level_color = LevelBadges.getLevelColor(context, message.level);
            userNameView.setTextColor(level_color);
            msgText.setTextColor(Color.WHITE);
        } else {
            userNameView.setTextColor(Color.parseColor("#d3be8b"));
            msgText.setTextColor(Color.WHITE);
        }

        int minWidth = DisplayUtils.dpToPx(context, 195);
        int horizontalMove = DisplayUtils.getScreenWidth(context);
        // The width is the measured message text plus 100dp, with a floor of 195dp. For example,
        // at density 2 a 300px text gives 300 + 200 = 500px, which beats the 390px minimum.
        int layoutWidth = (int) msgText.getPaint().measureText(message.message) + DisplayUtils.dpToPx(context, 100);
        layoutWidth = minWidth > layoutWidth ? minWidth : layoutWidth;
        int layoutHeight = DisplayUtils.dpToPx(context, 65);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A negative right margin equal to the width starts the view entirely beyond the
        // container's right edge.
        params.rightMargin = -layoutWidth;

        container.addView(view, params);

        // one screen width takes 8000 ms
        long moveDuration = (layoutWidth + horizontalMove) * 8000L / horizontalMove;
        // The hardware layer is kept only for the length of the animation. onAnimationEnd turns it
        // off.
        ViewUtils.enableHardwareLayer(context, view);
        // The travel distance is the view width plus the screen width, and the time scales with
        // it. For example, a 500px view on a 1080px screen moves 1580px in 1580 * 8000 / 1080 =
        // 11703 ms.
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0.0f, -(layoutWidth + horizontalMove));
        animator.setDuration(moveDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.disableHardwareLayer(context, view);
                if (container != null && view != null) {
                    container.removeView(view);
                    if (recycler != null) {
                        if (useVipStyle)
                            recycler.recycleVip(view);
                        else
                            recycler.recycleNormal(view);
                    }
                }
                // Set after the view is recycled and before onFinished, so the listener sees the
                // finished state.
                state = 2;
                if (callback != null) {
                    callback.onFinished(BarrageItem.this);
                }
            }
        });
        state = 0;
        animator.start();

        // time until the item's right edge has moved 180dp into the screen
        long refreshDuration = (layoutWidth + DisplayUtils.dpToPx(context, 180)) * 8000L / horizontalMove;
        // With the same speed, a 500px view at density 2 on a 1080px screen reaches state 1 after
        // (500 + 360) * 8000 / 1080 = 6370 ms.
        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = 1;
                if (callback != null) {
                    callback.onStay();
                }
            }
        }, refreshDuration);
    }

    /**
     * Stops the animation and returns the view to its pool. This method does not itself change
     * state or call the callback.
     */
    public final void dismiss() {
        ViewUtils.cancelAnimator(animator);
        if (container != null && view != null) {
            container.removeView(view);
            if (recycler != null) {
                if (useVipStyle)
                    recycler.recycleVip(view);
                else
                    recycler.recycleNormal(view);
            }
        }
    }

    /**
     * onStay comes from the delayed post, and onFinished from the end of the animation.
     */
    public interface ItemCallback {
        void onStay();

        void onFinished(BarrageItem item);
    }
}
