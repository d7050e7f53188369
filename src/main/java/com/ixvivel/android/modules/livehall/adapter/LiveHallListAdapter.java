/*
 * Feeds the live-hall RecyclerView. Position 0 is always a one-pixel-high spacer, then comes one
 * row per user, then a footer when showFooter is set. Because of the spacer, users are offset by
 * one, so position p shows users.get(p - 1). onBindViewHolder fills each user row with avatar,
 * cover, mask overlay, texts, medals, live animation and pay badge, and binding position 1 also
 * calls LaunchTimer.finishMainStart. setUsers replaces the list and refreshes all rows.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.livehall.view.AnimationImageView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.SdkManager;
import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.LaunchTimer;
import tornevel.MedalManager;
import tornevel.NumberFormatter;
import tornevel.ServerUrls;
import tornevel.StringUtils;

public final class LiveHallListAdapter extends RecyclerView.Adapter {
    public ArrayList<UserEntity> users = new ArrayList<>();
    /**
     * Measured once in the constructor and used only as the spacer's width.
     */
    public int screenWidth;
    public Context context;
    /**
     * A single spacer view is created once and reused by every spacer holder.
     */
    public FrameLayout spacerLayout;
    /**
     * Passed to every ContentViewHolder created in onCreateViewHolder.
     */
    public ClickableViewHolder.ItemClickListener holderListener;
    private LayoutInflater inflater;
    /**
     * When true, getItemCount adds one footer row after the users.
     */
    private boolean showFooter = false;

    public class ContentViewHolder extends ClickableViewHolder {
        @Bind(R.id.fans_num_layout)
        View fansNumLayout;
        @Bind(R.id.fans_num_text)
        TextView fansNumText;
        @Bind(R.id.iv_pay_room_status)
        ImageView iv_pay_room_status;
        @Bind(R.id.live_icon_iv)
        AnimationImageView liveIconImg;
        @Bind(R.id.medals_view)
        MedalsView medalsView;
        @Bind(R.id.user_nickname_text)
        TextView nickNameText;
        @Bind(R.id.user_image)
        ImageView userImageView;
        @Bind(R.id.user_mask_image)
        ImageView userMaskImageView;
        @Bind(R.id.user_des_text)
        TextView userDesText;
        @Bind(R.id.user_head_img)
        ImageView userHeadImg;

        public ContentViewHolder(View itemView, ClickableViewHolder.ItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public LiveHallListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        // The spacer is as wide as the screen and 1 pixel high.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(this.screenWidth, 1);
        this.spacerLayout = new FrameLayout(this.context);
        this.spacerLayout.setLayoutParams(params);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                // A view that already has a parent cannot be added to another one, so the shared
                // spacer is detached from any earlier parent before a new holder wraps it.
                if (this.spacerLayout.getParent() != null) {
                    ((ViewGroup) this.spacerLayout.getParent()).removeView(this.spacerLayout);
                }
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // spacer.
                holder = new RecyclerView.ViewHolder(this.spacerLayout) {
                };
                break;
            case 2:
                holder = new ContentViewHolder(this.inflater.inflate(R.layout.live_hall_list_item, parent, false), this.holderListener);
                break;
            case 3:
                holder = new FooterViewHolder(this.inflater.inflate(R.layout.list_footer_view, parent, false));
                break;
            default:
                // getItemViewType only returns 0, 2 or 3, so this branch yields null only for a
                // type it never produces.
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the position, and spacer and footer rows need no
        // binding.
        int viewType = getItemViewType(position);
        if (viewType != 0) {
            List<Bitmap> medalBitmaps;
            int medalSize;
            switch (viewType) {
                case 2:
                    // Position p maps to user index p - 1, so position 1 shows users.get(0), and a
                    // position past the list is skipped.
                    if (position - 1 < this.users.size()) {
                        ContentViewHolder con = (ContentViewHolder) holder;
                        UserEntity user = this.users.get(position - 1);
                        // A null entry leaves the recycled row showing its previous content.
                        if (user != null) {
                            // The avatar is requested resized to 200 by 200, while the cover
                            // picture is loaded at its plain image URL.
                            SdkManager.getService().loadHeadImage(ServerUrls.buildResizedImageUrl(user.avatar, 200, 200), con.userHeadImg, R.drawable.user_head_default);
                            SdkManager.getService().loadImage(ServerUrls.toImageUrl(user.pic), con.userImageView, R.drawable.live_cover_default);
                            con.nickNameText.setText(user.loginname);
                            con.userDesText.setText(user.anchor_intro);
                            con.fansNumText.setText(NumberFormatter.formatCount(user.viewers));
                            if (StringUtils.isNotEmpty(user.pic_tpl)) {
                                SdkManager.getService().loadImage(ServerUrls.toImageUrl(user.pic_tpl), con.userMaskImageView, R.drawable.live_mask_default);
                            } else {
                                // Without a mask template, resource 0 clears the overlay so a
                                // recycled row does not keep another user's mask.
                                con.userMaskImageView.setImageResource(0);
                            }
                            if (user.isLiving()) {
                                con.fansNumLayout.setVisibility(View.VISIBLE);
                            } else {
                                con.fansNumLayout.setVisibility(View.GONE);
                            }
                            medalBitmaps = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(user.medals, 3);
                            // medals share the screen width once there are more than 7 of them
                            medalSize = DisplayUtils.getScreenWidth(this.context) / 7;
                            // On a 1080-pixel-wide screen, up to 7 medals get 1080 / 7 = 154
                            // pixels each, while 9 medals get 1080 / 9 = 120 pixels each. A null
                            // list keeps the 154-pixel size.
                            medalSize = (medalBitmaps == null || medalBitmaps.size() <= 7) ? medalSize : DisplayUtils.getScreenWidth(this.context) / medalBitmaps.size();
                            con.medalsView.setBitmaps(medalBitmaps, medalSize);
                            // The animation is started or stopped on every bind, so a recycled row
                            // does not keep animating for a user who is not live.
                            if (user.isLiving()) {
                                con.liveIconImg.startAnimation();
                            } else {
                                con.liveIconImg.stopAnimation();
                            }
                            con.iv_pay_room_status.setVisibility(user.isPayment() ? View.VISIBLE : View.GONE);
                        }
                        // This runs on every bind of position 1, rebinds included, and also when
                        // that user entry is null.
                        if (position - 1 == 0) {
                            LaunchTimer.finishMainStart();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The spacer always adds one row: 4 users give 5 rows, or 6 with the footer.
        return this.showFooter ? this.users.size() + 2 : this.users.size() + 1;
    }

    // 0: top spacer, 2: user item, 3: footer
    @Override
    public final int getItemViewType(int position) {
        int viewType = 2;
        if (position == 0) {
            return 0;
        }
        // The footer takes the last position. For example, 4 users with a footer give a count of
        // 6, so position 5 is the footer. With no users and a footer, position 1 is the footer.
        if (this.showFooter && position == getItemCount() - 1) {
            viewType = 3;
        }
        return viewType;
    }

    /**
     * A null list is accepted and leaves only the spacer row and any footer.
     */
    public final void setUsers(List<UserEntity> users) {
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }
}
