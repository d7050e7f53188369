/*
 * Shows followed users in a RecyclerView, with one row per UserEntity and an optional footer row
 * after the last user. setUsers replaces the backing list and refreshes everything. getItemCount
 * and getItemViewType decide where the footer goes, onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder fills a content row from users. Each content row keeps the
 * position and user it was last bound to, and its click handler passes them, along with the whole
 * list, to itemClickListener.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.SdkManager;
import tornevel.ClickableViewHolder;
import tornevel.NumberFormatter;
import tornevel.ServerUrls;

public final class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list instance is handed to itemClickListener on each click, so the listener sees
     * the adapter's current contents rather than a copy.
     */
    public ArrayList<UserEntity> users = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Passed to the ClickableViewHolder superclass of every content row created in
     * onCreateViewHolder.
     */
    private ClickableViewHolder.ItemClickListener holderListener;
    /**
     * When true, one extra footer row is counted after the last user.
     */
    private boolean showLoadMore = false;

    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public class ContentViewHolder extends ClickableViewHolder {
        @Bind(R.id.fans_num_text)
        TextView fansNumText;
        @Bind(R.id.iv_pay_room_status)
        ImageView iv_pay_room_status;
        @Bind(R.id.live_state_img)
        ImageView liveStateImg;
        @Bind(R.id.user_nickname_text)
        TextView nickNameText;
        /**
         * position and user are written in onBindViewHolder and read by the click handler, so a
         * click reports the data the row last showed.
         */
        int position;
        @Bind(R.id.user_image)
        ImageView userImageView;
        @Bind(R.id.user_des_text)
        TextView userDesText;
        UserEntity user;

        ContentViewHolder(final View itemView, ClickableViewHolder.ItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // With no listener set, clicks on a row do nothing.
                    if (FollowingAdapter.this.itemClickListener != null) {
                        FollowingAdapter.this.itemClickListener.onItemClick(FollowingAdapter.this.users, ContentViewHolder.this.position, ContentViewHolder.this.user);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<UserEntity> users, int position, UserEntity user);
    }

    public FollowingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 2 comes only from the footer slot in getItemViewType, and every other type gets a
        // content row.
        if (viewType == 2) {
            return new FooterViewHolder(this.inflater.inflate(R.layout.list_footer_view, viewGroup, false));
        }
        return new ContentViewHolder(this.inflater.inflate(R.layout.following_list_item, viewGroup, false), this.holderListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            contentHolder.position = position;
            // An index outside users leaves user null, and the row's views then keep whatever a
            // previous bind put in them.
            contentHolder.user = (position < 0 || position >= this.users.size()) ? null : this.users.get(position);
            if (contentHolder.user != null) {
                // The avatar is requested resized to 320 by 320, with following_user_default used
                // as the fallback drawable.
                SdkManager.getService().loadImage(ServerUrls.buildResizedImageUrl(contentHolder.user.avatar, 320, 320), contentHolder.userImageView, R.drawable.following_user_default);
                contentHolder.nickNameText.setText(contentHolder.user.loginname);
                contentHolder.userDesText.setText(contentHolder.user.anchor_intro);
                contentHolder.fansNumText.setText(NumberFormatter.formatCount(contentHolder.user.viewers));
                // The viewer count shows only while the user is live.
                if (contentHolder.user.isLiving()) {
                    contentHolder.liveStateImg.setVisibility(View.VISIBLE);
                    contentHolder.fansNumText.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.liveStateImg.setVisibility(View.GONE);
                    contentHolder.fansNumText.setVisibility(View.GONE);
                }
                // The pay indicator is shown only for users whose isPayment is true.
                contentHolder.iv_pay_room_status.setVisibility(contentHolder.user.isPayment() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // For example, 5 users give 5 rows, or 6 rows when showLoadMore is set.
        return this.showLoadMore ? this.users.size() + 1 : this.users.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer slot is the index just past the last user, which is index 5 when there are 5
        // users.
        return (this.showLoadMore && position == this.users.size()) ? 2 : 1;
    }

    /**
     * The list is cleared and refilled in place rather than replaced, so references already handed
     * out stay valid. A null argument would fail at addAll.
     */
    public final void setUsers(List<UserEntity> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }
}
