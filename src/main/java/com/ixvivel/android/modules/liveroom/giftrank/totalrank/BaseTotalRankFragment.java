/*
 * Shows a gift ranking list with a daily and a weekly tab, while subclasses supply the requests,
 * event codes and hint strings. A tab touch, pull-to-refresh or the retry button resets page to 1
 * and calls requestCurrentTab, which passes page to requestDailyRank or requestWeeklyRank
 * according to tabType. Results come back through onEventResumed, which matches them against the
 * current tab's success and error codes. On success it fills the adapter, advances page and tells
 * the refresh helper whether more can load. The active flag is set on lazy load or when visible
 * and cleared when hidden, and it gates refreshUserRankView.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.EventWrapper;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import com.ixvivel.android.modules.liveroom.giftrank.UiRankEntity;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.sdk.R;

import java.util.List;

import tornevel.ApiError;
import tornevel.BaseViewHandler;
import tornevel.BoldStyleSpan;
import tornevel.GiftItemMarker;
import tornevel.LazyFragment;
import tornevel.LinearDividerDecoration;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.UserRankAdapter;
import tornevel.UserSession;

/**
 * Subclasses provide the per-tab codes, hints and load and request methods; this class owns the
 * views, paging state and event handling.
 */
public abstract class BaseTotalRankFragment extends LazyFragment {
    /** The hosting rank screen, set before the fragment is attached. */
    public GiftItemMarker parent;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.a2d)
    TextView tvDaily;
    @Bind(R.id.a4d)
    TextView tvWeekly;
    @Bind(R.id.vr)
    View root;
    private UserRankAdapter adapter;
    private RefreshLoadMoreHelper refreshHelper;

    private UiRankEntity userRank;

    private WrapLinearLayoutManager layoutManager;
    /**
     * True from onLazyLoad or onVisible until onInvisible; refreshUserRankView returns at once
     * while it is false.
     */
    boolean active = false;

    // 1: daily tab, 2: weekly tab
    private int tabType = 1;

    /**
     * The next page to request. It is reset to 1 on tab switch, refresh and retry, and incremented
     * after each success event for the current tab.
     */
    int page = 1;
    private int lastDailyRequestId = -1;
    private int lastWeeklyRequestId = -1;
    /**
     * refreshUserRankView stops early while this is null.
     */
    GiftItemMarker dataSource;

    /**
     * Posted with a 100 ms delay from onLazyLoad and onVisible; onDestroy removes it if it has not
     * yet run.
     */
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            refreshUserRankView();
        }
    };

    /**
     * onEventResumed compares incoming events with this code only while the daily tab is current;
     * the other three codes work the same way for their tab.
     */
    public abstract int getDailyEventCode();

    public abstract int getWeeklyEventCode();

    public abstract int getDailyErrorEventCode();

    public abstract int getWeeklyErrorEventCode();

    public abstract String getDailyRankHint();

    public abstract String getWeeklyRankHint();

    /**
     * Called by loadCurrentTab when the fragment becomes visible or when a tab is touched.
     */
    public abstract void loadDailyData();

    public abstract void loadWeeklyData();

    /**
     * Called by requestCurrentTab with the current page field, which starts at 1.
     */
    protected abstract void requestDailyRank(int page);

    protected abstract void requestWeeklyRank(int page);

    @Override
    public final int getLayoutId() {
        return R.layout.g8;
    }

    @Override
    public final void onLazyLoad() {
        super.onLazyLoad();
        active = true;
        // Before binding, recyclerView is null, and then only the tab load runs.
        if (recyclerView != null)
            recyclerView.postDelayed(scrollCheckTask, 100);
        loadCurrentTab();
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        active = true;
        if (recyclerView != null)
            recyclerView.postDelayed(scrollCheckTask, 100);
        loadCurrentTab();
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
        // Once active is false, pending and scroll-triggered calls to refreshUserRankView return
        // without effect.
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onEventResumed dereferences adapter and refreshHelper, so both are created here before
        // switchTab(1) at the end issues the first request.
        adapter = new UserRankAdapter(activity);
        adapter.itemClickListener = new UserRankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UiRankEntity user) {
                // A tap on a row opens that user's profile; a null entry is ignored.
                if (user != null) {
                    UserProfileActivity.start(activity, user.user_id);
                }
            }
        };
        recyclerView.addItemDecoration(new LinearDividerDecoration(activity, LinearLayoutManager.VERTICAL));
        layoutManager = new WrapLinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step rechecks the user rank through refreshUserRankView.
                refreshUserRankView();
            }
        });
        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging at page 1 of the current tab.
                page = 1;
                requestCurrentTab();
            }
        });
        // Load-more starts disabled. Each success event then sets it from whether that page was
        // empty or the list reached 999 rows.
        refreshHelper.setReachedEnd(true);

        // empty view
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
                    @Override
                    public void setupRetryView(View rootView) {
                        if (rootView != null) {
                            View retryView = rootView.findViewById(R.id.kh);
                            if (retryView != null) {
                                retryView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry shows the loading state and requests page 1 of
                                        // whichever tab is current.
                                        showLoadingState();
                                        page = 1;
                                        requestCurrentTab();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void setupEmptyView(View rootView) {
                        if (rootView != null) {
                            ImageView iv = (ImageView) rootView.findViewById(R.id.f9);
                            if (iv != null) {
                                iv.setImageResource(R.drawable.kt);
                            }

                            TextView tv = (TextView) rootView.findViewById(R.id.fa);
                            if (tv != null) {
                                tv.setText("");
                            }
                        }
                    }
                }
        );

        String dailyString = getResources().getString(R.string.am);
        // The label keeps its layout text when the string is empty; otherwise the string is shown
        // in bold.
        if (StringUtils.isNotEmpty(dailyString)) {
            SpanBuilder sb = new SpanBuilder(dailyString, new BoldStyleSpan());
            tvDaily.setText(sb);
        }
        String weeklyString = getResources().getString(R.string.e1
        );
        if (StringUtils.isNotEmpty(weeklyString)) {
            SpanBuilder sb = new SpanBuilder(weeklyString, new BoldStyleSpan());
            tvWeekly.setText(sb);
        }

        // Daily starts selected to match switchTab(1) below.
        tvDaily.setSelected(true);
        tvDaily.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting on ACTION_DOWN and returning false lets the view's own touch handling
                // still run. Touching the tab that is already selected still restarts at page 1.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The fields are null after unbind, so a touch arriving then does nothing.
                    if (tvDaily == null || tvWeekly == null) return false;
                    tvDaily.setSelected(true);
                    tvWeekly.setSelected(false);
                    switchTab(1);
                    loadCurrentTab();
                }
                return false;
            }
        });

        tvWeekly.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (tvDaily == null || tvWeekly == null) return false;
                    tvDaily.setSelected(false);
                    tvWeekly.setSelected(true);
                    switchTab(2);
                    loadCurrentTab();
                }
                return false;
            }
        });

        // Selects the daily tab and requests its first page as soon as the views exist.
        switchTab(1);
    }

    /**
     * Changing tab resets page and both request ids to -1, shows the loading state and requests
     * page 1. The touch handlers then also call loadCurrentTab.
     */
    final void switchTab(int tab) {
        tabType = tab;
        page = 1;
        lastWeeklyRequestId = -1;
        lastDailyRequestId = -1;
        showLoadingState();
        requestCurrentTab();
    }

    final void loadCurrentTab() {
        // Any tabType other than 1 or 2 loads nothing.
        if (tabType == 1) {
            loadDailyData();
        } else if (tabType == 2) {
            loadWeeklyData();
        }
    }

    final void refreshUserRankView() {
        // Returns early when hidden, detached, or before any result has supplied userRank.
        if (!this.active || !isAdded()) return;
        if (userRank == null || layoutManager == null) return;
        // Only a rank of -2 with dataSource set goes on to the tab-specific hint and avatar
        // lookups.
        if (userRank.rank == -2) {
            if (dataSource == null)
                return;
            if (tabType == 1) {
                getDailyRankHint();
                UserSession.getAvatar();
            } else if (tabType == 2) {
                getWeeklyRankHint();
                UserSession.getAvatar();
            }
        }
    }

    /**
     * Reads the page field instead of taking a parameter, so callers set page first.
     */
    final void requestCurrentTab() {
        if (tabType == 1) {
            UserSession.getUserId();
            requestDailyRank(page);
        } else if (tabType == 2) {
            UserSession.getUserId();
            requestWeeklyRank(page);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onEventResumed(EventWrapper wrapper) {
        // Events that arrive before the view exists are dropped, because the handlers touch views.
        if (null == wrapper || !isViewCreated()) return;

        int eventCode = -1;
        List<UiRankEntity> list = null;
        // Only codes belonging to the current tab are handled; a late result for the other tab
        // falls through untouched.
        if (tabType == 1) {
            eventCode = wrapper.getEventCode();
            if (eventCode == getDailyEventCode()) {
                GiftRankList data = (GiftRankList) wrapper.getData();
                if (null != data){
                    list = UiRankEntity.makeList(data);
                    // userRank keeps its previous value when a result carries none, including
                    // across a tab switch.
                    if (null != data.userRank) {
                        userRank = UiRankEntity.from(data.userRank);
                    }
                }
                // A null data object or a null list both count as zero rows.
                int count = 0;
                if (list != null) {
                    count = list.size();
                }

                // In state 256 an empty result keeps the old rows and shows the empty state. In
                // the other branch the list is replaced even when empty or null, and the view
                // scrolls to the top.
                if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    if (count == 0) {
                        showEmptyState();
                    } else {
                        adapter.setData(list);
                    }
                    refreshUserRankView();
                } else {
                    showContentState();
                    if (recyclerView != null) recyclerView.scrollToPosition(0);
                    adapter.setData(list);
                    if (count == 0) {
                        showEmptyState();
                    }
                    refreshUserRankView();
                }

                // page advances even when the result is empty. For example, after page 1 arrives,
                // page is 2 for the next load-more.
                page ++;
                // stop loading more on an empty page or once 999 entries are shown
                boolean noMore = (count == 0);
                if (null != adapter && null != adapter.rankList
                        && adapter.rankList.size() >= 999) {
                    noMore = true;
                }
                refreshHelper.setReachedEnd(noMore);
            } else if (eventCode == getDailyErrorEventCode()) {
                // State 258 only shows the retry state. State 256 closes the refresh and shows the
                // az message. Any other state resets load-more and shows the ay message.
                if (refreshHelper.state == 258) {
                    showRetryState();
                } else if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    showResultToast((ApiError) wrapper.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    showResultToast((ApiError) wrapper.getData(), getString(R.string.ay));
                }
            }
        } else if (tabType == 2) {
            // The weekly branch repeats the daily handling with the weekly success and error
            // codes.
            eventCode = wrapper.getEventCode();
            if (eventCode == getWeeklyEventCode()) {
                GiftRankList data = (GiftRankList) wrapper.getData();
                if (null != data){
                    list = UiRankEntity.makeList(data);
                    if (null != data.userRank){
                        userRank = UiRankEntity.from(data.userRank);
                    }
                }
                int count = 0;
                if (list != null) {
                    count = list.size();
                }

                if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    if (count == 0) {
                        showEmptyState();
                    } else {
                        adapter.setData(list);
                    }
                    refreshUserRankView();
                } else {
                    showContentState();
                    if (recyclerView != null) recyclerView.scrollToPosition(0);
                    adapter.setData(list);
                    if (count == 0) {
                        showEmptyState();
                    }
                    refreshUserRankView();
                }

                page ++;
                boolean noMore = (count == 0);
                if (null != adapter && null != adapter.rankList
                        && adapter.rankList.size() >= 999) {
                    noMore = true;
                }
                refreshHelper.setReachedEnd(noMore);
            } else if (eventCode == getWeeklyErrorEventCode()) {
                // As in the daily branch, state 258 shows only the retry state and never touches
                // the refresh helper.
                if (refreshHelper.state == 258) {
                    showRetryState();
                } else if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    showResultToast((ApiError) wrapper.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    showResultToast((ApiError) wrapper.getData(), getString(R.string.ay));
                }
            }
        }

        // Event 45311 rechecks the user rank whatever the tab, and even if the event also matched
        // one of the codes above.
        if (wrapper.getEventCode() == 45311) {
            refreshUserRankView();
        }
    }

    @Override
    public void onDestroy() {
        // Removes a delayed check that has not yet run, so it cannot fire after the fragment is
        // destroyed.
        if (scrollCheckTask != null && recyclerView != null)
            recyclerView.removeCallbacks(scrollCheckTask);

        super.onDestroy();
    }
}
