/*
 * Supplies the row views for a list of users under a chat ban. onCreateViewHolder inflates one row
 * layout and hands it to ViewHolder, whose constructor binds the five child views, and
 * onBindViewHolder fills those views from a BanChatEntity. The actionType given at construction
 * picks the label of the action text, and a tap on that text goes to the supplied
 * OnEntityClickListener along with the row's entity.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

import java.util.Random;

import tornevel.ItemViewProvider;
import tornevel.LevelBadges;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;

/**
 * 禁言中显示列表
 */
public final class BanChatViewProvider extends ItemViewProvider {
  public interface OnEntityClickListener {
    void onEntityClick(BanChatEntity banChatEntity);
  }

  /**
   * Fixed for the whole provider, so every row takes the same branch in onBindViewHolder: 1, 2 and
   * 3 each choose a label, and any other value hides the action text.
   */
  int actionType = 0;
  OnEntityClickListener listener;
  private Random random = new Random(234);

  public BanChatViewProvider(int actionType, OnEntityClickListener listener) {
    this.actionType = actionType;
    this.listener = listener;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.c1, parent, false);
    return new ViewHolder(root);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    ViewHolder holder = (ViewHolder) viewHolder;
    final BanChatEntity entity = (BanChatEntity) item;
    Context context = holder.actionTv.getContext();
    switch (actionType) {
      case 1:
        holder.actionTv.setText(context.getString(R.string.a8));
        break;
      case 2:
        holder.actionTv.setText(context.getString(R.string.dm));
        break;
      case 3:
        holder.actionTv.setText(context.getString(R.string.ao));
        break;
      default:
        holder.actionTv.setVisibility(View.GONE);
        break;
    }

    // A non-empty userImg is loaded through a URL resized to 200 by 200, with R.drawable.p0 as the
    // placeholder; otherwise the placeholder is set directly, which also clears an avatar left
    // over from a recycled row.
    if (StringUtils.isNotEmpty(entity.userImg)) {
      String imgUrl = ServerUrls.buildResizedImageUrl(entity.userImg, 200, 200);
      SdkManager.getService().loadImage(imgUrl, holder.headImg, R.drawable.p0);
    } else {
      holder.headImg.setImageResource(R.drawable.p0);
    }
    holder.userNameTv.setText(StringUtils.truncate(entity.userName, 16));
    // For userId 42 this shows (ID:42).
    holder.userIdTv.setText("(ID:" + entity.userId + ")");
    holder.userLevelImg.setImageBitmap(LevelBadges.getBadge(holder.userLevelImg.getContext(),
            entity.level));

    // A new listener is set on every bind so that a recycled row reports its current entity; the
    // null check lets the provider be built without a listener.
    holder.actionTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != listener) {
          listener.onEntityClick(entity);
        }
      }
    });
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.a4c) public TextView userNameTv;
    @Bind(R.id.a1x) public TextView actionTv;
    @Bind(R.id.a4b) public TextView userIdTv;
    @Bind(R.id.na) public ImageView userLevelImg;
    @Bind(R.id.jt) public ImageView headImg;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
