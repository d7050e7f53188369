/*
 * Shows a following list of users as a paged list with pull-to-refresh and load-more. A click
 * opens a live room for users who are live and a profile for the rest. Paging is handed to a
 * FollowingListPresenter: refresh, load-more and retry call into it, and onCreate starts it with
 * invoke and then loadPage. Results come back as bus events. There the helper state decides
 * whether users are replaced, de-duplicated and appended, or whether an empty or retry state is
 * shown, and then the presenter is told to advance its page.
 */
package com.ixvivel.android.modules.me;

import android.app.Dialog;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.me.adapter.FollowingAdapter;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseViewHandler;
import tornevel.ClickableViewHolder;
import tornevel.FollowingListPresenter;
import tornevel.LinearDividerDecoration;
import tornevel.LiveRoomLauncher;
import tornevel.ListContracts;
import tornevel.LoginContract;
import tornevel.RefreshLoadMoreHelper;
import tornevel.AppLogReporter;

public class FollowingActivity extends BaseActivity implements ListContracts.ListView {
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    private RefreshLoadMoreHelper refreshHelper;
    FollowingAdapter adapter;
    /**
     * Room-entry dialog from the most recent click on a live user.
     */
    Dialog dialog;

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy closes the room-entry dialog while the activity window
        // still exists.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.b6);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, 1));
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        recyclerView.setAdapter(adapter = new FollowingAdapter(this));
        adapter.clickListener = new ClickableViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads the adapter's own list, so positions match the rows shown. An out-of-range
                // position or a null user does nothing.
                ArrayList<UserEntity> recents = adapter.users;
                if (recents != null && position >= 0 && position < recents.size()) {
                    UserEntity user = recents.get(position);
                    if (user != null) {
                        boolean live = user.isLiving();
                        // Live users enter a room given the whole list and the clicked position,
                        // and the returned dialog is kept for onDestroy. Other users open the
                        // profile.
                        if (live) {
                            dialog = LiveRoomLauncher.enterRoomWithUsers(activityContext, recents, position, 1003, null);
                        } else {
                            UserProfileActivity.start(FollowingActivity.this, user.user_id);
                        }
                        // The click is reported in both cases, with the position and user id
                        // passed as strings.
                        AppLogReporter.reportClickEvent(FollowingActivity.this, null,
                                "me", "following", "following", String.valueOf(position), String.valueOf(user.user_id));
                    }
                }
            }
        };

        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                // These listeners dereference presenter only when they fire, which is after
                // onCreate assigns it further down.
                presenter.refresh();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        refreshHelper.setReachedEnd(true);

        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupEmptyView(View view) {
                if (view == null)
                    return;
                TextView contentTipTextView = (TextView) view.findViewById(R.id.fa);
                if (contentTipTextView != null)
                    contentTipTextView.setText(getResources().getString(R.string.n5));
            }

            @Override
            public void setupRetryView(View view) {
                if (view == null)
                    return;
                View retryBtn = view.findViewById(R.id.kh);
                if (retryBtn != null)
                    retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLoadingState();
                            presenter.refresh();
                        }
                    });
            }
        });

        showLoadingState();
        // Created after the helper and loading layout are set up. invoke is called before the
        // first loadPage.
        presenter = new FollowingListPresenter(this, this);
        presenter.invoke();
        presenter.loadPage();
    }

    @Override
    public void onValue(LoginContract.LoginActions data) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.ee;
    }

    /**
     * Paging presenter shared by refresh, load-more, retry and the event handler, which calls
     * advancePage after each loaded page.
     */
    ListContracts.ListCallbacks presenter;

    @Override
    public void onBusEventHandled(EventWrapper eventWrapper) {
        switch (eventWrapper.getEventCode()) {

            // following list loaded
            case 45105: {
                UserList followingList = (UserList) eventWrapper.getData();
                int size = followingList.models.size();

                // refresh replaces all users; an empty page shows the empty state with its tip
                // text.
                if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    adapter.replaceUsers(followingList.models);

                    if (size == 0)
                        showEmptyState();

                } else if (refreshHelper.state == 257) {
                    // The state test has already chosen this branch, so resetLoadMore can run
                    // before de-duplication.
                    refreshHelper.resetLoadMore();

                    // drop users that are already in the list
                    List<UserEntity> userList = followingList.models;
                    if (userList != null && userList.size() != 0) {
                        // Incoming users whose user_id matches any shown user are removed from the
                        // page's own list. Example: shown ids 1,2 and page ids 2,3 leave only 3 to
                        // append.
                        for (UserEntity localUser : adapter.users) {
                            Iterator<UserEntity> it = userList.iterator();
                            while (it.hasNext()) {
                                UserEntity temp = it.next();
                                if (temp.user_id == localUser.user_id) {
                                    it.remove();
                                }
                            }
                        }
                        if (userList.size() > 0) {
                            adapter.users.addAll(userList);
                            // Insertion starts at the old size. Example: with 60 shown and 5
                            // added, the list grows to 65 and rows 60 to 64 are announced.
                            adapter.notifyItemRangeInserted(adapter.users.size() - userList.size(), userList.size());
                        }
                    }
                } else {
                    // in any other state the content state is shown first, then replaced by the
                    // users, or by the empty state when the page is empty.
                    showContentState();
                    adapter.replaceUsers(followingList.models);
                    if (size == 0)
                        showEmptyState();

                }
                // Fewer than 60 users ends load-more, and a full page of 60 keeps it on.
                // advancePage runs in every branch, even when every incoming user was a duplicate.
                refreshHelper.setReachedEnd(size < 60);
                presenter.advancePage();
                break;
            }
            // following list request failed
            case 45106: {
                // state 258 shows the retry state with no toast; 256 ends the refresh and toasts
                // with R.string.az; any other state ends load-more and toasts with R.string.ay.
                if (refreshHelper.state == 258) {
                    showRetryState();
                } else if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    ApiError apiError = (ApiError) eventWrapper.getData();
                    String msg = getString(R.string.az);
                    showToastWithFallback(apiError, msg);
                } else {
                    // advancePage is not called on failure, so the presenter's page stays where it
                    // was.
                    refreshHelper.resetLoadMore();
                    ApiError apiError = (ApiError) eventWrapper.getData();
                    String msg = getString(R.string.ay);
                    showToastWithFallback(apiError, msg);
                }
                break;
            }
        }
    }
}
