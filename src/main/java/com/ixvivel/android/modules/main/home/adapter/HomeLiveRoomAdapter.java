/*
 * Drives the home screen list. Each HomeSectionData carries a numeric type, which getItemViewType
 * returns and which onCreateViewHolder and onBindViewHolder switch on to choose the row kind: 1001
 * live rows, 1002 game rows, 1003 channel headers, 1004 VIP recommendations, 1005 a spacer and
 * 1006 a category grid. The items list is replaced or extended through setItems, addItem and
 * addItems, which also send the matching change notice, while getItems returns the same list
 * rather than a copy. Row taps go to the listener given to setListeners, and category cells open
 * category screens and log a click event. Every spacer row reuses one FrameLayout, which
 * updateSpacerHeight sizes and setSpacerContent fills.
 */
package com.ixvivel.android.modules.main.home.adapter;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.RecommendTagView;
import com.ixvivel.android.modules.main.category.view.CategoryDetailActivity;
import com.ixvivel.android.modules.main.category.view.CategoryListActivity;
import com.ixvivel.android.protocols.entity.BannerEntity;
import com.ixvivel.android.protocols.entity.ChannelHotLiveInfo;
import com.ixvivel.android.protocols.entity.ChannelInfo;
import com.ixvivel.android.protocols.entity.LanguageInfo;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.VipRecommendList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.HomeSectionData;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;

