/*
 * Shows a paged family ranking in two modes, daily and weekly, switched by two tab labels.
 * switchRankType resets paging, shows the loading layout and calls loadRank, which requests the
 * matching day or week ranking for the logged-in user's family and the current page.
 * onEventResumed receives results and failures. It fills the adapter, picks the content, empty or
 * retry state, advances page and tells the refresh helper whether more can be loaded. Visibility
 * callbacks keep the active flag current and post a delayed updateEmptyState, which does nothing
 * unless the fragment is active and attached.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.EventWrapper;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import com.ixvivel.android.modules.liveroom.giftrank.UiRankEntity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.FamilyRankList;
import com.ixvivel.sdk.R;

import java.util.List;

import tornevel.ServerUrls;
import tornevel.FamilyRankAdapter;
import tornevel.GiftItemMarker;
import tornevel.LazyFragment;
import tornevel.LiveApiClient;
import tornevel.ApiError;
import tornevel.RefreshLoadMoreHelper;
import tornevel.LinearDividerDecoration;
import tornevel.BoldStyleSpan;
import tornevel.StringUtils;
import tornevel.SpanBuilder;
import tornevel.UserSession;
import tornevel.AppLogReporter;

public class FamilyRankFragment extends LazyFragment {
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

    /**
     * Set by the hosting activity; this class only reads it as a null guard inside
     * updateEmptyState.
     */
    GiftItemMarker parent;
    private FamilyRankAdapter adapter;
    /**
     * True after onLazyLoad or onVisible and false after onInvisible; updateEmptyState returns
     * early while false, so a delayed run that fires after the page was hidden has no effect.
     */
    boolean active = false;
    /**
     * 1 selects the daily ranking and 2 the weekly one; loadRank, lazyLoad and onEventResumed
     * branch on it, and any other value makes them do nothing.
     */
    private int rankType = 1;
    /**
     * Page sent with the next request: starts at 1, is reset to 1 on refresh, retry and type
     * switch, and is incremented after each successful response.
     */
    int page = 1;
    private RefreshLoadMoreHelper refreshController;
    private WrapLinearLayoutManager layoutManager;
    /**
     * The family entry from the latest response that carried one; a response without familyRank,
     * or a type switch, leaves the previous value in place.
     */
    private UiRankEntity familyRankEntity;
    private int lastRequestStart = -1;
    private int lastRequestEnd = -1;

    /**
     * Posted with a 100 ms delay from onLazyLoad and onVisible, and removed in onDestroy so it
     * cannot run on a destroyed fragment.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmptyState();
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.a7;
    }

    @Override
    public final void onLazyLoad() {
        super.onLazyLoad();
        active = true;
        // The post is skipped while views are not bound; lazyLoad only reports the analytics event
        // for the current tab, while the data load is started by switchRankType in onViewCreated.
        if (recyclerView != null) {
            recyclerView.postDelayed(updateRunnable, 100);
        }
        lazyLoad();
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        // Same steps as onLazyLoad, so every return to this page reports the view event again.
        active = true;
        if (recyclerView != null) {
            recyclerView.postDelayed(updateRunnable, 100);
        }
        lazyLoad();
    }

    @Override
    public final void onInvisible() {
        super.onInvisible();
        // Blocks any pending or later updateEmptyState until the page becomes visible again.
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FamilyRankAdapter(activity);
        // Rows without a family bean, or with a family_id of 0 or less, are ignored; others open
        // that family's profile URL in BrowserActivity.
        adapter.itemClickListener = new FamilyRankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UiRankEntity model) {
                if (null != model && null != model.familyRankBean) {
                    if (model.familyRankBean.family_id > 0) {
                        startActivity(BrowserActivity.buildIntent(activity, ServerUrls.getFamilyProfileUrl(model.familyRankBean.family_id)));
                    }
                }
            }
        };
        recyclerView.addItemDecoration(new LinearDividerDecoration(activity, 1));
        layoutManager = new WrapLinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshController = new RefreshLoadMoreHelper();
        refreshController.setSwipeLayout(swipeRefreshLayout);
        refreshController.setRecyclerView(recyclerView);
        // Pull-to-refresh restarts from page 1 of the current rank type; the rows are replaced
        // when the response event arrives.
        refreshController.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadRank();
            }
        });

        // Load-more starts disabled; each successful response sets it again from the response size
        // and the adapter count.
        refreshController.setReachedEnd(true);

        // The loading layout wraps the swipe layout; its retry view gets a button that reloads
        // page 1, and its empty view gets a fixed icon and a blank message.
        attachLoadingLayout(swipeRefreshLayout, new tornevel.BaseViewHandler() {
            @Override
            public void setupRetryView(View emptyView) {
                if (emptyView != null) {
                    View tryAgainAction = emptyView.findViewById(R.id.kh);
                    if (tryAgainAction != null) {
                        tryAgainAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry shows the loading state, then reloads page 1 of the current
                                // type.
                                showLoadingState();
                                page = 1;
                                loadRank();
                            }
                        });
                    }
                }
            }

            @Override
            public void setupEmptyView(View emptyView) {
                if (emptyView != null) {
                    ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.f9);
                    if (emptyIcon != null) {
                        emptyIcon.setImageResource(R.drawable.kt);
                    }
                    TextView emptyMessage = (TextView) emptyView.findViewById(R.id.fa);
                    if (emptyMessage != null) {
                        emptyMessage.setText("");
                    }
                }
            }
        });
        // Each tab label is replaced with a bold span only when its resource string is non-empty;
        // otherwise the layout's own text stays.
        String family = getResources().getString(R.string.am);
        if (StringUtils.isNotEmpty(family)) {
            SpanBuilder builder = new SpanBuilder(family, new BoldStyleSpan());
            tvDaily.setText(builder);
        }
        String weekRank = getResources().getString(R.string.e1);
        if (StringUtils.isNotEmpty(weekRank)) {
            SpanBuilder builder = new SpanBuilder(weekRank, new BoldStyleSpan());
            tvWeekly.setText(builder);
        }
        // Daily starts selected to match the switchRankType(1) call at the end of this method.
        tvDaily.setSelected(true);
        // Acting on ACTION_DOWN switches as soon as the tab is touched, and returning false leaves
        // the rest of the gesture to the view; touching the tab that is already selected still
        // reloads page 1.
        tvDaily.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (tvDaily == null || tvWeekly == null) {
                        return false;
                    }
                    tvDaily.setSelected(true);
                    tvWeekly.setSelected(false);
                    switchRankType(1);
                    lazyLoad();
                }
                return false;
            }
        });
        tvWeekly.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (tvDaily == null || tvWeekly == null) {
                        return false;
                    }
                    tvDaily.setSelected(false);
                    tvWeekly.setSelected(true);
                    switchRankType(2);
                    lazyLoad();
                }
                return false;
            }
        });
        // Initial data load: daily ranking, page 1, run every time the view is created.
        switchRankType(1);
    }

    /**
     * rankType changes before the request goes out, so from here on onEventResumed accepts only
     * events of the new type.
     */
    private void switchRankType(int type) {
        rankType = type;
        page = 1;
        lastRequestEnd = -1;
        lastRequestStart = -1;
        showLoadingState();
        loadRank();
    }

    /**
     * Only reports an analytics click event, with "1" for daily and "2" for weekly; any other
     * rankType reports nothing.
     */
    final void lazyLoad() {
        if (rankType == 1) {
            trackDailyView();
        } else if (rankType == 2) {
            trackWeeklyView();
        }
    }

    private void trackDailyView() {
        AppLogReporter.reportClickEvent(activity, null,
                "me",
                "Ranking",
                "family",
                "1",
                null);
    }

    private void trackWeeklyView() {
        AppLogReporter.reportClickEvent(activity, null,
                "me",
                "Ranking",
                "family",
                "2",
                null);
    }

    private void updateEmptyState() {
        // Nothing happens unless the fragment is active and attached, and the latest response
        // carried a family entry with its bean.
        if (!active || !isAdded()) return;
        if (null == familyRankEntity || layoutManager == null
                || null == familyRankEntity.familyRankBean) {
            return;
        }
        if (familyRankEntity.familyRankBean.rank == -2) {
            if (null == parent) return;
            if (rankType == 1) {
                getString(R.string.r9);
            } else if (rankType == 2) {
                getString(R.string.r_);
            }
        } else if (familyRankEntity.familyRankBean.rank > 0) {

        }
    }

    @Override
    public final void onEventResumed(EventWrapper wrap) {
        // Events that arrive before the view exists are dropped, because the handlers below touch
        // the adapter, the refresh helper and views.
        if (null == wrap) return;
        if (!isViewCreated()) return;
        // Only events matching the current rankType are handled, so a late daily response that
        // arrives after switching to weekly cannot overwrite the weekly list.
        if (rankType == 1) {
            switch (wrap.getEventCode()) {
                // daily family rank loaded
                case 45307:
                    FamilyRankList result = (FamilyRankList) wrap.getData();
                    List<UiRankEntity> data = null;
                    if (result != null) {
                        data = UiRankEntity.makeFamilyList(result.models);
                        if (result.familyRank != null) {
                            familyRankEntity =
                                    UiRankEntity.from(result.familyRank);
                        }
                    }
                    // A null result or a null model list counts as zero rows.
                    int responseSize = (null != data ? data.size() : 0);
                    // With the helper's state at 256, the refresh is finished and the rows are
                    // replaced in place; in any other state the content view is shown and the list
                    // jumps to the top before the rows are replaced.
                    if (refreshController.state == 256) {
                        refreshController.finishRefresh();
                        adapter.setData(data);
                        // Empty data still reaches setData, and then the empty view is shown over
                        // it.
                        if (responseSize == 0) showEmptyState();
                        updateEmptyState();
                    } else {
                        showContentState();
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                        adapter.setData(data);
                        if (responseSize == 0) showEmptyState();
                        updateEmptyState();
                    }
                    // page advances even on an empty response; for example, the first load sends
                    // page 1 and leaves page at 2.
                    ++page;
                    boolean emptyList = responseSize == 0;
                    if (null != adapter && null != adapter.rankList) {
                        int count = adapter.rankList.size();
                        // Reaching 999 adapter rows and getting an empty page fold into the same
                        // flag passed to setReachedEnd.
                        emptyList = emptyList || count >= 999;
                    }
                    // Example: 20 rows arriving with 20 rows in the adapter gives false, so
                    // load-more stays on; an empty page, or an adapter holding 999 rows, gives
                    // true.
                    refreshController.setReachedEnd(emptyList);
                    break;
                // daily family rank request failed
                case 45308:
                    // Failures leave page unchanged. State 256 ends the refresh and shows a toast
                    // with the error and R.string.az. State 258 shows the retry view. Any other
                    // state resets load-more and shows a toast with R.string.ay.
                    if (refreshController.state == 256) {
                        refreshController.finishRefresh();
                        showResultToast((ApiError) wrap.getData(),
                                getString(R.string.az));
                    } else if (refreshController.state == 258) {
                        showRetryState();
                    } else {
                        refreshController.resetLoadMore();
                        showResultToast((ApiError) wrap.getData(),
                                getString(R.string.ay));
                    }
                    break;
                default:
                    break;
            }
        } else if (rankType == 2) {
            switch (wrap.getEventCode()) {
                // weekly family rank loaded
                case 45309:
                    FamilyRankList result = (FamilyRankList) wrap.getData();
                    List<UiRankEntity> data = null;
                    if (result != null) {
                        data = UiRankEntity.makeFamilyList(result.models);
                        if (result.familyRank != null) {
                            familyRankEntity =
                                    UiRankEntity.from(result.familyRank);
                        }
                    }
                    int responseSize = (null != data ? data.size() : 0);
                    if (refreshController.state == 256) {
                        refreshController.finishRefresh();
                        // Unlike the daily branch, an empty refresh here keeps the adapter's
                        // previous rows and only shows the empty state.
                        if (responseSize == 0) {
                            showEmptyState();
                        } else {
                            adapter.setData(data);
                        }
                        updateEmptyState();
                    } else {
                        showContentState();
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                        adapter.setData(data);
                        if (responseSize == 0) showEmptyState();
                        updateEmptyState();
                    }
                    // Same paging and end-of-list rule as the daily branch.
                    ++page;
                    boolean emptyList = responseSize == 0;
                    if (null != adapter && null != adapter.rankList) {
                        int count = adapter.rankList.size();
                        emptyList = emptyList || count >= 999;
                    }
                    refreshController.setReachedEnd(emptyList);
                    break;
                // weekly family rank request failed
                case 45310:
                    // Same failure handling as the daily branch, keyed on the weekly failure code.
                    if (refreshController.state == 256) {
                        refreshController.finishRefresh();
                        showResultToast((ApiError) wrap.getData(),
                                getString(R.string.az));
                    } else if (refreshController.state == 258) {
                        showRetryState();
                    } else {
                        refreshController.resetLoadMore();
                        showResultToast((ApiError) wrap.getData(),
                                getString(R.string.ay));
                    }
                    break;
                default:
                    break;
            }
        }
        // Code 45311 is handled for either rank type and only re-runs updateEmptyState.
        switch (wrap.getEventCode()) {
            case 45311:
                updateEmptyState();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is requested when no user is logged in or rankType is neither 1 nor 2; the first
     * argument is the current user's family_id.
     */
    final void loadRank() {
        if (UserSession.isLoggedIn()) {
            if (rankType == 1) {
                requestDailyRank(UserSession.currentUser.family_id, page);
            } else if (rankType == 2) {
                requestWeeklyRank(UserSession.currentUser.family_id, page);
            }
        }
    }

    /**
     * A new client is created for each request and nothing is returned here; this fragment reads
     * FamilyRankList results in onEventResumed.
     */
    private static void requestDailyRank(int anchorId, int pageId) {
        new LiveApiClient().fetchFamilyDayRank(anchorId, pageId);
    }

    private static void requestWeeklyRank(int anchorId, int pageId) {
        new LiveApiClient().fetchFamilyWeekRank(anchorId, pageId);
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable keeps a delayed updateEmptyState from running after
        // destroy.
        if (updateRunnable != null && recyclerView != null) {
            recyclerView.removeCallbacks(updateRunnable);
        }
        super.onDestroy();
    }
}
