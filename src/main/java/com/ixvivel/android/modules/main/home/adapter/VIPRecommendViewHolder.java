/*
 * Builds the holder for a list of noble recommendations. The constructor binds the inner
 * RecyclerView and attaches a BaseListAdapter whose bind sizes each card from the screen width. It
 * also routes card clicks to an AnchorClickListener. Each bind records the card height in
 * itemHeight, and a one-shot layout listener later reads it to centre the list vertically through
 * top padding. The caller sets the listener field, and it is read only when a card is clicked.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.modules.livehall.view.ExploreGridLayoutManager;
import com.ixvivel.android.protocols.entity.VipRecommendList;
import com.ixvivel.sdk.R;

import tornevel.BaseListAdapter;
import tornevel.DisplayUtils;
import tornevel.SdkManager;
import tornevel.SpaceItemDecoration;
import tornevel.StringUtils;
import tornevel.ViewHolderHelper;

public class VIPRecommendViewHolder extends RecyclerView.ViewHolder {
  @Bind(R.id.w9) RecyclerView rvRecommends;

  BaseListAdapter<VipRecommendList.NobleRecommendEntity> adapter;
  boolean loaded = false;

  /**
   * Checked for null at click time, so it can be assigned after construction. While it is null,
   * clicks do nothing.
   */
  AnchorClickListener listener = null;

  public interface AnchorClickListener {
    void onAnchorClick(VipRecommendList.UserInfo userInfo);
  }

  private Context context;

  /**
   * Set once by the layout listener. itemHeight is written by every bind and read by that same
   * listener.
   */
  private int containerHeight = 0;
  private int itemHeight = 0;

  public VIPRecommendViewHolder(Context context, View itemView) {
    super(itemView);

    ButterKnife.bind(this, itemView);
    this.context = context;

    // Half the screen width in pixels. Each card is this minus 10dp wide: a 1080px screen at
    // density 3 gives 540 − 30 = 510px.
    final int halfWidth = DisplayUtils.getScreenWidth(context.getApplicationContext()) / 2;
    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            // Removed on its first call, so the padding is computed once, from the first layout
            // pass.
            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            containerHeight = itemView.getHeight();
            // Centres the cards. For a 600px holder, 35dp is 105px, and with itemHeight 345 the
            // top is (600 − 105 − 345) / 2 = 75. itemHeight is the value from the last bind before
            // this layout, or 0 if no bind has run yet.
            int top =
                (containerHeight - DisplayUtils.dpToPx(context, 35.0f) - itemHeight) / 2;
            rvRecommends.setPadding(DisplayUtils.dpToPx(context, 10.0f), top, 0, 0);
          }
        });

    adapter = new BaseListAdapter(context) {
      @Override public int getItemLayoutId() {
        return R.layout.bc;
      }

      @Override public void bind(ViewHolderHelper helper, Object data, int position) {
        VipRecommendList.NobleRecommendEntity nre =
            (VipRecommendList.NobleRecommendEntity) data;
        // Incomplete entries return before any view is touched, so a recycled card keeps whatever
        // it showed before.
        if (nre == null || nre.user_info == null || nre.anchor_info == null) {
          return;
        }
        ViewGroup.MarginLayoutParams lp =
            (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        TextView name = (TextView) helper.getView(R.id.a45);
        if (lp == null) {
          return;
        }

        final ImageView imageView = (ImageView) helper.getView(R.id.l6);
        lp.width = halfWidth - DisplayUtils.dpToPx(context, 10.0f);
        // Height is the fixed xq view height plus 0.56 of the width. With width 510 and an xq
        // height of 60, that is (int)(60 + 285.6) = 345.
        lp.height = (int) (helper.getView(R.id.xq).getLayoutParams().height + (double) lp.width * 0.56);
        helper.itemView.setLayoutParams(lp);
        // The name may use at most half the card width, which is 255px for a 510px card.
        int maxTextWidth = (int) ((double) lp.width * 0.5);
        // Shared with the layout listener. Every card gets the same size, so the last bound card
        // stands for all of them.
        itemHeight = lp.height;

        SdkManager.getService()
            .displayImage(nre.anchor_info.pic, imageView, R.drawable.e9);

        helper.setVisible(R.id.live_state_img, true);
        helper.setText(R.id.a2p,
            StringUtils.truncate(nre.anchor_info.loginname, 16));

        String nobleName = StringUtils.truncate(nre.user_info.loginname, 16);
        helper.setText(R.id.a45, nobleName);
        // Measured with the view's own paint so the TextView is sized to the string, capped at
        // maxTextWidth.
        int nameWidth = (int) name.getPaint().measureText(nobleName);
        name.setWidth(nameWidth > maxTextWidth ? maxTextWidth : nameWidth);

        final VipAvatarView avatarView = (VipAvatarView) helper.getView(R.id.xp);
        avatarView.loadNormalAvatar(nre.user_info.avatar_decoration_id, nre.user_info.avatar, 23);
      }
    };

    // Repeats the null checks from bind because the entity is fetched by position at click time.
    // Only anchor_info is handed to the listener.
    adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        if (listener != null) {
          VipRecommendList.NobleRecommendEntity entity =
              (VipRecommendList.NobleRecommendEntity) adapter.getItem(position);
          if (entity == null || entity.user_info == null || entity.anchor_info == null) {
            return;
          }

          listener.onAnchorClick(entity.anchor_info);
        }
      }
    };

    // Puts 10dp between cards, the same 10dp that is subtracted from each card width and used as
    // the list's left padding.
    SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtils.dpToPx(context, 10.0f));
    rvRecommends.addItemDecoration(itemDecoration);
    ExploreGridLayoutManager layoutManager = new ExploreGridLayoutManager();
    layoutManager.scrollEnabled = true;
    rvRecommends.setLayoutManager(layoutManager);
    rvRecommends.setAdapter(adapter);
  }
}
