/*
 * Shows followed users as rows with an avatar, a name and a live badge whose animation runs only
 * while the user is live. setUsers replaces the users list and refreshes everything. Each click
 * reports the row position to itemClickListener, which is read at tap time.
 */
package com.ixvivel.android.modules.main.recommendation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.modules.livehall.view.AnimationImageView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.SdkManager;
import tornevel.ServerUrls;

public final class FollowAnchorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater inflater;

  /**
   * Public and mutable. Direct edits skip notifyDataSetChanged, so the rows shown can fall behind
   * the list until setUsers or a notify call runs.
   */
  public ArrayList<UserEntity> users = new ArrayList<>();

  public ClickableViewHolder.ItemClickListener itemClickListener;

  public FollowAnchorListAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View v = inflater.inflate(R.layout.f4, viewGroup, false);
    return new ViewHolder(v);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ViewHolder holder = (ViewHolder) viewHolder;
    UserEntity user = users.get(position);
    // Both branches are needed because holders are recycled. A row that was live must hide its
    // badge and stop its animation when rebound to a user who is not live.
    if (user.isLiving()) {
      holder.reCommendIsLiving.setVisibility(View.VISIBLE);
      holder.mAnimationImageView.startAnimation();
    } else {
      holder.reCommendIsLiving.setVisibility(View.GONE);
      holder.mAnimationImageView.stopAnimation();
    }
    // The stored avatar value goes through ServerUrls.toImageUrl before loading, with drawable p0
    // as the placeholder.
    SdkManager.getService()
        .loadImage(ServerUrls.toImageUrl(user.avatar), holder.mImageView, R.drawable.p0);
    holder.mTextView.setText(user.loginname);
  }

  @Override public int getItemCount() {
    return users.size();
  }

  public void setUsers(List<UserEntity> users) {
    this.users.clear();
    // A null list just leaves the adapter empty.
    if (users != null) {
      this.users.addAll(users);
    }
    notifyDataSetChanged();
  }

  public class ViewHolder extends ClickableViewHolder {

    @Bind(R.id.pt) LinearLayout reCommendIsLiving;
    @Bind(R.id.n3) AnimationImageView mAnimationImageView;
    @Bind(R.id.n2) ImageView mImageView;
    @Bind(R.id.a3n) TextView mTextView;

    public ViewHolder(final View itemView) {
      // The listener value is captured here at creation, and the onClick below reads the field
      // again at each tap.
      super(itemView, itemClickListener);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(v, getAdapterPosition());
          }
        }
      });
    }
  }
}
