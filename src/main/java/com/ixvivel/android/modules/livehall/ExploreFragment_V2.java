/*
 * Builds the explore page as a three-column grid of users, with full-width leading items above
 * them and an optional full-width footer, all filled from bus events. Pull-to-refresh, load-more
 * and the retry button go through RefreshLoadMoreHelper and the presenter. Results arrive in
 * onEvent, where the helper's state decides whether a user page replaces the list, is appended
 * after deduplication, or fills it on first load. Category, country and recommendation events
 * rebuild the adapter's extra items. Clicks reach the adapter's listener, which opens search, a
 * live room, a profile, a category or a country screen and reports most of them. The presenter is
 * created only at the end of onViewCreated, and onLazyLoad sends the first request.
 */
package com.ixvivel.android.modules.livehall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.livehall.adapter.ExploreAdapter_V2;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.modules.search.SearchActivity;
import com.ixvivel.android.protocols.entity.ClusterCountryEntity;
import com.ixvivel.android.protocols.entity.HostCategoryEntity;
import com.ixvivel.android.protocols.entity.HostCategoryList;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.android.protocols.entity.VipRecommendCardResult;
import com.ixvivel.android.protocols.entity.VipRecommendList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseViewHandler;
import tornevel.DisplayUtils;
import tornevel.GridSpacingDecoration;
import tornevel.HostPageData;
import tornevel.LazyFragment;
import tornevel.LiveRoomLauncher;
import tornevel.RefreshContracts;
import tornevel.RefreshLoadMoreHelper;
import tornevel.RefreshPresenter;
import tornevel.AppLogReporter;

/**
 * 探索页
 */
public class ExploreFragment_V2 extends LazyFragment implements RefreshContracts.RefreshView {

    private long lastRequestTime = 0L;

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    ExploreAdapter_V2 adapter;

    /**
     * Holds the dialog returned by the most recent room launch, so onDestroy can dismiss it if it
     * is still showing. Each new launch overwrites it.
     */
    Dialog loadingDialog;

    /**
     * Its headerCount is set from the adapter's leading count before the decoration is attached,
     * and set again on every data change.
     */
    GridSpacingDecoration itemDecoration;
    private RefreshLoadMoreHelper refreshHelper;
    @Override
    public final int getLayoutId() {
        return R.layout.b7;
    }

    @Override
    public final void onValue(Object savedInstanceState) {

    }

