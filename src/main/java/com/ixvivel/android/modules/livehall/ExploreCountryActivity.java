/*
 * Shows a paged two-column grid of popular users for one country, whose display name and location
 * arrive through createIntent. onCreate builds the grid, adapter, refresh helper and loading
 * layout, requests page 1 and may show a one-time country notice. Each request is sent by
 * requestPage with the shared page counter and the country location. The reply comes back as a bus
 * event handled in onBusEventHandled, where the helper's state decides whether the list is
 * replaced or appended. Refresh and retry reset page to 1, and only a successful reply advances
 * it.
 */
package com.ixvivel.android.modules.livehall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.ClusterCountryEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.CountryNameLocalizer;
import tornevel.DisplayUtils;
import tornevel.TwoColumnSpacingDecoration;
import tornevel.LiveRoomLauncher;
import tornevel.RefreshLoadMoreHelper;
import tornevel.ApiError;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpHelper;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ViewHolderHelper;
import tornevel.UserChannelApi;

/**
 * Loads users by location string rather than by id, and passes that location on to the live room
 * launcher as well.
 */
public class ExploreCountryActivity extends BaseActivity {
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;

    BaseListAdapter adapter;
    /**
     * Country notice dialog, kept so onDestroy can dismiss it if it is still open.
     */
    private CommonDialog countryDialog;
    String countryName;
    /**
     * Sent as the request parameter and to the live room launcher. countryName is used only for
     * the title and click reports.
     */
    String countryLocation;
    /**
     * Page number for the next request. It starts at 1 and is advanced after each successful
     * reply.
     */
    int page = 1;
    private RefreshLoadMoreHelper refreshHelper;
    private int itemSpacing;
    int itemHeight;
    Dialog liveDialog;

    public static Intent createIntent(Context start, ClusterCountryEntity country) {
        // Returns null unless the country has both a non-empty name and a non-empty location, so
        // neither extra is ever missing in an intent built here.
        if (country == null || !StringUtils.isNotEmpty(country.name) || !StringUtils.isNotEmpty(country.location)) return null;
        Intent intent = new Intent(start, ExploreCountryActivity.class);
        intent.putExtra("COUNTRY_NAME", country.name);
        intent.putExtra("COUNTRY_LOCATION", country.location);
        return intent;
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so neither is left showing once the
        // activity ends.
        if (liveDialog != null && liveDialog.isShowing()) {
            liveDialog.dismiss();
        }
        if (countryDialog != null && countryDialog.isShowing()) {
            countryDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemSpacing = DisplayUtils.dpToPx(activityContext, 2.0F);
        // Cell height is (screen width - spacing) / 2 with integer division. For example, 720 px
        // and 4 px give 358 px.
        itemHeight = (DisplayUtils.getScreenWidth(this)-itemSpacing)/2;
        Intent intent = getIntent();
        countryName = intent.getStringExtra("COUNTRY_NAME");
        countryLocation = intent.getStringExtra("COUNTRY_LOCATION");
        setTitle(CountryNameLocalizer.getLocalizedName(this, countryName));

        recyclerView.addItemDecoration(new TwoColumnSpacingDecoration(DisplayUtils.dpToPx(activityContext, 2.0F)));
        // The two columns match the halving used for itemHeight.
        recyclerView.setLayoutManager(new WrapGridLayoutManager(2));
        adapter = new BaseListAdapter(activityContext) {
            @Override public final int getItemLayoutId() { return R.layout.b8; }

            @Override
            public final void bind(ViewHolderHelper holder, Object data, int position) {
                UserEntity item = (UserEntity) data;
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // The height is set on each bind, before the null check, so every recycled cell
                // keeps the computed size.
                lp.height = itemHeight;
                holder.itemView.setLayoutParams(lp);
                if (item != null) {
                    ImageView view = (ImageView)holder.getView(R.id.a4p);
                    SdkManager.getService().loadImage(ServerUrls.toImageUrl(item.pic), view, R.drawable.mi);
                    holder.setText(R.id.a59, item.loginname);
                    if (item.isLiving()) {
                        holder.setVisible(R.id.live_state_img, true);
                    } else {
                        holder.setVisible(R.id.live_state_img, false);
                    }

                    // The payment marker is shown only when isPayment is true.
                    holder.setVisible(R.id.mx, item.isPayment());
                }
            }
        };
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {

            @Override
            public final void onItemClick(int position) {
                ArrayList<UserEntity> items = (ArrayList<UserEntity>)adapter.getItems();
                // Ignores click positions outside the current list, such as a stale position after
                // the list was replaced.
                if (items != null && position >= 0 && position < items.size()) {
                    UserEntity item = items.get(position);
                    if (item != null) {
                        if (item.isLiving()) {
                            // Passes the full list, the clicked index and the country location,
                            // and stores the returned dialog for onDestroy.
                            liveDialog = LiveRoomLauncher.enterRoomWithUsers(activityContext, items
                                    , position, 1002, countryLocation);
                            String userId = String.valueOf(item.user_id);
                            // Logs the click under "countries" with the country name and the
                            // clicked position.
                            AppLogReporter.reportClickEvent(ExploreCountryActivity.this, userId, "explore",
                                    "countries", countryName, String.valueOf(position), userId);
                        } else {
                            // A user who is not live opens the profile screen instead.
                            UserProfileActivity.start(ExploreCountryActivity.this, item.user_id);
                        }
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);

        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull-to-refresh restarts from page 1.
                page = 1;
                requestPage();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public final void onLoadMore() {
                // Load-more reuses page, which a successful reply has already moved to the next
                // page.
                requestPage();
            }
        });
        // Treated as at the end until the first reply sets this from its size.
        refreshHelper.setReachedEnd(true);

        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public final void setupRetryView(View customView) {
                if (customView != null) {
                    View rty = customView.findViewById(R.id.kh);
                    if (rty != null) {
                        rty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // The retry button shows loading and reloads from page 1.
                                showLoadingState();
                                page = 1;
                                requestPage();
                            }
                        });
                    }
                }
            }

