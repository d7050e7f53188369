/*
 * Adapts a list of UserEntity rows for the fan list. Each row shows the name, follow button, live
 * marker, level badge, medals, certification mark, avatar and fans badge. The activity assigns
 * both click listeners, replaces rows with setUsers or appends to users directly, and reads
 * positionByUserId to find a row when its follow state changes. Each bind records the row's
 * position under its user id and wires the follow button to report the holder's current position.
 */
package com.ixvivel.android.modules.profile.fans;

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

public final class UserFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  Context context;
  ClickableViewHolder.ItemClickListener itemClickListener;
  OnFollowClickListener followClickListener;
  /**
   * Entries are added as rows bind, and setUsers does not clear them, so a value may come from an
   * earlier list. The activity range-checks before use.
   */
  SparseArray<Integer> positionByUserId = new SparseArray<>();
  ArrayList<UserEntity> users = new ArrayList<>();

  private LayoutInflater inflater;
  private int itemLayoutId = -1;

  public UserFansAdapter(Context context) {
    super();
    this.context = context;
    this.itemLayoutId = R.layout.ey;
    inflater = LayoutInflater.from(context);
  }

  /**
   * itemClickListener is captured when a holder is created, so it must be assigned before the
   * first holders exist.
   */
  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(itemLayoutId, parent, false);
    return new ViewHolder(itemView, itemClickListener);
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holderList, int position) {
    final ViewHolder holder = (ViewHolder) holderList;
    UserEntity user = users.get(position);
    if (user != null) {
      holder.nameText.setText(user.loginname);
      // The button is hidden for users already followed and for the signed-in user's own row.
      // Otherwise it is reset to visible, clickable and the unfollowed image, because a recycled
      // holder may still be GONE from an earlier row.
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
        // INVISIBLE keeps the marker's space in the row layout.
        holder.mLiveImage.setVisibility(View.INVISIBLE);
      }

      Bitmap bitmap = LevelBadges.getBadge(context, user.level);
      holder.userLevelImg.setImageBitmap(bitmap);

      List<String> mBitmapList =
          MedalManager.MedalManagerHolder.getInstance().resolveMedalPaths(user.medals);
      holder.medalsView.setUrls(mBitmapList, DisplayUtils.dpToPx(context, 20.0F));

      holder.mofficialImageview.setVisibility(
          TextUtils.isEmpty(user.certification_intro) ? View.GONE : View.VISIBLE);

      // The avatar is requested at 200 by 200. The cast requires the adapter to be built with an
      // Activity context.
      String resizedUrl = ServerUrls.buildResizedImageUrl(user.avatar, 200, 200);
      SdkManager.getService().loadImage((Activity) context, resizedUrl, holder.userHeadImg);

      positionByUserId.put(user.user_id, holder.getAdapterPosition());

      // The badge arrives through a callback. The view is cleared first, so a null bitmap leaves
      // it empty.
      if (user.fans_badge != null) {
        holder.fansBadgeView.setVisibility(View.VISIBLE);
        holder.fansBadgeView.setImageDrawable(null);
        final UserEntity badgeUser = user;
        // The tag records which user the holder shows now. The callback draws only while the tag
        // is still this user, so a late badge for a recycled holder is dropped.
        holder.fansBadgeView.setTag(badgeUser);
        FansGroupBadgeView.loadBadge(context, user.fans_badge,
            tornevel.DisplayUtils.dpToPx(context, 15.0F), new FansGroupBadgeView.BadgeCallback() {
              @Override public void onBadgeLoaded(Bitmap bitmap) {
                if (bitmap != null && holder.fansBadgeView.getTag() == badgeUser) {
                  holder.fansBadgeView.setImageBitmap(bitmap);
                }
              }
            }, false);
      } else {
        holder.fansBadgeView.setVisibility(View.GONE);
      }

      // The position is read at click time, so the listener reports the row's current position
      // even after rows are inserted.
      holder.mBtnFollow.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (followClickListener != null) {
            followClickListener.onFollowClick(holder.getAdapterPosition());
          }
        }
      });
    }
  }

  @Override public final int getItemCount() {
    return users.size();
  }

  /**
   * Replaces every row with the given list's items, and null leaves the list empty. All rows are
   * then rebound.
   */
  public final void setUsers(List<UserEntity> userList) {
    users.clear();
    if (userList != null) {
      users.addAll(userList);
    }
    notifyDataSetChanged();
  }

  public class ViewHolder extends ClickableViewHolder {

    @Bind(R.id.user_name_text) TextView nameText;
    @Bind(R.id.bo) ImageButton mBtnFollow;
    @Bind(R.id.og) ImageView mLiveImage;
    @Bind(R.id.a51) ImageView userLevelImg;
    @Bind(R.id.a4s) ImageView userHeadImg;
    @Bind(R.id.a6g) MedalsView medalsView;
    @Bind(R.id.mw) ImageView mofficialImageview;
    @Bind(R.id.ge) ImageView fansBadgeView;

    public ViewHolder(View itemView, final ItemClickListener itemClickListener) {
      super(itemView, itemClickListener);
      ButterKnife.bind(this, itemView);
    }
  }

  public interface OnFollowClickListener {
    void onFollowClick(int position);
  }
}
