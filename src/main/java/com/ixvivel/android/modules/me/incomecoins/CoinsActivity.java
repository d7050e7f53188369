/*
 * Shows the user's coin account total and a paged list of account entries, each with a time and a
 * signed amount. onCreate sets up the list, the refresh and load-more helper and the loading,
 * empty and retry views, then asks for page 1. requestPage only sends the request. The result
 * comes back as a bus event in onBusEventHandled, which fills the list according to the helper's
 * state, advances page and decides whether more pages may exist. Event 45131 updates the total
 * when it concerns the logged-in user.
 */
package com.ixvivel.android.modules.me.incomecoins;

import android.graphics.Color;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.AccountFinance;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.sdk.R;

import java.util.List;
import java.util.Locale;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.LinearDividerDecoration;
import tornevel.RefreshLoadMoreHelper;
import tornevel.TimeUtils;
import tornevel.UserApi;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

public class CoinsActivity extends BaseActivity {

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    @Bind(R.id.a1j)
    TextView totalText;

    private RefreshLoadMoreHelper listLoader;
    BaseListAdapter adapter;

    /**
     * Next page to ask for. Refresh and retry reset it to 1, and each successful response adds
     * one.
     */
    int page = 1;

    @Override
    public final int getLayoutResId() {
        return R.layout.e9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.ae);

        if (UserSession.isLoggedIn()) {
            // Starting value from the session; event 45131 later replaces it.
            totalText.setText(String.valueOf(UserSession.currentUser.account));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, 1));
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        recyclerView.setAdapter(adapter = new BaseListAdapter(activityContext) {
            @Override
            public final void bind(ViewHolderHelper helper, Object data, int position) {
                AccountFinance.AccountFinanceBean financeBean = (AccountFinance.AccountFinanceBean) data;

                // Type 0 uses the color resource R.color.ax, and any other type uses the fixed
                // color #f3a425.
                if (financeBean.type == 0) {
                    helper.setTextColor2(R.id.a1j, getResources().getColor(R.color.ax));
                } else {
                    helper.setTextColor2(R.id.a1j, Color.parseColor("#f3a425"));
                }

                helper.setText(R.id.a06, TimeUtils.formatDateTime(financeBean.create_at));
                // %+d always prints a sign, so 50 shows as +50, -20 as -20 and 0 as +0. Locale.US
                // keeps the digits ASCII.
                helper.setText(R.id.a1j, String.format(Locale.US, "%+d", financeBean.account));
            }

            @Override
            public final int getItemLayoutId() {
                return R.layout.ej;
            }
        });

        listLoader = new RefreshLoadMoreHelper();
        listLoader.setSwipeLayout(swipeRefreshLayout);
        listLoader.setRecyclerView(recyclerView);
        listLoader.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull to refresh starts over from the first page.
                page = 1;
                requestPage();
            }
        });
        listLoader.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public final void onLoadMore() {
                // page was already advanced by the last successful response, so this asks for the
                // page after the ones shown.
                requestPage();
            }
        });
        // Load more stays off until the first response shows a full page.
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
                                // Retry after a failure reloads from page 1, with the loading
                                // state shown while it waits.
                                showLoadingState();
                                page = 1;
                                requestPage();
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
                        msgText.setText(getResources().getString(R.string.na));
                    }
                }
            }
        });
        // The first request starts with the loading state; the handler switches to content, empty
        // or retry once its event arrives.
        showLoadingState();
        requestPage();
    }

    final void requestPage() {
        // Nothing is returned here; the response arrives later in onBusEventHandled as code 45129
        // on success or 45130 on failure.
        new UserApi().loadAccountFinance(UserSession.getUserId(), page);
    }

    @Override
    public final void onBusEventHandled(EventWrapper event) {
        if (event == null) {
            return;
        }
        int eventCode = event.getEventCode();
        switch (eventCode) {
            // A null AccountFinance or null models both leave itemCount at 0, which shows the
            // empty state when the list is replaced.
            case 45129: {
                int itemCount = 0;
                AccountFinance accountFinance = (AccountFinance) event.getData();
                List<AccountFinance.AccountFinanceBean> data = null;
                if (accountFinance != null) {
                    data = accountFinance.models;

                    if (data != null) {
                        itemCount = data.size();
                    }
                }

                // State 256 replaces the list and state 257 appends to it. Any other state shows
                // the content state and then replaces the list.
                if (listLoader.state == 256) {
                    listLoader.finishRefresh();
                    adapter.setItems(data);
                    if (itemCount == 0) {
                        showEmptyState();
                    }
                } else if (listLoader.state == 257) {
                    listLoader.resetLoadMore();
                    adapter.addItems(data);
                } else {
                    showContentState();
                    adapter.setItems(data);
                    if (itemCount == 0) {
                        showEmptyState();
                    }
                }
                // page advances even when the response is empty. Fewer than 60 entries marks the
                // end: 60 entries keeps load more on, while 42 turns it off.
                page++;
                listLoader.setReachedEnd(itemCount < 60);
            }
            break;
            case 45131:
                LoginUserEntity userEntity = (LoginUserEntity) event.getData();
                // The total changes only for an update about the logged-in user.
                if (userEntity != null && userEntity.user_id == UserSession.getUserId()) {
                    totalText.setText(String.valueOf(userEntity.account));
                }
                break;
            case 45130:
                // In state 258 a failure shows the retry state and no toast.
                if (listLoader.state == 258) {
                    showRetryState();
                    return;
                }
                // A failed refresh ends the spinner and shows R.string.az. Any other state, load
                // more included, resets load more and shows R.string.ay. Either way the error from
                // the event is passed first.
                if (listLoader.state == 256) {
                    listLoader.finishRefresh();
                    showToastWithFallback((ApiError) event.getData(), getString(R.string.az));
                } else {
                    listLoader.resetLoadMore();
                    showToastWithFallback((ApiError) event.getData(), getString(R.string.ay));
                }
                break;
        }
    }
}
