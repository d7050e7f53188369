/*
 * Drives a RecyclerView of mixed rows from one list of SeatUserItem. Each item's type field picks
 * both the holder built in onCreateViewHolder and the branch taken in onBindViewHolder. Types 1, 2
 * and 3 are anchor cards that load a cover image and show either a recommend tag or a recognize
 * label. Type 4 is a count row, 5 a horizontal strip of followed anchors, 6 a title, 7 a
 * fixed-height empty message and 8 a 1px spacer. setData, addItem and appendItems change the list
 * and send the matching notify call, and one click listener is shared by the card rows and the
 * title row.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.RecommendTagView;
import com.ixvivel.android.common.view.FixScaleImageView;
import com.ixvivel.android.modules.main.recommendation.adapter.FollowAnchorListAdapter;
import com.ixvivel.android.modules.me.FollowingActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.LiveRoomLauncher;
import tornevel.SdkManager;
import tornevel.SeatUserItem;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;

public final class MultiLiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating, building containers, loading strings and images, and starting
     * activities, for the adapter's whole life.
     */
    Context context;
    /**
     * One adapter shared by every follow-strip holder. It stays null until the first type-5 row
     * binds.
     */
    FollowAnchorListAdapter followAdapter;
    /**
     * Receives clicks from the card rows and the type-6 title. It may be null; the card rows check
     * for null before calling it.
     */
    ClickableViewHolder.ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * layout view
     */
    private FrameLayout followContainer;
    /**
     * Template for the 1px-high row. Each type-8 holder gets its own row with these layout params.
     */
    private FrameLayout spacerLayout;
    /**
     * user data list
     */
    private ArrayList<SeatUserItem> items = new ArrayList<>();

    private boolean enabled = true;

    /**
     * Builds the inflater and the spacer template. onCreateViewHolder only copies the template's
     * layout params and never shows the template itself.
     */
    public MultiLiveListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The width is the full screen width and the height is 1 pixel, for example 1080 by 1 on a
        // 1080px-wide screen.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DisplayUtils.getScreenWidth(this.context), 1);
        spacerLayout = new FrameLayout(this.context);
        spacerLayout.setLayoutParams(params);
    }

    /**
     * The card rows read this field when they are clicked, so a listener set after holders exist
     * still reaches them. ClickableViewHolder receives only the value that was current when each
     * holder was built.
     */
    public final void setOnItemClickListener(ClickableViewHolder.ItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Returns the item's own type unchanged, so every item's type must be one of 1 to 8 handled
     * below. A position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Inflating with the parent and attachToRoot false gives each root view layout params from the
     * parent without adding it to the parent. RecyclerView attaches the view itself later.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new ShowNormalViewHolder(inflater.inflate(R.layout.at, parent, false));
                break;

            case 4:
                viewHolder = new ShowCountViewHolder(inflater.inflate(R.layout.ar, parent, false));
                break;

            case 2:
                viewHolder = new GameNormalViewHolder(inflater.inflate(R.layout.as, parent, false));
                break;

            case 3:
                viewHolder = new GameTopViewHolder(inflater.inflate(R.layout.au, parent, false));
                break;

            case 5:
                // A View can have only one parent, so each type-5 holder gets its own container.
                // The strip's state carries over through the shared followAdapter.
                followContainer = new FrameLayout(context);
                View followView = inflater.inflate(R.layout.aq, parent, false);
                followContainer.addView(followView);

                viewHolder = new FollowViewHolder(followContainer);
                break;

            case 6:
                viewHolder = new RecommondTitleHolder(inflater.inflate(R.layout.av, parent, false));
                break;
            case 7:
                viewHolder = new EmptyHolder(inflater.inflate(R.layout.w, parent, false));
                break;
            case 8:
                // Same single-parent rule as the follow container: each holder gets its own
                // spacer built with the template's layout params.
                FrameLayout spacer = new FrameLayout(context);
                spacer.setLayoutParams(new RecyclerView.LayoutParams(spacerLayout.getLayoutParams()));

                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // spacer. onBindViewHolder has no case 8, so the spacer is never bound.
                viewHolder = new RecyclerView.ViewHolder(spacer) {};
                break;

            // Any other type leaves viewHolder null.
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Fills the holder for a position from items. Each cast relies on onCreateViewHolder having
     * built the matching holder class for the same type, because RecyclerView only reuses a holder
     * for an item of its own view type.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SeatUserItem item = items.get(position);

        switch (item.type) {
            case 1:
                final ShowNormalViewHolder showNormalViewHolder = (ShowNormalViewHolder) holder;

                // The cover URL comes from ServerUrls.toImageUrl(pic). R.drawable.q6 is passed
                // with it to loadImage, while type 3 passes R.drawable.q7.
                SdkManager.getService().loadImage(ServerUrls.toImageUrl(item.user.pic),
                        showNormalViewHolder.mFixScaleImageView,
                        R.drawable.q6);

                UserEntity.RecommendTag recommendTag = item.user.recommend_tag;
                // The recommend tag takes priority over the recognize label. The tag shows only
                // when its view exists, the tag is set, and both title and body_bg are non-empty;
                // otherwise the tag is hidden and the label may show. For example, a tag with a
                // title but an empty body_bg takes this branch.
                if (showNormalViewHolder.recommendTagView == null || item.user.recommend_tag == null ||
                        TextUtils.isEmpty(recommendTag.title) ||TextUtils.isEmpty(recommendTag.body_bg)) {
                    if (showNormalViewHolder.recommendTagView != null) {
                        showNormalViewHolder.recommendTagView.setVisibility(View.GONE);
                    }
                    if (showNormalViewHolder.recommendTagView != null) {
                        showNormalViewHolder.recommendTagView.setVisibility(View.GONE);
                    }
                    // The label shows only when show_recognize_label equals 1. Any other value, or
                    // no label, hides it, so a recycled holder is reset on every bind.
                    if (item.user != null && item.user.recognize_label != null &&
                            item.user.recognize_label.show_recognize_label == 1) {
                        final UserEntity.RecognizeLabel recognize_label = item.user.recognize_label;
                        showNormalViewHolder.mRecLabel.setVisibility(View.VISIBLE);
                        String iconUrl = ServerUrls.toImageUrl(recognize_label.icon);
                        SdkManager.getService().loadImage(iconUrl, showNormalViewHolder.recIcon,
                                R.drawable.mo);
                        // The label's background must be a GradientDrawable, or the cast throws
                        // ClassCastException. Color.parseColor throws IllegalArgumentException for
                        // a color string it cannot parse.
                        GradientDrawable background = (GradientDrawable) showNormalViewHolder.mRecLabel.getBackground();
                        background.setColor(Color.parseColor(recognize_label.color));
                        showNormalViewHolder.tvLabel.setText(recognize_label.label);
                    } else {
                        showNormalViewHolder.mRecLabel.setVisibility(View.GONE);
                    }
                } else  {
                    // setTitle returns the tag view, which allows the chained setBackgroundUrl
                    // call.
                    showNormalViewHolder.recommendTagView.setVisibility(View.VISIBLE);
                    showNormalViewHolder.recommendTagView.setTitle(recommendTag.title)
                            .setBackgroundUrl(recommendTag.body_bg);
                    // icon and tail_bg are optional and are applied only when they are non-empty.
                    if (!TextUtils.isEmpty(recommendTag.icon)) {
                        showNormalViewHolder.recommendTagView.setIconUrl(recommendTag.icon);
                    }
                    if (!TextUtils.isEmpty(recommendTag.tail_bg)) {
                        showNormalViewHolder.recommendTagView.setCoverUrl(recommendTag.tail_bg);
                    }

                    // Hiding the label here keeps the tag and the label from showing together.
                    showNormalViewHolder.mRecLabel.setVisibility(View.GONE);
                }

                showNormalViewHolder.introduceTextView.setText(item.user.anchor_intro);

                // Concatenating with an empty string turns the count into text; for example, 1200
                // becomes "1200".
                showNormalViewHolder.likeCountTextView.setText("" + item.user.viewers);
                showNormalViewHolder.userNameTextView.setText(item.user.loginname);
                // INVISIBLE keeps the icon's space in the layout, so rows with and without an
                // ongoing draw line up the same way.
                if (item.user != null && item.user.lucky_draw_on_going == 1) {
                    showNormalViewHolder.imgLuckydraw.setVisibility(View.VISIBLE);
                } else {
                    showNormalViewHolder.imgLuckydraw.setVisibility(View.INVISIBLE);
                }

                break;

            case 4:
                ShowCountViewHolder showCountViewHolder = (ShowCountViewHolder) holder;
                // The count text is hidden on every bind, and this row reads no item data.
                showCountViewHolder.mTvCount.setVisibility(View.INVISIBLE);
                break;

            case 2:
                final GameNormalViewHolder gameNormalViewHolder = (GameNormalViewHolder) holder;

                SdkManager.getService().loadImage(ServerUrls.toImageUrl(item.user.pic),
                        gameNormalViewHolder.mFixScaleImageView,
                        R.drawable.q6);

                // Same order as type 1: the tag when title and body_bg are present, otherwise the
                // recognize label when show_recognize_label is 1, with the same cast and
                // color-parsing rules.
                UserEntity.RecommendTag gameNormalRecommendTag = item.user.recommend_tag;
                if (gameNormalViewHolder.recommendTagView == null || item.user.recommend_tag == null||
                        TextUtils.isEmpty(gameNormalRecommendTag.title) ||TextUtils.isEmpty(gameNormalRecommendTag.body_bg)) {
                    if (gameNormalViewHolder.recommendTagView != null) {
                        gameNormalViewHolder.recommendTagView.setVisibility(View.GONE);
                    }
                    if (item.user != null && item.user.recognize_label != null &&
                            item.user.recognize_label.show_recognize_label == 1) {
                        final UserEntity.RecognizeLabel recognize_label = item.user.recognize_label;
                        gameNormalViewHolder.mRecLabel.setVisibility(View.VISIBLE);
                        String iconUrl = ServerUrls.toImageUrl(recognize_label.icon);
                        SdkManager.getService().loadImage(iconUrl, gameNormalViewHolder.recIcon,
                                R.drawable.mo);
                        GradientDrawable background = (GradientDrawable) gameNormalViewHolder.mRecLabel.getBackground();
                        background.setColor(Color.parseColor(recognize_label.color));
                        gameNormalViewHolder.tvLabel.setText(recognize_label.label);
                    } else {
                        gameNormalViewHolder.mRecLabel.setVisibility(View.GONE);
                    }
                } else  {
                    gameNormalViewHolder.recommendTagView.setVisibility(View.VISIBLE);
                    gameNormalViewHolder.recommendTagView.setTitle(gameNormalRecommendTag.title).
                            setBackgroundUrl(gameNormalRecommendTag.body_bg);
                    if (!TextUtils.isEmpty(gameNormalRecommendTag.icon)) {
                        gameNormalViewHolder.recommendTagView.setIconUrl(gameNormalRecommendTag.icon);
                    }
                    if (!TextUtils.isEmpty(gameNormalRecommendTag.tail_bg)) {
                        gameNormalViewHolder.recommendTagView.setCoverUrl(gameNormalRecommendTag.tail_bg);
                    }

                    gameNormalViewHolder.mRecLabel.setVisibility(View.GONE);
                }

                gameNormalViewHolder.introduceTextView.setText(item.user.anchor_intro);

                gameNormalViewHolder.likeCountTextView.setText("" + item.user.viewers);
                gameNormalViewHolder.userNameTextView.setText(item.user.loginname);
                if (item.user != null && item.user.lucky_draw_on_going == 1) {
                    gameNormalViewHolder.imgLuckydraw.setVisibility(View.VISIBLE);
                } else {
                    gameNormalViewHolder.imgLuckydraw.setVisibility(View.INVISIBLE);
                }
                break;

            case 3:
                final GameTopViewHolder gameTopViewHolder = (GameTopViewHolder) holder;

                // The type-3 card differs from type 2 only in its layout and in passing
                // R.drawable.q7 to loadImage; the tag, label, text and lucky-draw steps are the
                // same.
                SdkManager.getService().loadImage(ServerUrls.toImageUrl(item.user.pic),
                        gameTopViewHolder.mFixScaleImageView,
                        R.drawable.q7);

                UserEntity.RecommendTag gameTopRecommendTag = item.user.recommend_tag;
                if (gameTopViewHolder.recommendTagView == null || item.user.recommend_tag == null ||
                        TextUtils.isEmpty(gameTopRecommendTag.title) ||TextUtils.isEmpty(gameTopRecommendTag.body_bg)) {
                    if (gameTopViewHolder.recommendTagView != null) {
                        gameTopViewHolder.recommendTagView.setVisibility(View.GONE);
                    }
                    if (item.user != null && item.user.recognize_label != null &&
                            item.user.recognize_label.show_recognize_label == 1) {
                        final UserEntity.RecognizeLabel recognize_label = item.user.recognize_label;
                        gameTopViewHolder.mRecLabel.setVisibility(View.VISIBLE);
                        String iconUrl = ServerUrls.toImageUrl(recognize_label.icon);
                        SdkManager.getService().loadImage(iconUrl, gameTopViewHolder.recIcon,
                                R.drawable.mo);
                        GradientDrawable background = (GradientDrawable) gameTopViewHolder.mRecLabel.getBackground();
                        background.setColor(Color.parseColor(recognize_label.color));
                        gameTopViewHolder.tvLabel.setText(recognize_label.label);
                    } else {
                        gameTopViewHolder.mRecLabel.setVisibility(View.GONE);
                    }
                } else  {
                    gameTopViewHolder.recommendTagView.setVisibility(View.VISIBLE);
                    gameTopViewHolder.recommendTagView.setTitle(gameTopRecommendTag.title).
                            setBackgroundUrl(gameTopRecommendTag.body_bg);
                    if (!TextUtils.isEmpty(gameTopRecommendTag.icon)) {
                        gameTopViewHolder.recommendTagView.setIconUrl(gameTopRecommendTag.icon);
                    }
                    if (!TextUtils.isEmpty(gameTopRecommendTag.tail_bg)) {
                        gameTopViewHolder.recommendTagView.setCoverUrl(gameTopRecommendTag.tail_bg);
                    }

                    gameTopViewHolder.mRecLabel.setVisibility(View.GONE);
                }

                gameTopViewHolder.introduceTextView.setText(item.user.anchor_intro);

                gameTopViewHolder.likeCountTextView.setText("" + item.user.viewers);
                gameTopViewHolder.userNameTextView.setText(item.user.loginname);
                if (item.user != null && item.user.lucky_draw_on_going == 1) {
                    gameTopViewHolder.imgLuckydraw.setVisibility(View.VISIBLE);
                } else {
                    gameTopViewHolder.imgLuckydraw.setVisibility(View.INVISIBLE);
                }
                break;

            // The item's users list feeds the shared follow strip; bindData decides whether the
            // strip needs a new list.
            case 5:
                ((FollowViewHolder) holder).bindData(item);
                break;
            case 6:
                final RecommondTitleHolder recommondTitleHolder = (RecommondTitleHolder) holder;
                // Each bind replaces the listener. It reads getAdapterPosition when clicked, so
                // the position stays correct after rows are inserted above it.
                recommondTitleHolder.mRecommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(recommondTitleHolder.mRecommend, recommondTitleHolder.getAdapterPosition());
                    }
                });
                // score picks the title text: 0 gives R.string.gi, 1 gives R.string.gk and 2 gives
                // R.string.gj. Any other score leaves the text the view already had.
                switch (item.score) {
                    case 0:
                        recommondTitleHolder.mRecommend.setText(context.getString(R.string.gi));
                        break;
                    case 1:
                        recommondTitleHolder.mRecommend.setText(context.getString(R.string.gk));
                        break;
                    case 2:
                        recommondTitleHolder.mRecommend.setText(context.getString(R.string.gj));
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                // The text is set on every bind. The row's height is fixed once in EmptyHolder's
                // constructor.
                emptyHolder.mEmptyTextview.setText(context.getResources().getString(R.string.c9));
                break;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the whole list, treating null as empty, and redraws every row with
     * notifyDataSetChanged. The elements are added into items, so later changes to the caller's
     * list itself do not show here.
     */
    public final void setData(final List<SeatUserItem> users) {
        items.clear();
        if (users != null) {
            this.items.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * 在列表顶部插入一条数据
     */
    public final void addItem(SeatUserItem user) {
        // Existing items move from position p to p+1, and notifyItemInserted(0) reports only that
        // one insertion.
        items.add(0, user);
        notifyItemInserted(0);
    }

    /**
     * Adds items to the end. users must not be null here, unlike in setData.
     */
    public final void appendItems(List<SeatUserItem> users) {
        items.addAll(users);
        // The range starts at the old size. With 10 items and 3 new ones, size becomes 13 and the
        // range is 10 to 12, that is, start 13 - 3 = 10 with count 3.
        notifyItemRangeInserted(items.size() - users.size(), users.size());
    }

    /**
     * Returns the live list, not a copy. A caller that changes it must send the matching notify
     * call itself.
     */
    public final ArrayList<SeatUserItem> getItems() {
        return items;
    }

    /**
     * Card for type 1. ButterKnife.bind in the constructor fills these fields, and
     * onBindViewHolder reads them.
     */
    public class ShowNormalViewHolder extends ClickableViewHolder {
        @Bind(R.id.mv)
        FixScaleImageView mFixScaleImageView;
        @Bind(R.id.a36)
        TextView introduceTextView;
        @Bind(R.id.a37)
        TextView likeCountTextView;
        @Bind(R.id.a38)
        TextView userNameTextView;
        @Bind(R.id.ld)
        ImageView imgLuckydraw;
        @Bind(R.id.a6l)
        LinearLayout mRecLabel;
        @Bind(R.id.n1)
        ImageView recIcon;
        @Bind(R.id.a3l)
        TextView tvLabel;
        @Bind(R.id.ul)
        RecommendTagView recommendTagView;
        public ShowNormalViewHolder(View view) {
            super(view, onItemClickListener);
            ButterKnife.bind(this, view);
            // The click reads the outer onItemClickListener at click time, so a listener set after
            // this holder was created is still used. A null listener makes the click do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Card for type 2, with the same fields and ids as ShowNormalViewHolder.
     */
    public class GameNormalViewHolder extends ClickableViewHolder {
        @Bind(R.id.mv)
        FixScaleImageView mFixScaleImageView;
        @Bind(R.id.a36)
        TextView introduceTextView;
        @Bind(R.id.a37)
        TextView likeCountTextView;
        @Bind(R.id.a38)
        TextView userNameTextView;
        @Bind(R.id.ld)
        ImageView imgLuckydraw;
        @Bind(R.id.a6l)
        LinearLayout mRecLabel;
        @Bind(R.id.n1)
        ImageView recIcon;
        @Bind(R.id.a3l)
        TextView tvLabel;
        @Bind(R.id.ul)
        RecommendTagView recommendTagView;
        public GameNormalViewHolder(View view) {
            super(view, onItemClickListener);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Card for type 3, with the same fields and ids; onBindViewHolder differs only in the drawable
     * it passes to loadImage.
     */
    public class GameTopViewHolder extends ClickableViewHolder {
        @Bind(R.id.mv)
        FixScaleImageView mFixScaleImageView;
        @Bind(R.id.a36)
        TextView introduceTextView;
        @Bind(R.id.a37)
        TextView likeCountTextView;
        @Bind(R.id.a38)
        TextView userNameTextView;
        @Bind(R.id.ld)
        ImageView imgLuckydraw;
        @Bind(R.id.a6l)
        LinearLayout mRecLabel;
        @Bind(R.id.n1)
        ImageView recIcon;
        @Bind(R.id.a3l)
        TextView tvLabel;
        @Bind(R.id.ul)
        RecommendTagView recommendTagView;
        public GameTopViewHolder(View view) {
            super(view, onItemClickListener);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Row for type 4. A click passes the row's current adapter position to the shared listener.
     */
    public class ShowCountViewHolder extends ClickableViewHolder {
        @Bind(R.id.a25)
        TextView mTvCount;

        public ShowCountViewHolder(View view) {
            super(view, onItemClickListener);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Row hosting the horizontal list of followed anchors. Its root is the followContainer built
     * for it.
     */
    public class FollowViewHolder extends ClickableViewHolder {
        @Bind(R.id.w7)
        RecyclerView mRecyclerView;
        @Bind(R.id.ps)
        FrameLayout mFollowLayout;

        /**
         * Passes a null listener, because taps inside the strip go to followAdapter's own listener
         * and the header tap is set in bindData.
         */
        public FollowViewHolder(View view) {
            super(view, null);
            ButterKnife.bind(this, view);
        }

        /**
         * Wires the strip the first time it is used, then gives followAdapter a new list only when
         * the incoming users differ from the current ones in size, membership or live status.
         */
        public void bindData(SeatUserItem seatUserItem) {
            // followAdapter belongs to the outer adapter and is created only on the first bind.
            // Each holder's inner list and header click are set up on that holder's first bind.
            if (followAdapter == null) {
                followAdapter = new FollowAnchorListAdapter(context);
                // The handler reads followAdapter.users at click time, so it works on the list
                // most recently passed to setUsers. A null list, an out-of-range position or a
                // null entry ends the click quietly.
                followAdapter.itemClickListener = new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        final ArrayList<UserEntity> users = followAdapter.users;
                        if (users == null) {
                            return;
                        }

                        if (position >= users.size()) {
                            return;
                        }

                        final UserEntity user = users.get(position);
                        if (user == null) {
                            return;
                        }

                        // The reported position is 1-based: a tap on the third anchor, at position
                        // 2, sends "3".
                        AppLogReporter.reportClickEvent(context,
                                null,
                                "like",
                                "follow",
                                null,
                                "" + (position + 1),
                                null);

                        // The whole followed list and the tapped index are passed to the room
                        // launcher together with 1003.
                        LiveRoomLauncher.enterRoomWithUsers(context, users,
                                position,
                                1003,
                                null);
                    }
                };
            }
            // Comparing adapters makes this setup run once per holder, even though followAdapter
            // is shared. A recycled holder that already shows it keeps its layout manager and
            // header listener.
            if (mRecyclerView.getAdapter() != followAdapter) {
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, and reverseLayout is false.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
                mRecyclerView.setAdapter(followAdapter);

                mFollowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, FollowingActivity.class));
                    }
                });
            }

            // Update followList status
            if (seatUserItem.users == null) {
                // A missing list clears the strip instead of keeping the earlier anchors.
                followAdapter.setUsers(new ArrayList<UserEntity>());
                return;
            }

            ArrayList<UserEntity> currentUsers = followAdapter.users;

            // A change in size replaces the list without comparing any entries.
            if (currentUsers.size() != seatUserItem.users.size()) {
                followAdapter.setUsers(seatUserItem.users);
                return;
            }

            boolean isStatusDiff = false;
            int indexOfCurrent;
            // When the sizes match, each new user must be in the current list (by
            // UserEntity.equals) with the same isLiving value. For example, current [A live, B
            // offline] against new [A live, B live] stops at B. The same users in a new order
            // pass, because contains ignores position.
            for (UserEntity newUser : seatUserItem.users) {
                if (currentUsers.contains(newUser)) {
                    // With duplicate entries, indexOf returns the first match, so only that copy's
                    // live status is compared.
                    indexOfCurrent = currentUsers.indexOf(newUser);
                    if (indexOfCurrent >= 0 && indexOfCurrent < currentUsers.size()) {
                        if (currentUsers.get(indexOfCurrent).isLiving() != newUser.isLiving()) {
                            isStatusDiff = true;
                            break;
                        }
                    }
                } else {
                    isStatusDiff = true;
                    break;
                }
            }

            // setUsers is called only when a difference was found; otherwise the strip keeps its
            // current list.
            if (isStatusDiff) {
                followAdapter.setUsers(seatUserItem.users);
            }
        }
    }

    /**
     * Title row for type 6. Its click listener is attached in onBindViewHolder, not here.
     */
    public class RecommondTitleHolder extends ClickableViewHolder {
        @Bind(R.id.a3m)
        TextView mRecommend;
        public RecommondTitleHolder(View view) {
            super(view, null);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Message row for type 7.
     */
    public class EmptyHolder extends ClickableViewHolder {
        @Bind(R.id.fa)
        TextView mEmptyTextview;
        public EmptyHolder(View view) {
            super(view, null);
            ButterKnife.bind(this, view);

            // fixed height of 500dp
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The layout params are non-null here because onCreateViewHolder inflated this view
            // against the parent. Setting them in the constructor gives every type-7 row this
            // height, whatever height the layout file sets.
            params.height = DisplayUtils.dpToPx(context, 500.0F);
            view.setLayoutParams(params);
        }
    }
}