    /**
     * Dismisses a room-launch dialog that is still on screen before the fragment is torn down. A
     * dialog that was never created or is already closed is skipped.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onLazyLoad() {
        super.onLazyLoad();
        if (presenter != null) {
            presenter.resetAndRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and its click listener are ready before the recycler view receives the
        // adapter, so the first bound rows already have handlers.
        adapter = new ExploreAdapter_V2(activity);
        adapter.itemListener = new ExploreAdapter_V2.ExploreListener() {
            @Override
            public void onSearchClick() {
                Intent intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
                AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "explore", "search", null, null, null);
            }

            @Override
            public void onVipClick(VipRecommendList.UserInfo user) {
                if(user != null) {
                    loadingDialog = LiveRoomLauncher.enterRoomById(activity, user.user_id);
                }
            }

            @Override
            public void onCategoryClick(HostCategoryEntity categoryEntity) {
                if(categoryEntity != null) {
                    startActivity(ExploreCategoryActivity.createIntent(activity, categoryEntity));
                    AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "explore",
                            categoryEntity.name, "more", null, null);
                }
            }

            @Override
            public void onUserClick(UserEntity user, HostCategoryEntity categoryEntity, int position) {
                if(user != null) {
                    loadingDialog = LiveRoomLauncher.enterRoomByUser(activity, user);
                }
                if(categoryEntity != null && user != null) {
                    AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "explore",
                            categoryEntity.name, null, position + "", user.user_id + "");
                }
            }

            @Override
            public void onCountryClick(ClusterCountryEntity country) {
                if(country != null) {
                    startActivity(ExploreCountryActivity.createIntent(activity, country));
                    AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "explore",
                            "countries", country.location, null, null);
                }
            }

            @Override
            public void onContentClick(List<UserEntity> users, int position, UserEntity user) {
                // A null list or user, or a negative position, is logged and ignored, with no
                // navigation and no report.
                if(users == null || position < 0 || user == null) {
                    Log.d("dq", "onContentHostClick null");
                    return;
                }
                // A live user opens a room with a copy of the whole list and the tapped position.
                // Any other user opens their profile. In both cases the click is reported with the
                // user id as a string.
                if(user.isLiving()) {
                    ArrayList<UserEntity> list = new ArrayList<>(users);
                    loadingDialog = LiveRoomLauncher.enterRoomWithUsers(activity, list, position, 1002, null);
                    Log.d("dq", "startLiveRoomActivityWithDialog " + loadingDialog);
                } else {
                    UserProfileActivity.start((BaseActivity) getActivity(), user.user_id);
                }
                String uid = String.valueOf(user.user_id);
                AppLogReporter.reportClickEvent((BaseActivity) getActivity(), uid, "explore", "new", null, String.valueOf(position), uid);
            }
        };

        // The two-dp gap is converted to pixels for the decoration, which gets the current leading
        // count before it is attached.
        int spacing = DisplayUtils.dpToPx(activity, 2.0F);
        itemDecoration = new GridSpacingDecoration(spacing);
        itemDecoration.headerCount = adapter.getLeadingCount();
        recyclerView.addItemDecoration(itemDecoration);

        // There are three columns. Leading items, and the last position when hasFooter is set,
        // take all 3 spans, while users take 1. With 2 leading items, a footer and 20 items in
        // all, positions 0, 1 and 19 each fill a row, and positions 2 to 18 sit three per row.
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(3);
        // 表格布局
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int headerCount = adapter != null ? adapter.getLeadingCount() : 0;
                if (position < headerCount) {
                    return 3;
                }
                if (adapter.hasFooter && position == adapter.getItemCount() - 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // Keeps the decoration's header count equal to the adapter's leading count whenever the
        // adapter reports a change.
        adapter.dataListener = new ExploreAdapter_V2.DataChangeListener() {
            @Override
            public void onDataChanged() {
                itemDecoration.headerCount = adapter.getLeadingCount();
            }
        };

        // Pull-to-refresh restarts through resetAndRefresh. Reaching the end of the list asks for
        // the next page through refreshPartial.
        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.resetAndRefresh();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.refreshPartial();
            }
        });
        // Load-more starts off, and each successful response sets it again from the page size.
        refreshHelper.setReachedEnd(true);

        // The loading state is shown before the loading layout is attached. onLazyLoad then issues
        // the request that replaces it.
        showLoadingState();
        // loading

        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupRetryView(View contentView) {
                if (contentView == null) {
                    return;
                }
                // The retry button in the error view shows the loading state before reloading.
                View btn = contentView.findViewById(R.id.kh);
                if (btn != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingState();
                            presenter.resetAndRefresh();
                        }
                    });
                }
            }

            @Override
            public void setupEmptyView(View contentView) {
                if (contentView == null) {
                    return;
                }
                // The empty view's text is replaced with a fixed string resource.
                TextView et = (TextView) contentView.findViewById(R.id.fa);
                if (et != null) {
                    et.setText(getResources().getString(R.string.ge));
                }
            }
        });
        // Created after attachLoadingLayout. onRefresh, onLoadMore and the retry click read the field
        // only when they run, so they use this instance.
        presenter = new RefreshPresenter();
    }

    RefreshContracts.RefreshCallbacks presenter;

    @Override
    public final void onEvent(EventWrapper ew) {
        if(ew == null) {
            return;
        }
        switch (ew.getEventCode()) {
            case 45145:
                UserList data = (UserList) ew.getData();
                if (data != null && adapter != null) {
                    // uSize is taken before duplicates are removed, so it measures the page the
                    // server sent, not what gets appended.
                    int uSize = data.models != null ? data.models.size() : 0;
                    // State 256 replaces the list and 257 appends deduplicated users. Any other
                    // state is treated as a first load that shows the content state before filling
                    // the list.
                    if (refreshHelper.state == 256) {
                        refreshHelper.finishRefresh();
                        adapter.setUsers(data.models);
                    } else if (refreshHelper.state == 257) {
                        refreshHelper.resetLoadMore();
                        // remove duplicates
                        List<UserEntity> newList = data.models;
                        if (newList != null && newList.size() != 0) {
                            // Each existing user is compared with every new user, and matches by
                            // user_id are removed from the response list itself. For example, with
                            // ids 1, 2 and 3 on screen and a page of 3, 4 and 5, only 4 and 5 are
                            // appended.
                            for (UserEntity user : adapter.users) {
                                Iterator<UserEntity> itr = newList.iterator();
                                while (itr.hasNext()) {
                                    UserEntity newUser = itr.next();
                                    if (user != null && newUser != null && user.user_id == newUser.user_id) {
                                        itr.remove();
                                    }
                                }
                            }
                            int addedCount = newList.size();
                            if (addedCount > 0) {
                                // New rows start after the leading items and the existing users.
                                // With 4 leading items and 30 users, 2 new users are inserted at
                                // positions 34 and 35.
                                int startPosition = adapter.users.size() + adapter.getLeadingCount();
                                adapter.users.addAll(newList);
                                adapter.notifyItemRangeInserted(startPosition, addedCount);
                            }
                        }
                    } else {
                        showContentState();
                        adapter.setUsers(data.models);
                    }
                    // A full page of 60 keeps load-more on, while fewer, for example 42, marks the
                    // end. The presenter's index advances after every successful response,
                    // whatever the state.
                    refreshHelper.setReachedEnd(uSize < 60);
                    presenter.incrementIndex();
                }
                break;
            case 45146:
                // On failure, state 258 shows the retry state. A failed refresh or load-more stops
                // its spinner and shows a toast from the ApiError, falling back to a fixed string.
                if(refreshHelper.state == 258) {
                    showRetryState();
                } else if(refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    showResultToast((ApiError) ew.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    showResultToast((ApiError) ew.getData(), getString(R.string.ay));
                }

                break;
            case 45165:
                // A non-empty country list becomes the adapter's footer item with status 2, and a
                // null or empty list removes the footer. rebuildItems runs in both cases.
                List<ClusterCountryEntity> countryList = (List<ClusterCountryEntity>) ew.getData();
                if (countryList != null && countryList.size() > 0) {
                    HostPageData countryItem = new HostPageData();
                    countryItem.status = 2;
                    countryItem.countries = countryList;
                    adapter.footerItem = countryItem;
                } else {
                    adapter.footerItem = null;
                }
                adapter.rebuildItems();
                break;
            case 45199:
                // Categories replace extraItems, one status-1 item per category. A null result or
                // null category list leaves the current items and skips rebuildItems, while an
                // empty list clears them.
                HostCategoryList categoryList = (HostCategoryList) ew.getData();
                if(categoryList != null && categoryList.categories != null) {
                    List<HostCategoryEntity> categories = categoryList.categories;
                    adapter.extraItems.clear();
                    if (categories != null && categories.size() > 0) {
                        for (HostCategoryEntity category : categories) {
                            HostPageData categoryItem = new HostPageData();
                            categoryItem.status = 1;
                            categoryItem.category = category;
                            adapter.extraItems.add(categoryItem);
                        }
                    }
                    adapter.rebuildItems();
                }
                break;
            case 45287:
                VipRecommendCardResult result = (VipRecommendCardResult) ew.getData();
                if(result != null) {
                    // A use_result of 0 counts as success and triggers resetAndRefresh. Any other
                    // value does nothing.
                    boolean success = result.use_result == 0;
                    if(success && presenter != null) {
                        presenter.resetAndRefresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEventResumed(EventWrapper eventWrapper) {
        if(eventWrapper == null) {
            return;
        }
        if(eventWrapper.getEventCode() == 45285) {
            VipRecommendList recommendList = (VipRecommendList) eventWrapper.getData();
            if(recommendList != null && recommendList.models != null) {
                List<VipRecommendList.NobleRecommendEntity> nobles = recommendList.models;
                if (nobles != null && nobles.size() > 0) {
                    HostPageData nobleItem = new HostPageData();
                    nobleItem.status = 6;
                    nobleItem.entities = nobles;
                    adapter.recommendItem = nobleItem;
                } else {
                    adapter.recommendItem = null;
                }
                adapter.rebuildItems();
            }
        }
    }
}
