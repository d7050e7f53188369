/*
 * Shows the user's total gift revenue and a list of income entries, one date and amount per row,
 * with an optional time range line above. onCreate wires the list, the refresh and load-more
 * helper and the loading, empty and retry views, then sends one request. requestIncomeList takes
 * no page, and its result arrives as event 45127 or 45128 in onBusEventHandled, which fills the
 * list according to the helper's state. Every call to setReachedEnd in this class passes true.
 * Event 45131 refreshes the total for the logged-in user.
 */
package com.ixvivel.android.modules.me.incomecoins;

import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.IncomeEntity;
import com.ixvivel.android.protocols.entity.IncomeListEntity;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.LinearDividerDecoration;
import tornevel.RefreshLoadMoreHelper;
import tornevel.StringUtils;
import tornevel.TimeUtils;
import tornevel.UserApi;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

public class IncomeActivity extends BaseActivity {

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    @Bind(R.id.a1j)
    TextView totalText;
    @Bind(R.id.a05)
    TextView timeRegionText;

    private RefreshLoadMoreHelper listLoader;
    private BaseListAdapter adapter;

    @Override
    public final int getLayoutResId() {
        return R.layout.ei;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.ap);

        if (UserSession.isLoggedIn()) {
            // Starting value from the session; event 45131 later replaces it.
            totalText.setText(String.valueOf(UserSession.currentUser.gift_revenue_history));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, 1));
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager((byte) 0);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BaseListAdapter(activityContext) {
            @Override
            public final void bind(ViewHolderHelper helper, Object data, int position) {
                IncomeEntity incomeEntity = (IncomeEntity) data;
                // The entry's _id holds its time string, which becomes the row's date label.
                String time = incomeEntity._id;

                String showTimeWord;
                if (StringUtils.isEmpty(time)) {
                    // An empty or missing _id shows the fixed text 00:00 instead of a date.
                    showTimeWord = "00:00";
                } else {
                    // The string is parsed to epoch milliseconds and printed as year-month-day;
                    // Locale.US keeps the digits ASCII.
                    long s = TimeUtils.parseTime(time);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    showTimeWord = format.format(new Date(s));
                }
                helper.setText(R.id.a06, showTimeWord);
                // The amount is shown as it is, with no sign or grouping.
                helper.setText(R.id.a1j, String.valueOf(incomeEntity.revence));
            }

            @Override
            public final int getItemLayoutId() {
                return R.layout.ej;
            }
        };
        recyclerView.setAdapter(adapter);

        listLoader = new RefreshLoadMoreHelper();
        listLoader.setSwipeLayout(swipeRefreshLayout);
        listLoader.setRecyclerView(recyclerView);
        listLoader.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public final void onRefresh() {
                // Refresh and load more send the same request, since it carries no page number.
                requestIncomeList();
            }
        });
        listLoader.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public final void onLoadMore() {
                requestIncomeList();
            }
        });
        listLoader.setReachedEnd(true);

        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public final void setupRetryView(View retryView) {
                if (retryView != null) {
                    View retryBtn = retryView.findViewById(R.id.kh);
                    if (retryBtn != null) {
                        retryBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Retry shows the loading state again and repeats the same
                                // request.
                                showLoadingState();
                                requestIncomeList();
                            }
                        });
                    }
                }
            }

            @Override
            public final void setupEmptyView(View emptyView) {
                if (emptyView != null) {
                    TextView msgText = (TextView) emptyView.findViewById(R.id.fa);
                    if (msgText != null) {
                        msgText.setText(getResources().getString(R.string.nb));
                    }
                }
            }
        });
        showLoadingState();
        requestIncomeList();
    }

    /**
     * Static, because it uses only the session's user id and no activity state.
     */
    static void requestIncomeList() {
        new UserApi().loadIncomeList(UserSession.getUserId());
    }

    @Override
    public final void onBusEventHandled(EventWrapper event) {
        if (event == null) return;
        // Events that arrive before the activity reports it is created are ignored.
        if (isCreated()) {
            int eventCode = event.getEventCode();
            switch (eventCode) {

                case 45131:
                    LoginUserEntity userEntity = (LoginUserEntity) event.getData();
                    if (userEntity != null && userEntity.user_id == UserSession.getUserId()) {
                        // The total changes only for an update about the logged-in user.
                        totalText.setText(String.valueOf(userEntity.gift_revenue_history));
                    }
                    break;

                case 45127:
                    IncomeListEntity listEntity = (IncomeListEntity) event.getData();
                    List<IncomeEntity> datas = null;
                    int currentPageCount = 0;
                    if (listEntity != null) {
                        datas = listEntity.datas;
                        currentPageCount = datas != null ? datas.size() : 0;
                        // The time range line shows only when the text is non-empty. A null
                        // listEntity leaves its visibility as it was.
                        if (StringUtils.isNotEmpty(listEntity.time_region)) {
                            timeRegionText.setVisibility(View.VISIBLE);
                            timeRegionText.setText(listEntity.time_region);
                        } else {
                            timeRegionText.setVisibility(View.GONE);
                        }
                    }

                    // State 256 replaces the list and state 257 appends to it. Any other state
                    // shows the content state and then replaces the list.
                    if (listLoader.state == 256) {
                        listLoader.finishRefresh();
                        adapter.setItems(datas);
                        if (currentPageCount == 0) {
                            showEmptyState();
                        }
                    } else if (listLoader.state == 257) {
                        listLoader.resetLoadMore();
                        adapter.addItems(datas);
                    } else {
                        showContentState();
                        adapter.setItems(datas);
                        if (currentPageCount == 0) {
                            showEmptyState();
                        }
                    }
                    listLoader.setReachedEnd(true);
                    break;
                case 45128:
                    // Only state 258 reacts to a failure, by showing the retry state.
                    if (listLoader.state == 258) {
                        showRetryState();
                        return;
                    }
                    break;
            }
        }
    }
}