            @Override
            public final void setupEmptyView(View customView) {
                if (customView != null) {
                    TextView title = (TextView) customView.findViewById(R.id.fa);
                    if (title != null) {
                        title.setText(getResources().getString(R.string.ge));
                    }
                }
            }

        });

        // Starts the first load. Its reply takes the last branch of onBusEventHandled, which
        // switches to content.
        showLoadingState();
        requestPage();

        // Shown once to users in Indonesia who open another country
        if (StringUtils.isNotEmpty(countryLocation) && !"Indonesia".equals(countryLocation)
                && "Indonesia".equals(ServerUrls.getCurrentCountry())) {
            // Shown only while the stored flag is still false, and the flag is written straight
            // after showing, so each install sees the notice once.
            if (!(Boolean) SpHelper.getPreference(this, "HAS_LOCAL_CUSTOM_ALERT_SHOWN", Boolean.FALSE) && countryDialog == null) {
                CommonDialog countryDialog = CommonDialog.create(this)
                        .setTitleText(getString(R.string.cc))
                        .setMessage(getString(R.string.ga))
                        .setConfirmText(getString(R.string.g_));
                countryDialog.show();
                // The local dialog is copied into the field so onDestroy can dismiss it. It is not
                // cancelable, so only its confirm button closes it.
                this.countryDialog = countryDialog;
                this.countryDialog.setCancelable(false);
                SpHelper.putPreference(this, "HAS_LOCAL_CUSTOM_ALERT_SHOWN", Boolean.TRUE);
            }
        }
    }

    @Override public final int getLayoutResId() {
        return R.layout.b5;
    }

    final void requestPage() {
        // Sends the request without waiting. The users come back as event 45169, or failure as
        // 45170, handled below.
        new UserChannelApi().getLocationHotUsers(page, countryLocation);
    }

    @Override
    public final void onBusEventHandled(EventWrapper event) {
        switch (event.getEventCode()) {
            // Users of the country loaded
            case 45169: {
                UserList response = (UserList)event.getData();
                int itemCount = 0;
                // A null models list is treated as zero users.
                if (response.models != null) {
                    itemCount = response.models.size();
                }

                // In state 256 the response replaces the list, and in state 257 it is appended.
                // Any other state switches to the content state and then replaces the list.
                if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    adapter.setItems(response.models);
                    // An empty refresh reply switches to the empty state.
                    if (itemCount == 0)
                        showEmptyState();
                } else if (refreshHelper.state == 257) {
                    refreshHelper.resetLoadMore();
                    List<UserEntity> appendItems = response.models;
                    if (appendItems != null && appendItems.size() != 0) {
                        // Skip users that are already in the list
                        ArrayList<UserEntity> items = (ArrayList<UserEntity>)adapter.getItems();
                        // Removes from the incoming list every user whose user_id is already
                        // shown. For example, shown 3 and 4 with incoming 4 and 8 append only 8.
                        for (UserEntity item : items) {
                            Iterator<UserEntity> itemIt = appendItems.iterator();
                            while (itemIt.hasNext()) {
                                UserEntity appendItem = itemIt.next();
                                if (appendItem.user_id == item.user_id)
                                    itemIt.remove();
                            }
                        }
                        // When all incoming users were duplicates nothing is added, yet page still
                        // advances.
                        if (appendItems.size() > 0)
                            adapter.addItems(appendItems);
                    }
                } else {
                    showContentState();
                    adapter.setItems(response.models);
                    if (itemCount == 0)
                        showEmptyState();
                }

                // Incremented after each successful reply, whatever branch ran.
                ++page;
                // Fewer than 60 users marks the last page, counted before duplicates were removed.
                // For example, 60 keeps load-more on and 12 turns it off.
                refreshHelper.setReachedEnd(itemCount < 60);
            } break;

            // Loading the users of the country failed
            case 45170: {
                // 258 shows the retry state, 256 ends the refresh, and any other state ends the
                // load-more. The last two also show a toast.
                if (refreshHelper.state == 258) {
                    // The retry state alone is shown, with no toast.
                    showRetryState();
                } else if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    // Shows the error's message, or this string as the fallback, after ending the
                    // refresh.
                    showToastWithFallback((ApiError) event.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    // Load-more failures use a different fallback string, and page stays put so
                    // the same page is asked for next time.
                    showToastWithFallback((ApiError) event.getData(), getString(R.string.ay));
                }
            } break;
        }
    }
}