public final class HomeLiveRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * One view shared by all spacer rows; a view can have only one parent, so onCreateViewHolder
     * and setSpacerContent detach views before attaching them.
     */
    private FrameLayout spacerView;
    ClickableViewHolder.ItemClickListener clickListener;
    /**
     * Copied into each VIP holder only when that holder is created, so a later setListeners call
     * does not reach VIP holders that already exist.
     */
    private VIPRecommendViewHolder.AnchorClickListener vipClickListener;
    private LayoutInflater inflater;
    private int screenWidth;
    private ArrayList<HomeSectionData> items = new ArrayList<>();

    /**
     * Holds the adapter built by the most recent category bind; each bind of a 1006 row replaces
     * it.
     */
    HomeCategoryAdapter categoryAdapter;

    /**
     * The spacer starts screen-wide and 1 px tall, the same height updateSpacerHeight uses when
     * there are no banners.
     */
    public HomeLiveRoomAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(screenWidth, 1);
        spacerView = new FrameLayout(context);
        spacerView.setLayoutParams(params);
    }

    /**
     * Holders read the item listener at tap time, so it can be changed at any point; the VIP
     * listener must be set before VIP holders are created.
     */
    public final void setListeners(ClickableViewHolder.ItemClickListener clickListener,
                                       VIPRecommendViewHolder.AnchorClickListener vipClickListener) {
        this.clickListener = clickListener;
        this.vipClickListener = vipClickListener;
    }

    /**
     * Changing the returned list directly sends no notice to the RecyclerView; call a notify
     * method afterwards.
     */
    public final ArrayList<HomeSectionData> getItems() { return items; }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1003:
                viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.ak,
                    parent, false));
                break;
            case 1001:
                viewHolder = new LiveViewHolder(inflater.inflate(R.layout.ai,
                    parent, false));
                break;
            case 1002:
                viewHolder = new GameViewHolder(inflater.inflate(R.layout.ah,
                        parent, false));
                break;
            // Every spacer holder wraps the same FrameLayout, so creating a new one takes the view
            // away from the holder that had it.
            case 1005:
                // the spacer view is shared, so detach it from any previous holder first
                if (spacerView.getParent() != null) {
                    ((ViewGroup)spacerView.getParent()).removeView(spacerView);
                }
                viewHolder = new RecyclerView.ViewHolder(spacerView) {
                };
                break;
            case 1004:
                // The listener is assigned right after construction, so the VIP holder's
                // constructor cannot see it yet.
                viewHolder = new VIPRecommendViewHolder(context, inflater.inflate(R.layout.bd, parent, false));
                ((VIPRecommendViewHolder) viewHolder).listener = vipClickListener;
                break;
            case 1006:
                viewHolder = new CategoryViewHolder(inflater.inflate(R.layout.ap, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Moves the given view into the spacer: it is first removed from its current parent, then the
     * spacer's old children are dropped, so the spacer always holds just this one view.
     */
    public final void setSpacerContent(View view) {
        if (spacerView != null) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            spacerView.removeAllViews();
            spacerView.addView(view);
        }
    }

    /**
     * Width is the screen minus 20 dp; height keeps a 352:110 ratio when banners exist and is
     * otherwise 1 px, which keeps the spacer row nearly invisible.
     */
    public final void updateSpacerHeight(ArrayList<BannerEntity> banners) {
        int height = 1;
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 20.0f);
        if (banners != null && banners.size() > 0) {
            // Example: width 1040 px gives 110 × 1040 / 352 = 325 px, cast to int after the float
            // division.
            height = (int) (110.0f * ((float) width) / 352);
        }
        if (spacerView != null) {
            // Edits the spacer's existing params in place and sets them back, so the new size is
            // laid out again.
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) spacerView.getLayoutParams();
            p.width = width;
            p.height = height;
            spacerView.setLayoutParams(p);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so every visibility below is set explicitly in each branch;
        // skipping one would leave a previous row's badge showing.
        HomeSectionData item = items.get(position);
        switch (item.type) {
            case 1001:
                LiveViewHolder viewHolder = (LiveViewHolder) holder;
                SdkManager.getInstance().loadImage(ServerUrls.toImageUrl(item.user.pic), viewHolder.mCoverView,
                        R.drawable.q6);


                UserEntity.RecommendTag recommendTag = item.user.recommend_tag;
                // A recommend tag is shown only when both title and body_bg are non-empty, and
                // then the recognize label is hidden so only one badge appears.
                if (recommendTag != null && !TextUtils.isEmpty(recommendTag.title)
                    && !TextUtils.isEmpty(recommendTag.body_bg)) {
                    viewHolder.recommendTagView.setVisibility(View.VISIBLE);
                    viewHolder.recommendTagView.setTitle(recommendTag.title).setBackgroundUrl(recommendTag.body_bg);
                    // icon and tail_bg are optional and are applied only when present.
                    if (!TextUtils.isEmpty(recommendTag.icon)) {
                        viewHolder.recommendTagView.setIconUrl(recommendTag.icon);
                    }
                    if (!TextUtils.isEmpty(recommendTag.tail_bg)) {
                        viewHolder.recommendTagView.setCoverUrl(recommendTag.tail_bg);
                    }
                    viewHolder.mRecLabel.setVisibility(View.GONE);
                } else {
                    viewHolder.recommendTagView.setVisibility(View.GONE);

                    // Without a usable recommend tag, the recognize label appears only when
                    // show_recognize_label is exactly 1.
                    if (item.user != null && item.user.recognize_label != null
                            && item.user.recognize_label.show_recognize_label == 1) {
                        UserEntity.RecognizeLabel rec = item.user.recognize_label;
                        viewHolder.mRecLabel.setVisibility(View.VISIBLE);
                        String url = ServerUrls.toImageUrl(rec.icon);
                        SdkManager.getInstance().loadImage(url, viewHolder.recIcon, R.drawable.mo);
                        // Recolours the label's existing background, which must be a
                        // GradientDrawable for this cast; Color.parseColor accepts strings such as
                        // #RRGGBB and throws on other forms.
                        GradientDrawable bg = (GradientDrawable) viewHolder.mRecLabel.getBackground();
                        bg.setColor(Color.parseColor(rec.color));
                        viewHolder.tvLabel.setText(rec.label);
                    } else {
                        viewHolder.mRecLabel.setVisibility(View.GONE);
                    }

                }

                viewHolder.introduceTextView.setText(item.user.anchor_intro);
                // Appending "" makes this the text overload of setText; a bare int would be taken
                // as a string resource id.
                viewHolder.likeCountTextView.setText(item.user.viewers + "");
                viewHolder.userNameTextView.setText(item.user.loginname);
                if (item.user != null && item.user.lucky_draw_on_going == 1) {
                    viewHolder.imgLuckydraw.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does
                    // not shift between rows.
                    viewHolder.imgLuckydraw.setVisibility(View.INVISIBLE);
                }
                break;

            case 1002:
                // Game rows are bound with the same fields and rules as live rows, but against a
                // GameViewHolder.
                GameViewHolder gam_viewHolder = (GameViewHolder) holder;
                SdkManager.getInstance().loadImage(ServerUrls.toImageUrl(item.user.pic), gam_viewHolder.mCoverView,
                        R.drawable.q6);


                UserEntity.RecommendTag gam_recommendTag = item.user.recommend_tag;
                if (gam_recommendTag != null && !TextUtils.isEmpty(gam_recommendTag.title)
                        && !TextUtils.isEmpty(gam_recommendTag.body_bg)) {
                    gam_viewHolder.recommendTagView.setVisibility(View.VISIBLE);
                    gam_viewHolder.recommendTagView.setTitle(gam_recommendTag.title).setBackgroundUrl(gam_recommendTag.body_bg);
                    if (!TextUtils.isEmpty(gam_recommendTag.icon)) {
                        gam_viewHolder.recommendTagView.setIconUrl(gam_recommendTag.icon);
                    }
                    if (!TextUtils.isEmpty(gam_recommendTag.tail_bg)) {
                        gam_viewHolder.recommendTagView.setCoverUrl(gam_recommendTag.tail_bg);
                    }
                    gam_viewHolder.mRecLabel.setVisibility(View.GONE);
                } else {
                    gam_viewHolder.recommendTagView.setVisibility(View.GONE);

                    if (item.user != null && item.user.recognize_label != null
                            && item.user.recognize_label.show_recognize_label == 1) {
                        UserEntity.RecognizeLabel gam_rec = item.user.recognize_label;
                        gam_viewHolder.mRecLabel.setVisibility(View.VISIBLE);
                        String gam_url = ServerUrls.toImageUrl(gam_rec.icon);
                        SdkManager.getInstance().loadImage(gam_url, gam_viewHolder.recIcon, R.drawable.mo);
                        GradientDrawable gam_bg = (GradientDrawable) gam_viewHolder.mRecLabel.getBackground();
                        gam_bg.setColor(Color.parseColor(gam_rec.color));
                        gam_viewHolder.tvLabel.setText(gam_rec.label);
                    } else {
                        gam_viewHolder.mRecLabel.setVisibility(View.GONE);
                    }

                }

                gam_viewHolder.introduceTextView.setText(item.user.anchor_intro);
                gam_viewHolder.likeCountTextView.setText(item.user.viewers + "");
                gam_viewHolder.userNameTextView.setText(item.user.loginname);
                if (item.user != null && item.user.lucky_draw_on_going == 1) {
                    gam_viewHolder.imgLuckydraw.setVisibility(View.VISIBLE);
                } else {
                    gam_viewHolder.imgLuckydraw.setVisibility(View.INVISIBLE);
                }
                break;

            case 1003:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header text is the hot-live entry's localized label, chosen by
                // getLocalizedText; a null entry gives an empty string.
                String channelName = getLocalizedText(item.hotLive);
                headerViewHolder.mChannelName.setText(channelName);
                break;
            case 1004:
                VIPRecommendViewHolder vipViewHolder = (VIPRecommendViewHolder) holder;
                List<VipRecommendList.NobleRecommendEntity> list = item.nobleList;
                // A null or empty list leaves the holder as it was, including its background and
                // loaded flag.
                if (list != null && list.size() > 0 && vipViewHolder.itemView != null) {
                    int listSize = list.size();
                    // loaded is true only for three or more entries.
                    vipViewHolder.loaded = listSize > 2;
                    // Exactly one entry uses q9 as the background; two or more use q8.
                    if (listSize == 1) {
                        vipViewHolder.itemView.setBackgroundResource(R.drawable.q9);
                    } else {
                        vipViewHolder.itemView.setBackgroundResource(R.drawable.q8);
                    }
                    if (vipViewHolder.adapter != null) {
                        vipViewHolder.adapter.setItems(list);
                    }
                }
                break;
            case 1006:
                CategoryViewHolder vipCategoryViewHolder = (CategoryViewHolder) holder;
                ArrayList<ChannelInfo> channelList;
                // Five columns: with 160 dp two rows of cells fit, and with 80 dp one row fits.
                int spanCount = 5;
                int style;

                ViewGroup.LayoutParams recyclerLayoutParams = vipCategoryViewHolder.mRecyclerView.getLayoutParams();

                // More than 8 channels: the first 9 plus a More cell, 10 cells in two rows. 5 to 8
                // channels: the first 4 plus More, one row of 5. At most 4: all of them and no
                // More cell. For example, 7 channels show 4 plus More.
                if (item.channelList.size() > 8) {
                    channelList = new ArrayList<>(item.channelList.subList(0, 9));
                    recyclerLayoutParams.height = DisplayUtils.dpToPx(context, 160);
                    style = 2;
                } else if (item.channelList.size() > 4) {
                    channelList = new ArrayList<>(item.channelList.subList(0, 4));
                    recyclerLayoutParams.height = DisplayUtils.dpToPx(context, 80);
                    style = 1;
                } else {
                    channelList = new ArrayList<>(item.channelList);
                    recyclerLayoutParams.height = DisplayUtils.dpToPx(context, 80);
                    style = 0;
                }
                // The More cell is appended last, so its index equals the number of real channels
                // shown: 9 for style 2 and 4 for style 1. The click handler relies on these
                // indexes.
                if (style != 0) {
                    // add more
                    channelList.add(new ChannelInfo("more", -1, "", "", null,0L));
                }
                // A new HomeCategoryAdapter is built on every bind and stored in the field; the
                // click handler reads this bind's own adapter at tap time.
                HomeCategoryAdapter categoryAdapter = this.categoryAdapter = new HomeCategoryAdapter(context, style);
                categoryAdapter.itemClickListener = new ClickableViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // The position test matches exactly the More cell's index for the
                        // adapter's style; any other position is a real channel in channels.
                        if (categoryAdapter.style == 2 && position == 9 || categoryAdapter.style == 1 && position == 4) {
                            Intent intent = new Intent(context, CategoryListActivity.class);
                            intent.putParcelableArrayListExtra("category_list_key",
                                    new ArrayList<>(item.channelList));
                            context.startActivity(intent);
                            AppLogReporter.reportClickEvent(context, null, "home",
                                    "channel", "More", null, null);
                        } else {
                            ChannelInfo channelInfo = categoryAdapter.channels.get(position);
                            CategoryDetailActivity.Starter.start(context, channelInfo.getChannel_key(), HomeCategoryAdapter.getLocalizedName(channelInfo));
                            AppLogReporter.reportClickEvent(context, null, "home",
                                    "channel", null, channelInfo.getChannel_key(), null);
                        }
                    }
                };
                // Fills the adapter's list after the listener is set, then notifies it before
                // attaching it to the RecyclerView.
                categoryAdapter.channels.clear();
                categoryAdapter.channels.addAll(channelList);
                categoryAdapter.notifyDataSetChanged();
                // A fresh GridLayoutManager and adapter are attached on every bind, so no grid
                // state carries over from the recycled row.
                vipCategoryViewHolder.mRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
                vipCategoryViewHolder.mRecyclerView.setAdapter(categoryAdapter);
                break;

            // The spacer has nothing to bind; its content and size come from setSpacerContent and
            // updateSpacerHeight.
            case 1005:
            default:
                break;
        }
    }

    /**
     * Picks a label in this order: the entry whose location equals ServerUrls.getLocation(), then
     * the entry at "default", then the first entry, else "". Example: with entries en:"Hot" and
     * default:"Popular", location fr gives "Popular" and location en gives "Hot".
     */
    public static String getLocalizedText(ChannelHotLiveInfo entity) {
        if (entity != null && entity.getLang() != null && entity.getLang().size() > 0) {
            // A null or empty location is compared as "".
            String currentLocation = TextUtils.isEmpty(ServerUrls.getLocation()) ? "" : ServerUrls.getLocation();
            String defaultText = null;
            String currentLangText = null;

            for (LanguageInfo langInfo: entity.getLang()) {
                // Each entry's location must be non-null because equals is called on it; when
                // locations repeat, the later entry wins because the loop keeps overwriting.
                if (langInfo.getLocation().equals(currentLocation)) currentLangText = langInfo.getText();
                if (langInfo.getLocation().equals("default")) defaultText = langInfo.getText();
            }

            if (currentLangText != null) return currentLangText;
            if (defaultText != null) return defaultText;
            if (entity.getLang().get(0) != null) return entity.getLang().get(0).getText();
            return "";
        }
        return "";
    }

    @Override
    public final int getItemViewType(int position) {
        // The item's type is also the view type, so it must be one of the values handled in
        // onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * A null list just empties the adapter.
     */
    public final void setItems(List<HomeSectionData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size inclusive, or ArrayList.add throws.
     */
    public final void addItem(HomeSectionData item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public final void addItems(List<HomeSectionData> list) {
        items.addAll(list);
        // The range starts at the old size. Example: 10 items plus 3 new ones gives start 13 − 3 =
        // 10 and count 3.
        notifyItemRangeInserted(items.size() - list.size(), list.size());
    }

    public class LiveViewHolder extends ClickableViewHolder {
        @Bind(R.id.mc)ImageView mCoverView;
        @Bind(R.id.ul) RecommendTagView recommendTagView;
        @Bind(R.id.a2m)TextView introduceTextView;
        @Bind(R.id.a37)TextView likeCountTextView;
        @Bind(R.id.a38)TextView userNameTextView;
        @Bind(R.id.ld)
        ImageView imgLuckydraw;

        @Bind(R.id.a6l) LinearLayout mRecLabel;
        @Bind(R.id.n1) ImageView recIcon;
        @Bind(R.id.a3l) TextView tvLabel;

        LiveViewHolder(View view) {
            super(view, HomeLiveRoomAdapter.this.clickListener);
            ButterKnife.bind(this, view);

            // The lambda reads the adapter's listener at tap time, so a listener set after
            // creation still takes effect.
            view.setOnClickListener((clickedView) -> onItemClick(clickedView));
        }
        private void onItemClick(View view) {
            if (HomeLiveRoomAdapter.this.clickListener != null) {
                HomeLiveRoomAdapter.this.clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Same fields, ids and click handling as LiveViewHolder; only the inflated layout and the
     * bound row type differ.
     */
    public class GameViewHolder extends ClickableViewHolder {
        @Bind(R.id.mc)ImageView mCoverView;
        @Bind(R.id.ul) RecommendTagView recommendTagView;
        @Bind(R.id.a2m)TextView introduceTextView;
        @Bind(R.id.a37)TextView likeCountTextView;
        @Bind(R.id.a38)TextView userNameTextView;
        @Bind(R.id.ld)
        ImageView imgLuckydraw;

        @Bind(R.id.a6l) LinearLayout mRecLabel;
        @Bind(R.id.n1) ImageView recIcon;
        @Bind(R.id.a3l) TextView tvLabel;

        GameViewHolder(View view) {
            super(view, HomeLiveRoomAdapter.this.clickListener);
            ButterKnife.bind(this, view);

            view.setOnClickListener((clickedView) -> onItemClick(clickedView));
        }
        private void onItemClick(View view) {
            if (HomeLiveRoomAdapter.this.clickListener != null) {
                HomeLiveRoomAdapter.this.clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the channel-name text; a tap reports its position through the adapter's current item
     * listener.
     */
    public class HeaderViewHolder extends ClickableViewHolder {

        @Bind(R.id.a2l)TextView mChannelName;

        HeaderViewHolder(View view) {
            super(view, HomeLiveRoomAdapter.this.clickListener);
            ButterKnife.bind(this, view);

            view.setOnClickListener((clickedView) -> this.onItemClick(clickedView));
        }

        private void onItemClick(View view) {
            if (HomeLiveRoomAdapter.this.clickListener != null) {
                HomeLiveRoomAdapter.this.clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * A tap on the row itself goes to the item listener; taps on grid cells use the listener set
     * on the nested HomeCategoryAdapter in onBindViewHolder.
     */
    public class CategoryViewHolder extends ClickableViewHolder {
        @Bind(R.id.w5) RecyclerView mRecyclerView;

        public CategoryViewHolder(View itemView) {
            super(itemView, HomeLiveRoomAdapter.this.clickListener);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener((view) -> onItemClick(view));
        }

        private void onItemClick(View view) {
            if (HomeLiveRoomAdapter.this.clickListener != null) {
                HomeLiveRoomAdapter.this.clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
