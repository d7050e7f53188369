/*
 * Feeds the explore page's RecyclerView. The list is a leading run of section rows held in items,
 * then a flat grid of users, then an optional footer. Each HostPageData's status picks the view
 * type, and onCreateViewHolder and onBindViewHolder turn it into one of the nested holders. The
 * country, category and VIP holders each run their own BaseListAdapter grid. Every click is
 * forwarded to itemListener. Callers fill extraItems, recommendItem and footerItem and then call
 * rebuildItems, while setUsers replaces the user tail; both refresh the whole data set.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.content.Context;
import android.supportn.v7.widget.WrapGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.DrawableCenterTextView;
import com.ixvivel.android.modules.livehall.view.ExploreGridLayoutManager;
import com.ixvivel.android.protocols.entity.ClusterCountryEntity;
import com.ixvivel.android.protocols.entity.HostCategoryEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.VipRecommendList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseListAdapter;
import tornevel.DisplayUtils;
import tornevel.GridSpacingDecoration;
import tornevel.HostPageData;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.StringUtils;
import tornevel.ViewHolderHelper;

public final class ExploreAdapter_V2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating, dp conversion, string lookups and the nested adapters.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * The leading rows occupy adapter positions 0 to items.size()-1. The constructor starts this
     * list with the search and title rows only.
     */
    public List<HostPageData> items = new ArrayList<>();
    /**
     * 2dp in pixels. It is subtracted twice from the screen width when columnWidth is computed.
     */
    private int spacing;
    private HostPageData titleItem;
    /**
     * Placed just before the title row by rebuildItems when it is non-null.
     */
    public HostPageData footerItem;
    public HostPageData recommendItem;
    /**
     * Status 0 row. It is put first both by the constructor and by rebuildItems.
     */
    private HostPageData searchItem;
    /**
     * Users fill the positions after items. User i sits at adapter position items.size()+i.
     */
    public List<UserEntity> users = new ArrayList<>();
    int screenWidth = 0;
    /**
     * Height given to each user cell. For example, a 1080px screen at density 3 gives spacing 6,
     * so the height is (1080-12)/3 = 356px.
     */
    int columnWidth = 0;
    /**
     * When true, one extra position after the last user reports view type 5.
     */
    public boolean hasFooter = false;
    /**
     * Called by rebuildItems before it notifies the RecyclerView.
     */
    public DataChangeListener dataListener = null;
    /**
     * Rows inserted right after the search row on each rebuildItems call.
     */
    public List<HostPageData> extraItems = new ArrayList<>();
    /**
     * While null, every click handler in this adapter does nothing.
     */
    public ExploreListener itemListener = null;

    public interface DataChangeListener {
        void onDataChanged();
    }

    public interface ExploreListener {
        void onSearchClick();

        void onCountryClick(ClusterCountryEntity clusterCountryEntity);

        void onCategoryClick(HostCategoryEntity categoryEntity);

        /**
         * position is the index inside the category's preview grid, not an adapter position.
         */
        void onUserClick(UserEntity userEntity, HostCategoryEntity categoryEntity, int position);

        void onVipClick(VipRecommendList.UserInfo userInfo);

        /**
         * position is the index into users, so users.get(position) is userEntity.
         */
        void onContentClick(List<UserEntity> users, int position, UserEntity userEntity);
    }

    /**
     * Has no bound views. onBindViewHolder only gives it a 40dp height.
     */
    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * A section header plus a three-column grid of countries. onBindViewHolder sets the grid's
     * contents and the row height.
     */
    public class CountriesViewHolder extends RecyclerView.ViewHolder {
        BaseListAdapter<ClusterCountryEntity> countryAdapter;
        @Bind(R.id.kg)
        ImageView iconImage;
        @Bind(R.id.rf)
        TextView moreText;
        @Bind(R.id.um)
        RecyclerView recyclerView;
        @Bind(R.id.vt)
        LinearLayout rootLayout;
        @Bind(R.id.title_text)
        TextView titleText;

        CountriesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.countryAdapter = new BaseListAdapter<ClusterCountryEntity>(ExploreAdapter_V2.this.context) {
                @Override
                public final int getItemLayoutId() {
                    return R.layout.b6;
                }

                @Override
                public final void bind(ViewHolderHelper viewHolderHelper, ClusterCountryEntity country, int position) {
                    if (country != null) {
                        if (StringUtils.isNotEmpty(country.name) && StringUtils.isNotEmpty(country.location)) {
                            viewHolderHelper.setVisible(R.id.explore_country_item, true);
                            Context ctx = ExploreAdapter_V2.this.context;
                            String name = country.name;
                            // Known countries get a localized label, some with a flag image in front
                            SpanBuilder spanBuilder = new SpanBuilder();
                            // Names are matched ignoring case, and "Russia" and "Russian" share
                            // one string. Any other name is shown exactly as received.
                            if ("Indonesia".equalsIgnoreCase(name)) {
                                spanBuilder.appendImage("[FLAG]", SpanUtils.createDrawableSpanScaled(ctx, R.drawable.ns));
                                spanBuilder.append(" ");
                                spanBuilder.append(ctx.getResources().getString(R.string.bg));
                            } else if ("Thailand".equalsIgnoreCase(name)) {
                                spanBuilder.append(ctx.getResources().getString(R.string.dd));
                            } else if ("Malaysia".equalsIgnoreCase(name)) {
                                spanBuilder.append(ctx.getResources().getString(R.string.bt));
                            } else if ("Turkey".equalsIgnoreCase(name)) {
                                spanBuilder.appendImage("[FLAG]", SpanUtils.createDrawableSpanScaled(ctx, R.drawable.nt));
                                spanBuilder.append(" ");
                                spanBuilder.append(ctx.getResources().getString(R.string.dk));
                            } else if ("Russia".equalsIgnoreCase(name) || "Russian".equalsIgnoreCase(name)) {
                                spanBuilder.append(ctx.getResources().getString(R.string.d0));
                            } else if ("Vietnam".equalsIgnoreCase(name)) {
                                spanBuilder.append(ctx.getResources().getString(R.string.dy));
                            } else {
                                spanBuilder.append(name);
                            }
                            viewHolderHelper.setText(R.id.explore_country_item, spanBuilder);
                            // Returns so the hide-and-clear steps below run only for incomplete
                            // entries.
                            return;
                        }
                        viewHolderHelper.setVisible(R.id.explore_country_item, false);
                        viewHolderHelper.setText(R.id.explore_country_item, "");
                    }
                }
            };
            this.countryAdapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    if (ExploreAdapter_V2.this.itemListener != null) {
                        ExploreAdapter_V2.this.itemListener.onCountryClick(CountriesViewHolder.this.countryAdapter.getItem(position));
                    }
                }
            };
            // The 10dp gap matches the 10dp row gap that onBindViewHolder adds when sizing this
            // row.
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(ExploreAdapter_V2.this.context, 10.0f)));
            this.recyclerView.setLayoutManager(new WrapGridLayoutManager(3));
            this.recyclerView.setAdapter(this.countryAdapter);
        }
    }

    /**
     * A category header, a "more" link and a three-column grid showing at most three hosts.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind. The user-click and "more" listeners read it at click time, so they
         * report the category currently shown.
         */
        HostCategoryEntity category;
        @Bind(R.id.kg)
        ImageView iconImage;
        @Bind(R.id.rf)
        TextView moreText;
        @Bind(R.id.um)
        RecyclerView recyclerView;
        @Bind(R.id.title_text)
        TextView titleText;
        BaseListAdapter<UserEntity> userAdapter;

        CategoriesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.userAdapter = new BaseListAdapter<UserEntity>(ExploreAdapter_V2.this.context) {
                @Override
                public final int getItemLayoutId() {
                    return R.layout.b9;
                }

                @Override
                public final void bind(ViewHolderHelper viewHolderHelper, UserEntity user, int position) {
                    if (user != null) {
                        ImageView imageView = viewHolderHelper.getView(R.id.a4p);
                        // Requests a 320x320 version of the picture, with a placeholder shown
                        // until it loads.
                        SdkManager.getService().loadImage(ServerUrls.buildResizedImageUrl(user.pic, 320, 320), imageView, R.drawable.mi);
                        viewHolderHelper.setText(R.id.a59, user.loginname);
                        viewHolderHelper.setVisible(R.id.live_state_img, user.isLiving());
                    }
                }
            };
            this.userAdapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    if (ExploreAdapter_V2.this.itemListener != null) {
                        // userAdapter holds at most three preview hosts, so position here is 0 to
                        // 2.
                        ExploreAdapter_V2.this.itemListener.onUserClick(CategoriesViewHolder.this.userAdapter.getItem(position), CategoriesViewHolder.this.category, position);
                    }
                }
            };
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(ExploreAdapter_V2.this.context, 1.0f)));
            this.recyclerView.setLayoutManager(new WrapGridLayoutManager(3));
            this.recyclerView.setAdapter(this.userAdapter);
        }
    }

    /**
     * One cell of the flat user grid. onBindViewHolder sets entity and position before the cell
     * can be clicked.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        UserEntity entity;
        @Bind(R.id.mx)
        ImageView iv_pay_room_status;
        @Bind(R.id.live_state_img)
        ImageView liveStateImg;
        @Bind(R.id.a59)
        TextView nickNameText;
        /**
         * Index into users, not the adapter position.
         */
        int position;
        @Bind(R.id.a4p)
        ImageView userImageView;

        ContentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The whole cell is clickable, not just the avatar.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (ExploreAdapter_V2.this.itemListener != null) {
                        ExploreAdapter_V2.this.itemListener.onContentClick(ExploreAdapter_V2.this.users, ContentViewHolder.this.position, ContentViewHolder.this.entity);
                    }
                }
            });
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.search_btn)
        DrawableCenterTextView searchBtn;

        SearchViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (ExploreAdapter_V2.this.itemListener != null) {
                        ExploreAdapter_V2.this.itemListener.onSearchClick();
                    }
                }
            });
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title_text)
        TextView titleText;

        TitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A nested grid of VIP recommendations. Each item is 90% of half the screen width, and the
     * gaps are 5% of it.
     */
    public class VIPRecommendViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.w9)
        RecyclerView rvRecommends;
        BaseListAdapter<VipRecommendList.NobleRecommendEntity> vipAdapter;
        /**
         * Set in onBindViewHolder when the row has more than two entries.
         */
        boolean hasMoreThanTwo = false;

        VIPRecommendViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Computed once per holder and captured by the item binder and the decoration. A
            // 1080px screen gives 540, so items are 486px wide with 27px spacing.
            int halfScreen = DisplayUtils.getScreenWidth(ExploreAdapter_V2.this.context.getApplicationContext()) / 2;
            this.vipAdapter = new BaseListAdapter<VipRecommendList.NobleRecommendEntity>(ExploreAdapter_V2.this.context) {
                @Override
                public final int getItemLayoutId() {
                    return R.layout.bd;
                }

                @Override
                public final void bind(ViewHolderHelper viewHolderHelper, VipRecommendList.NobleRecommendEntity recommend, int position) {
                    if (recommend != null) {
                        ViewGroup.LayoutParams layoutParams = viewHolderHelper.itemView.getLayoutParams();
                        layoutParams.width = (int) (halfScreen * 0.9d);
                        // Padding is cleared so the fixed width alone decides the item size.
                        viewHolderHelper.itemView.setPadding(0, 0, 0, 0);
                        viewHolderHelper.itemView.setLayoutParams(layoutParams);
                        ImageView imageView = viewHolderHelper.getView(R.id.avatar);
                        SdkManager.getService().loadImage(ServerUrls.buildResizedImageUrl(recommend.anchor_info.pic, 400, 400), imageView, R.drawable.mi);
                        viewHolderHelper.setText(R.id.nickname, recommend.anchor_info.loginname);
                        // An empty room name clears the field.
                        if (StringUtils.isNotEmpty(recommend.anchor_info.room_name)) {
                            viewHolderHelper.setText(R.id.room_name, recommend.anchor_info.room_name);
                        } else {
                            viewHolderHelper.setText(R.id.room_name, "");
                        }
                    }
                }
            };
            this.vipAdapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    // The entity's anchor_info is passed on, not the entity itself.
                    VipRecommendList.NobleRecommendEntity item = VIPRecommendViewHolder.this.vipAdapter.getItem(position);
                    if (ExploreAdapter_V2.this.itemListener != null) {
                        ExploreAdapter_V2.this.itemListener.onVipClick(item.anchor_info);
                    }
                }
            };
            this.rvRecommends.addItemDecoration(new GridSpacingDecoration((int) (halfScreen * 0.05d)));
            ExploreGridLayoutManager exploreGridLayoutManager = new ExploreGridLayoutManager();
            // Turns scrolling on for the nested grid of this row.
            exploreGridLayoutManager.scrollEnabled = true;
            this.rvRecommends.setLayoutManager(exploreGridLayoutManager);
            this.rvRecommends.setAdapter(this.vipAdapter);
        }
    }

    /**
     * Starts with just the search and title rows, so the page shows both before any data arrives.
     */
    public ExploreAdapter_V2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.spacing = DisplayUtils.dpToPx(context, 2.0f);
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.columnWidth = (this.screenWidth - (this.spacing * 2)) / 3;
        HostPageData searchRow = new HostPageData();
        searchRow.status = 0;
        this.searchItem = searchRow;
        String title = this.context.getString(R.string.gb);
        HostPageData titleRow = new HostPageData();
        // Status 3 makes this a title row. Its text is stored in countryName, which the title bind
        // reads.
        titleRow.status = 3;
        titleRow.countryName = title;
        this.titleItem = titleRow;
        this.items.add(this.searchItem);
        this.items.add(this.titleItem);
    }

    /**
     * Leading positions return their row's status. Past the rows, the last position is the footer
     * (5) when hasFooter is true, and every other position is a user cell (4). Example: 2 rows, 9
     * users and a footer give a count of 12, so position 11 returns 5 and position 5 returns 4.
     */
    @Override
    public final int getItemViewType(int position) {
        if (position < this.items.size()) {
            return this.items.get(position).status;
        }
        if (this.hasFooter && position == getItemCount() - 1) {
            return 5;
        }
        return 4;
    }

    @Override
    public final int getItemCount() {
        if (this.hasFooter) {
            return this.items.size() + this.users.size() + 1;
        }
        return this.items.size() + this.users.size();
    }

    /**
     * The number of rows before the first user. The grid position of users.get(i) is this value
     * plus i.
     */
    public final int getLeadingCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        switch (viewType) {
            case 0:
                itemView = this.inflater.inflate(R.layout.b_, viewGroup, false);
                return new SearchViewHolder(itemView);
            case 1:
                itemView = this.inflater.inflate(R.layout.b4, viewGroup, false);
                return new CategoriesViewHolder(itemView);
            case 2:
                itemView = this.inflater.inflate(R.layout.b4, viewGroup, false);
                return new CountriesViewHolder(itemView);
            case 3:
                itemView = this.inflater.inflate(R.layout.ba, viewGroup, false);
                return new TitleViewHolder(itemView);
            case 5:
                itemView = this.inflater.inflate(R.layout.y, viewGroup, false);
                return new FooterViewHolder(itemView);
            case 6:
                itemView = this.inflater.inflate(R.layout.bd, viewGroup, false);
                return new VIPRecommendViewHolder(itemView);
            default:
                itemView = this.inflater.inflate(R.layout.b9, viewGroup, false);
                return new ContentViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HostPageData hostPageData = null;
        UserEntity userEntity;
        if (position < this.items.size()) {
            if (position >= 0 && position < this.items.size()) {
                hostPageData = this.items.get(position);
            }
            if (hostPageData != null) {
                ViewGroup.LayoutParams layoutParams;
                // Each branch needs both the row's status and the holder class to match. If they
                // differ, the holder is left as it was.
                if (hostPageData.status == 0 && (viewHolder instanceof SearchViewHolder)) {
                    SearchViewHolder searchViewHolder = (SearchViewHolder) viewHolder;
                    layoutParams = searchViewHolder.itemView.getLayoutParams();
                    layoutParams.height = DisplayUtils.dpToPx(this.context, 50.0f);
                    searchViewHolder.itemView.setLayoutParams(layoutParams);
                } else if (hostPageData.status == 6 && (viewHolder instanceof VIPRecommendViewHolder)) {
                    VIPRecommendViewHolder vipViewHolder = (VIPRecommendViewHolder) viewHolder;
                    // A VIP row with no entities returns before any sizing or data is set.
                    if (hostPageData == null || hostPageData.entities == null || hostPageData.entities.size() <= 0 || vipViewHolder.itemView == null) {
                        return;
                    }
                    layoutParams = vipViewHolder.itemView.getLayoutParams();
                    // The row is half the screen width tall, which fits the nested items sized
                    // from the same half-width.
                    layoutParams.height = DisplayUtils.getScreenWidth(this.context.getApplicationContext()) / 2;
                    vipViewHolder.itemView.setLayoutParams(layoutParams);
                    vipViewHolder.hasMoreThanTwo = hostPageData.entities.size() > 2;
                    // A single recommendation gets a different background from rows with two or
                    // more.
                    if (hostPageData.entities.size() == 1) {
                        vipViewHolder.itemView.setBackgroundResource(R.drawable.q9);
                    } else {
                        vipViewHolder.itemView.setBackgroundResource(R.drawable.q8);
                    }
                    if (vipViewHolder.vipAdapter != null) {
                        vipViewHolder.vipAdapter.setItems(hostPageData.entities);
                    }
                } else if (hostPageData.status == 1 && (viewHolder instanceof CategoriesViewHolder)) {
                    CategoriesViewHolder categoriesViewHolder = (CategoriesViewHolder) viewHolder;
                    if (hostPageData.category != null) {
                        layoutParams = categoriesViewHolder.itemView.getLayoutParams();
                        // Enough height for one row of three square-ish cells plus 40dp for the
                        // header.
                        layoutParams.height = (this.screenWidth / 3) + DisplayUtils.dpToPx(this.context, 40.0f);
                        categoriesViewHolder.itemView.setLayoutParams(layoutParams);
                        categoriesViewHolder.category = hostPageData.category;
                        categoriesViewHolder.iconImage.setImageResource(R.drawable.i5);
                        categoriesViewHolder.titleText.setText(categoriesViewHolder.category.name);
                        // The link depends on the category's hosts_num count, not on the size of
                        // the hosts list.
                        categoriesViewHolder.moreText.setVisibility(hostPageData.category.hosts_num > 3 ? View.VISIBLE : View.GONE);
                        // A new listener is set on every bind. It reads holder.category, so it
                        // follows whichever category is bound now.
                        categoriesViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                if (ExploreAdapter_V2.this.itemListener != null) {
                                    ExploreAdapter_V2.this.itemListener.onCategoryClick(categoriesViewHolder.category);
                                }
                            }
                        });
                        // The preview is capped at the first three hosts. A list of three or fewer
                        // is passed as it is.
                        if (categoriesViewHolder.category.hosts.size() > 3) {
                            List<UserEntity> previewHosts = new ArrayList<>();
                            for (int index = 0; index < 3; index++) {
                                previewHosts.add(categoriesViewHolder.category.hosts.get(index));
                            }
                            categoriesViewHolder.userAdapter.setItems(previewHosts);
                        } else {
                            categoriesViewHolder.userAdapter.setItems(categoriesViewHolder.category.hosts);
                        }
                    }
                } else if (hostPageData.status == 2 && (viewHolder instanceof CountriesViewHolder)) {
                    CountriesViewHolder countriesViewHolder = (CountriesViewHolder) viewHolder;
                    if (hostPageData.countries != null) {
                        // Rows is the country count divided by three, rounded up. For 7 countries
                        // that is 3 rows, so the height is 2×10dp gaps + 40dp header + 3×30dp rows
                        // = 150dp.
                        int rows = (hostPageData.countries.size() + 2) / 3;
                        int height = (((rows - 1) * DisplayUtils.dpToPx(this.context, 10.0f)) + DisplayUtils.dpToPx(this.context, 40.0f)) + (DisplayUtils.dpToPx(this.context, 30.0f) * rows);
                        layoutParams = countriesViewHolder.itemView.getLayoutParams();
                        layoutParams.height = height;
                        countriesViewHolder.itemView.setLayoutParams(layoutParams);
                        if (hostPageData.countries != null) {
                            countriesViewHolder.iconImage.setImageResource(R.drawable.i4);
                            countriesViewHolder.titleText.setText(this.context.getString(R.string.ak));
                            // The country section never shows the "more" link.
                            countriesViewHolder.moreText.setVisibility(View.GONE);
                            countriesViewHolder.countryAdapter.setItems(hostPageData.countries);
                        }
                    }
                } else if (hostPageData.status == 3 && (viewHolder instanceof TitleViewHolder)) {
                    TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                    layoutParams = titleViewHolder.itemView.getLayoutParams();
                    layoutParams.height = DisplayUtils.dpToPx(this.context, 40.0f);
                    titleViewHolder.itemView.setLayoutParams(layoutParams);
                    // An empty countryName leaves whatever text the view already holds.
                    if (!TextUtils.isEmpty(hostPageData.countryName)) {
                        titleViewHolder.titleText.setText(hostPageData.countryName);
                    }
                } else if (hostPageData.status == 5 && (viewHolder instanceof FooterViewHolder)) {
                    FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
                    layoutParams = footerViewHolder.itemView.getLayoutParams();
                    layoutParams.height = DisplayUtils.dpToPx(this.context, 40.0f);
                    footerViewHolder.itemView.setLayoutParams(layoutParams);
                }
            }
            return;
        }
        // Turns the adapter position into an index into users.
        int userIndex = position - this.items.size();
        // The footer position, which is one past the last user, gets a null entity. That skips all
        // binding, including the cast below.
        if (userIndex < 0 || userIndex >= this.users.size()) {
            userEntity = null;
        } else {
            userEntity = this.users.get(userIndex);
        }
        if (userEntity != null) {
            // User positions return type 4 and so always get a ContentViewHolder, which makes this
            // cast hold.
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = contentViewHolder.itemView.getLayoutParams();
            layoutParams.height = this.columnWidth;
            contentViewHolder.itemView.setLayoutParams(layoutParams);
            contentViewHolder.position = userIndex;
            contentViewHolder.entity = userEntity;
            if (userEntity != null) {
                SdkManager.getService().loadImage(ServerUrls.buildResizedImageUrl(userEntity.pic, 320, 320), contentViewHolder.userImageView, R.drawable.mi);
                contentViewHolder.nickNameText.setText(userEntity.loginname);
                // 0 and 8 are View.VISIBLE and View.GONE.
                contentViewHolder.liveStateImg.setVisibility(userEntity.isLiving() ? 0 : 8);
                contentViewHolder.iv_pay_room_status.setVisibility(userEntity.isPayment() ? 0 : 8);
            }
        }
    }

    /**
     * Copies the given users into this adapter's own list and redraws everything.
     */
    public final void setUsers(List<UserEntity> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the leading rows in a fixed order: search, extraItems, recommendItem, footerItem,
     * and finally title. Null or empty parts are skipped. dataListener hears about the change
     * before the RecyclerView is notified.
     */
    public final void rebuildItems() {
        this.items.clear();
        this.items.add(this.searchItem);
        if (this.extraItems.size() > 0) {
            this.items.addAll(this.extraItems);
        }
        if (this.recommendItem != null) {
            this.items.add(this.recommendItem);
        }
        if (this.footerItem != null) {
            this.items.add(this.footerItem);
        }
        this.items.add(this.titleItem);
        if (this.dataListener != null) {
            this.dataListener.onDataChanged();
        }
        notifyDataSetChanged();
    }
}
