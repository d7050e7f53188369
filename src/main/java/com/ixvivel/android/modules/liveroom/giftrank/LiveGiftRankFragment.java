/*
 * Shows one host's gift ranking as a pull-to-refresh list, choosing the day, week or month feed
 * from the PAGE_TYPE argument. onViewCreated wires the adapter, the refresh helper and the
 * loading, retry and empty views, then reads the arguments and starts the first load. loadRankData
 * only sends a request; results and errors are handled as events in onEventResumed, which branches
 * on pageType and then on the helper's state to finish a refresh, append a page or replace the
 * rows. The fields page, pageType and hostUserId are shared by the requests, the click reports and
 * the retry handler.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.RankEntity;
import com.ixvivel.sdk.R;

import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseFragment;
import tornevel.BaseViewHandler;
import tornevel.LinearDividerDecoration;
import tornevel.LiveApiClient;
import tornevel.RefreshLoadMoreHelper;
import tornevel.AppLogReporter;

public class LiveGiftRankFragment extends BaseFragment {
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    private LiveGiftRankAdapter adapter;
    /**
     * Its state field steers how each event is applied: in 256 the refresh is finished first, in
     * 257 (week and month pages only) the load-more is reset and rows are appended, and in 258 an
     * error shows the retry view.
     */
    private RefreshLoadMoreHelper loader;

    // 1: day ranking, 2: week ranking, 3: month ranking
    int pageType = 0;
    /**
     * Stays 0 when no arguments are given; it is sent with every request and reported as the first
     * value of each click event.
     */
    int hostUserId = 0;
    /**
     * Reset to 1 by the pull-down refresh and by the retry button before each reload.
     */
    int page = 1;

    @Override
    public final int getLayoutId() {
        return R.layout.cc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new LiveGiftRankAdapter(activity);
        // Any non-null row opens that user's profile; a click event with the row position and user
        // id is reported only when pageType is 1 or 2, so clicks on the month page are not
        // reported.
        adapter.listener = new LiveGiftRankAdapter.ItemClickListener() {
            @Override
            public void onItemClick(LiveGiftRankAdapter.UiRankEntity t, int position) {
                if (t != null) {
                    UserProfileActivity.start(activity, t.user_id);
                }
                if (t != null && pageType == 1) {
                    //daytop
                    AppLogReporter.reportClickEvent(activity, String.valueOf(hostUserId), "liveroom", "top", "dayusers", String.valueOf(position), String.valueOf(t.user_id));
                } else if (t != null && pageType == 2) {
                    //week
                    AppLogReporter.reportClickEvent(activity, String.valueOf(hostUserId), "liveroom", "top", "weekusers", String.valueOf(position), String.valueOf(t.user_id));
                }

            }
        };
        recyclerView.addItemDecoration(new LinearDividerDecoration(activity, 1));
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        recyclerView.setAdapter(adapter);

        //下拉刷新
        loader = new RefreshLoadMoreHelper();
        loader.setSwipeLayout(swipeRefreshLayout);
        loader.setRecyclerView(recyclerView);

        // A pull-down refresh restarts at page 1 and reloads; the refreshed rows arrive later
        // through onEventResumed.
        loader.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadRankData();
            }
        });
        // Load-more starts disabled and stays so until the first result sets reachedEnd from its
        // row count.
        loader.setReachedEnd(true);
        //set listener for empty retry button
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupRetryView(View loadingView) {
                if (loadingView != null) {
                    View retry = loadingView.findViewById(R.id.kh);
                    if (retry != null) {
                        retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoadingState();
                                page = 1;
                                loadRankData();
                            }
                        });
                    }
                }
            }

            @Override
            public void setupEmptyView(View emptyView) {
                if (emptyView != null) {
                    ImageView imgv = (ImageView) emptyView.findViewById(R.id.f9);
                    if (imgv != null) {
                        imgv.setImageResource(R.drawable.kt);
                    }
                    TextView tv = (TextView) emptyView.findViewById(R.id.fa);
                    if (tv != null) {
                        tv.setText(getResources().getString(R.string.hy));
                    }
                }
            }
        });

        // Arguments must be read before the first load because loadRankData picks its request by
        // pageType; without arguments pageType stays 0 and no request is sent.
        Bundle args = getArguments();
        if (null != args) {
            pageType = args.getInt("PAGE_TYPE");
            hostUserId = args.getInt("HOST_USER_ID");
        }

        showLoadingState();
        loadRankData();
    }

    /**
     * pageType 1 requests the send rank, 2 the gift rank and 3 the monthly statement, each for the
     * current page; any other value sends nothing.
     */
    final void loadRankData() {
        if (pageType == 1) {
            new LiveApiClient().fetchGiftSendRank(hostUserId, page);
        } else if (pageType == 2) {
            new LiveApiClient().fetchGiftRank(hostUserId, page);
        } else if (pageType == 3) {
            new LiveApiClient().fetchGiftStatement(hostUserId, "Month", page);
        }
    }

    @Override
    public final void onEventResumed(EventWrapper event) {
        // The adapter and loader are created in onViewCreated, so events arriving before the view
        // exists are dropped.
        if (null == event || !isViewCreated()) return;

        // Each page type reacts only to its own pair of codes, a success code whose data is the
        // rank result and an error code whose data is an ApiError; every other event is ignored.
        if (this.pageType == 1) {
            int eventCode = event.getEventCode();
            if (45219 == eventCode) {
                List<LiveGiftRankAdapter.UiRankEntity> list = null;
                RankEntity data = (RankEntity) event.getData();
                if (null != data) {
                    list = LiveGiftRankAdapter.UiRankEntity.makeList(data.now_top);
                }
                int count = 0;
                if (null != list) {
                    count = list.size();
                }

                // In state 256 the refresh is ended first. An empty result still reaches setData
                // before the empty state is shown, so the old rows are cleared.
                if (loader.state == 256) {
                    loader.finishRefresh();
                    adapter.setData(list);
                    if (count == 0) {
                        showEmptyState();
                    }
                } else {
                    // The day page has no append branch, so any state other than 256 shows the
                    // content and replaces all rows with this result.
                    showContentState();
                    adapter.setData(list);
                    if (count == 0) {
                        showEmptyState();
                    }
                }
                // Paging ends on an empty result or once the adapter holds 999 or more rows; for
                // example 20 new rows with 40 held keeps load-more on, while 999 held turns it off
                // whatever the count.
                boolean reachedEnd = count == 0 || (adapter != null && adapter.items != null && adapter.items.size() >= 999);
                loader.setReachedEnd(reachedEnd);
            } else if (45220 == eventCode) {
                // In state 258 the retry view is shown; in 256 the refresh is finished and a toast
                // is built from the ApiError with string az; otherwise the load-more is reset and
                // string ay is used.
                if (loader.state == 258) {
                    showRetryState();
                } else if (loader.state == 256) {
                    loader.finishRefresh();
                    showResultToast((ApiError) event.getData(), getString(R.string.az));
                } else {
                    loader.resetLoadMore();
                    showResultToast((ApiError) event.getData(), getString(R.string.ay));
                }
            }
        } else if (this.pageType == 2) {
            int eventCode = event.getEventCode();
            if (45217 == eventCode) {
                List<LiveGiftRankAdapter.UiRankEntity> list = null;
                RankEntity data = (RankEntity) event.getData();
                if (null != data) {
                    list = LiveGiftRankAdapter.UiRankEntity.makeList(data.week_top);
                }
                int count = 0;
                if (null != list) {
                    count = list.size();
                }
                // Unlike the day page, an empty refresh keeps the previous rows in the adapter and
                // only shows the empty state.
                if (loader.state == 256) {
                    loader.finishRefresh();
                    if (count == 0) {
                        showEmptyState();
                    } else {
                        adapter.setData(list);
                    }
                } else if (loader.state == 257) {
                    loader.resetLoadMore();
                    appendNewRanks(list);
                } else {
                    // Any other state shows the content and replaces the rows, switching to the
                    // empty state when the result has none.
                    showContentState();
                    adapter.setData(list);
                    if (count == 0) {
                        showEmptyState();
                    }
                }
                boolean reachedEnd = count == 0 || (adapter != null && adapter.items != null && adapter.items.size() >= 999);
                loader.setReachedEnd(reachedEnd);
            } else if (45218 == eventCode) {
                if (loader.state == 258) {
                    showRetryState();
                } else if (loader.state == 256) {
                    loader.finishRefresh();
                    showResultToast((ApiError) event.getData(), getString(R.string.az));
                } else {
                    loader.resetLoadMore();
                    showResultToast((ApiError) event.getData(), getString(R.string.ay));
                }
            }
        } else if (this.pageType == 3) {
            int eventCode = event.getEventCode();
            // Handled like the week page, except that rows are built from a GiftRankList instead
            // of the week_top list.
            if (45121 == eventCode) {
                List<LiveGiftRankAdapter.UiRankEntity> list = null;
                GiftRankList rankList = (GiftRankList) event.getData();
                if (null != rankList) {
                    list = LiveGiftRankAdapter.UiRankEntity.makeList(rankList);
                }

                int count = 0;
                if (null != list) {
                    count = list.size();
                }
                if (loader.state == 256) {
                    loader.finishRefresh();
                    if (count == 0) {
                        showEmptyState();
                    } else {
                        adapter.setData(list);
                    }
                } else if (loader.state == 257) {
                    loader.resetLoadMore();
                    appendNewRanks(list);
                } else {
                    showContentState();
                    adapter.setData(list);
                    if (count == 0) {
                        showEmptyState();
                    }
                }
                boolean reachedEnd = count == 0 || (adapter != null && adapter.items != null && adapter.items.size() >= 999);
                loader.setReachedEnd(reachedEnd);
            } else if (45122 == eventCode) {
                if (loader.state == 258) {
                    showRetryState();
                } else if (loader.state == 256) {
                    loader.finishRefresh();
                    showResultToast((ApiError) event.getData(), getString(R.string.az));
                } else {
                    loader.resetLoadMore();
                    showResultToast((ApiError) event.getData(), getString(R.string.ay));
                }
            }
        }
    }

    /**
     * 追加榜单数据
     */
    private void appendNewRanks(List<LiveGiftRankAdapter.UiRankEntity> result) {
        // A null or empty page leaves the adapter unchanged.
        if (result == null || result.size() == 0) {
            return;
        }

        // Removes from result, in place, every row whose user_id already appears in the adapter,
        // checking each current row against each new row; for example current ids 5 and 7 with a
        // page of 7 and 9 leave only 9. Repeats inside the page itself are not removed.
        List<LiveGiftRankAdapter.UiRankEntity> currRanks = adapter.items;
        for (LiveGiftRankAdapter.UiRankEntity rank : currRanks) {
            Iterator<LiveGiftRankAdapter.UiRankEntity> iterator = result.iterator();
            while (iterator.hasNext()) {
                LiveGiftRankAdapter.UiRankEntity item = iterator.next();
                if (item.user_id == rank.user_id) {
                    iterator.remove();
                }
            }
        }
        // When every row was already shown, nothing is appended.
        if (result.size() > 0) {
            adapter.appendData(result);
        }
    }


}
