/*
 * RecyclerView adapter for the user rows that UserFollowActivity shows. replaceUsers swaps the
 * whole list, while the activity appends pages and edits follow_status directly on users.
 * onBindViewHolder fills a row from its UserEntity and records the row's position in
 * positionByUserId, which the activity reads to find a row by user id. Row clicks go to
 * itemClickListener through ClickableViewHolder, and follow-button clicks go to
 * followClickListener with the position read at click time.
 */
package com.ixvivel.android.modules.profile.follow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.FansGroupBadgeView;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.profile.fans.UserFansAdapter;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.UserSession;

public final class UserFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    ArrayList<UserEntity> users = new ArrayList<>();
    /**
     * Maps user_id to the adapter position seen at that row's last bind. Entries are only written,
     * never removed, so a value can point past the end after the list shrinks, and readers check
     * the range.
     */
    SparseArray<Integer> positionByUserId = new SparseArray<>();
    UserFansAdapter.OnFollowClickListener followClickListener;
    private int userId = 0;
    Context context;
    private int layoutId = -1;
    ClickableViewHolder.ItemClickListener itemClickListener;

    public UserFollowAdapter(Context context, int userId) {
        this.context = context;
        this.userId = userId;
        this.layoutId = R.layout.ey;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.users.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses layoutId and viewType is ignored. itemClickListener is captured when a
        // holder is created, so it must be set before the first rows are created.
        return new ViewHolder(this.inflater.inflate(this.layoutId, viewGroup, false), itemClickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserEntity userEntity;
        final ViewHolder holder = (ViewHolder) viewHolder;
        final UserEntity user = this.users.get(position);
        if (user != null) {
            holder.nameText.setText(user.loginname);
            // The button is hidden for users with follow_status 1 and for the signed-in user's own
            // row. Otherwise it is shown clickable with the s0 image, which also undoes the hiding
            // done by the activity's animation on a recycled row.
            if (user.follow_status == 1) {
                holder.mBtnFollow.setVisibility(View.GONE);
            } else if (user.user_id == UserSession.getUserId()) {
                holder.mBtnFollow.setVisibility(View.GONE);
            } else {
                holder.mBtnFollow.setVisibility(View.VISIBLE);
                holder.mBtnFollow.setClickable(true);
                holder.mBtnFollow.setImageResource(R.drawable.s0);
            }
            if (user.isLiving()) {
                holder.mLiveImage.setVisibility(View.VISIBLE);
            } else {
                holder.mLiveImage.setVisibility(View.INVISIBLE);
            }
            holder.userLevelImg.setImageBitmap(LevelBadges.getBadge(this.context, user.level));
            holder.medalsView.setUrls(MedalManager.MedalManagerHolder.getInstance().resolveMedalPaths(user.medals), DisplayUtils.dpToPx(this.context, 20.0f));
            ImageView imageView = holder.mofficialImageview;
            // position is reused here as a visibility value: 8 is View.GONE when
            // certification_intro is empty, and 0 is View.VISIBLE otherwise.
            if (TextUtils.isEmpty(user.certification_intro)) {
                userEntity = user;
                position = 8;
            } else {
                userEntity = user;
                position = 0;
            }
            imageView.setVisibility(position);
            // The avatar is requested at 200 by 200. context is cast to Activity here, so the
            // adapter must be built with an Activity.
            SdkManager.getService().loadImage((Activity) this.context, ServerUrls.buildResizedImageUrl(user.avatar, 200, 200), holder.userHeadImg);
            this.positionByUserId.put(user.user_id, holder.getAdapterPosition());
            if (userEntity.fans_badge != null) {
                holder.fansBadgeView.setVisibility(View.VISIBLE);
                // Clearing the old bitmap and tagging the view with this user lets the async
                // callback drop a badge that arrives after the holder was rebound to another user.
                holder.fansBadgeView.setImageDrawable(null);
                holder.fansBadgeView.setTag(user);
                FansGroupBadgeView.loadBadge(this.context, userEntity.fans_badge, DisplayUtils.dpToPx(this.context, 15.0f), new FansGroupBadgeView.BadgeCallback() {
                    @Override
                    public final void onBadgeLoaded(Bitmap bitmap) {
                        if (bitmap != null && holder.fansBadgeView.getTag() == user) {
                            holder.fansBadgeView.setImageBitmap(bitmap);
                        }
                    }
                }, false);
            } else {
                holder.fansBadgeView.setVisibility(View.GONE);
            }
            // getAdapterPosition is read when the click happens rather than at bind, so the index
            // stays correct after rows are inserted above this one.
            holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (followClickListener != null) {
                        followClickListener.onFollowClick(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. A null list clears all rows, and notifyDataSetChanged rebinds every visible row.
     */
    public final void replaceUsers(List<UserEntity> users) {
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Row views are bound by ButterKnife.bind in the constructor. Each ID must exist in the ey
     * layout, or the required lookup fails.
     */
    public class ViewHolder extends ClickableViewHolder {
        @Bind({R.id.ge})
        ImageView fansBadgeView;
        @Bind({R.id.bo})
        ImageButton mBtnFollow;
        @Bind({R.id.og})
        ImageView mLiveImage;
        @Bind({R.id.a6g})
        MedalsView medalsView;
        @Bind({R.id.mw})
        ImageView mofficialImageview;
        @Bind({R.id.user_name_text})
        TextView nameText;
        @Bind({R.id.a4s})
        ImageView userHeadImg;
        @Bind({R.id.a51})
        ImageView userLevelImg;

        public ViewHolder(View view, ClickableViewHolder.ItemClickListener listener) {
            super(view, listener);
            ButterKnife.bind(this, view);
        }
    }
}
