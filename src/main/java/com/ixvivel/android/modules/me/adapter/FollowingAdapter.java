/*
 * Shows a list of users as swipeable rows and keeps at most one row swiped open at a time.
 * replaceUsers fills users, and onBindViewHolder draws one entry: name, a 200 by 200 avatar, live
 * and payment icons, a level badge and medals. All holders share the adapter's openLayouts set
 * through getOuterAdapter. When a row starts opening, every row in the set is closed and the set
 * is cleared. Binding a recycled holder closes its row and drops it from the set, so an open state
 * never carries over to another user.
 */
package com.ixvivel.android.modules.me.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.swipemenu.FrontLayout;
import com.ixvivel.android.common.view.swipemenu.SwipeLayout;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.Logger;
import tornevel.MedalManager;
import tornevel.SdkManager;
import tornevel.ServerUrls;

public final class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to build the inflater, to make level badges and to convert dp to pixels for the medals.
     */
    Activity activity;

    /**
     * Row position is the index into this list; replaceUsers is the only method here that changes
     * it.
     */
    public ArrayList<UserEntity> users = new ArrayList<>();
    /**
     * Read once per holder in onCreateViewHolder, so it must be set before the rows are created;
     * holders that already exist keep the listener they got then.
     */
    public ClickableViewHolder.ItemClickListener clickListener;

    private LayoutInflater inflater;

    /**
     * Swipe layouts that are open or starting to open; the swipe listener of every holder adds to
     * it and removes from it.
     */
    HashSet<SwipeLayout> openLayouts = new HashSet<>();

    public FollowingAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.ef, viewGroup, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A recycled holder may still be swiped open from the row it showed before, so it is
        // closed and removed from the set before it is filled.
        viewHolder.swipeLayout.close();
        openLayouts.remove(viewHolder.swipeLayout);
        UserEntity entity = users.get(position);
        viewHolder.nameText.setText(entity.loginname);

        // The avatar URL is rewritten to a 200 by 200 image before it is handed to the image
        // service along with the target view.
        String avatarUrl = ServerUrls.buildResizedImageUrl(entity.avatar, 200,200);
        SdkManager.getService().loadImage(avatarUrl, viewHolder.userHeadImg, R.drawable.p0);

        // GONE rather than INVISIBLE, so a missing icon takes up no space in the row.
        if (entity.isLiving()) {
            viewHolder.liveStateImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.liveStateImg.setVisibility(View.GONE);
        }
        viewHolder.iv_pay_room_status.setVisibility(entity.isPayment() ? View.VISIBLE : View.GONE);
        // The badge bitmap is chosen from entity.level for this activity.
        viewHolder.userLevelImg.setImageBitmap(LevelBadges.getBadge(activity, entity.level));

        // Asks MedalManager for the entity's medal bitmaps with a count of 3 and draws them at 20
        // dp, converted to pixels for this activity.
        List<Bitmap> bitmaps = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(entity.medals, 3);
        viewHolder.medalsView.setBitmaps(bitmaps, DisplayUtils.dpToPx(activity, 20.0F));
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    /**
     * A null argument just empties the list. Either way every row is redrawn, because
     * notifyDataSetChanged follows.
     */
    public final void replaceUsers(List<UserEntity> items) {
        users.clear();
        if (items != null) {
            users.addAll(items);
        }
        // notify the adapter's observers that the data set changed
        notifyDataSetChanged();
    }

    /**
     * Inner class rather than static, so its swipe listener can reach the adapter's shared
     * openLayouts.
     */
    public class ViewHolder extends ClickableViewHolder {

        @Bind(R.id.yh)
        SwipeLayout swipeLayout;
        @Bind(R.id.hj)
        FrontLayout frontLayout;
        @Bind(R.id.bi)
        Button deleteBt;
        @Bind(R.id.a4s)
        ImageView userHeadImg;
        @Bind(R.id.user_name_text)
        TextView nameText;
        @Bind(R.id.og)
        ImageView liveStateImg;
        @Bind(R.id.a51)
        ImageView userLevelImg;
        @Bind(R.id.mx)
        ImageView iv_pay_room_status;
        @Bind(R.id.a6g)
        MedalsView medalsView;

        public ViewHolder(View itemView, ItemClickListener listener) {
            // The parent class gets the adapter's current clickListener, and the front-view click
            // below uses the listener argument. onCreateViewHolder passes that same field value as
            // the argument, so both are the same listener.
            super(itemView, FollowingAdapter.this.clickListener);
            ButterKnife.bind(this, itemView);
            // Binding must come first, because swipeLayout and deleteBt are null until
            // ButterKnife.bind has filled them.
            swipeLayout.swipeEnabled = true;
            swipeLayout.frontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so the position matches the
                        // current data and not the position the row was first bound at.
                        listener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
            swipeLayout.close();
            // swipeListener is a field initializer, so it has already run by the time the
            // constructor body reaches this line and is not null.
            swipeLayout.swipeListener = swipeListener;
            deleteBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Tapping the delete button only swipes the row closed; users is not changed
                    // here.
                    swipeLayout.close();
                }
            });
        }

        private SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public final void onOpen(SwipeLayout swipeLayout) {
                Logger.logErrorWithCaller("onOpen");
                // onStartOpen has usually added this layout already; the HashSet ignores the
                // duplicate.
                getOuterAdapter().openLayouts.add(swipeLayout);
            }

            @Override
            public final void onClose(SwipeLayout swipeLayout) {
                Logger.logErrorWithCaller("onClose");

                getOuterAdapter().openLayouts.remove(swipeLayout);
            }

            @Override
            public final void onStartOpen(SwipeLayout swipeLayout) {
                Logger.logErrorWithCaller("onStartOpen");

                // Closes every tracked row before this one opens. For example, with row A open the
                // set is {A}; starting to swipe row B closes A, empties the set, then leaves {B}.
                if (getOuterAdapter().openLayouts.size() != 0) {
                    for (SwipeLayout openLayout : getOuterAdapter().openLayouts) {
                        openLayout.close();
                    }
                    getOuterAdapter().openLayouts.clear();
                }
                getOuterAdapter().openLayouts.add(swipeLayout);
            }
        };

        /**
         * Inside the anonymous listener, this refers to the listener itself, so the enclosing
         * adapter is reached through this method.
         */
        FollowingAdapter getOuterAdapter() {
            return FollowingAdapter.this;
        }
    }
}
