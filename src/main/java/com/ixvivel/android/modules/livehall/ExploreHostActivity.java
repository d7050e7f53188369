/*
 * Shows a two-column grid of explore users, requested page by page through UserChannelApi, with
 * results handled in onBusEventHandled. The page field is shared state: refresh and retry reset it
 * to 1, each successful response increments it, and load-more requests whatever page it currently
 * holds. The RefreshLoadMoreHelper state decides whether a response replaces, appends to or first
 * fills the list, and whether a failure shows the retry view or a toast. An empty first page or
 * refresh switches to the empty view. Tapping a live user opens a room with the whole list, and
 * tapping anyone else opens their profile.
 */
package com.ixvivel.android.modules.livehall;

import android.app.Dialog;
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
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.DisplayUtils;
import tornevel.UserChannelApi;
import tornevel.TwoColumnSpacingDecoration;
import tornevel.LiveRoomLauncher;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.ViewHolderHelper;

public class ExploreHostActivity extends BaseActivity {

    BaseListAdapter<UserEntity> adapter;
    private RefreshLoadMoreHelper refreshHelper;

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    private int spacing;
    /**
     * Every cell gets this height: half of the screen width minus one spacing. With a 1080-px
     * screen and 4 px of spacing, it is (1080 - 4) / 2 = 538 px.
     */
    int itemHeight;
    int page = 1;
    /**
     * The dialog from the last room launch, dismissed in onDestroy if it is still showing.
     */
    Dialog loadingDialog;

    @Override
    public void onDestroy() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.b5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spacing = DisplayUtils.dpToPx(activityContext, 2.0F);

        itemHeight = (DisplayUtils.getScreenWidth(this) - spacing)/2;
        setTitleRes(R.string.gb);
        TwoColumnSpacingDecoration itemDecoration = new TwoColumnSpacingDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseListAdapter<UserEntity>(activityContext) {
            @Override
            public final void bind(ViewHolderHelper helper, UserEntity user, int position) {
                View itemView = helper.itemView;
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // The fixed height is applied on every bind before the null check, so even a null
                // user keeps the row height.
                layoutParams.height = itemHeight;
                itemView.setLayoutParams(layoutParams);
                if(user != null) {
                    ImageView userAvatar = (ImageView) helper.getView(R.id.a4p);
                    SdkManager.getService().displayImage(ServerUrls.toImageUrl(user.pic), userAvatar, R.drawable.mi);
                    helper.setText(R.id.a59, user.loginname);
                    // The live badge follows isLiving, and the R.id.mx view follows isPayment.
                    if(user.isLiving()) {
                        helper.setVisible(R.id.live_state_img, true);
                    } else {
                        helper.setVisible(R.id.live_state_img, false);
                    }
                    helper.setVisible(R.id.mx, user.isPayment());
                }
            }

            @Override
            public final int getItemLayoutId() {
                return R.layout.b8;
            }
        };
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ArrayList<UserEntity> data = adapter.getItems();
                // A null list, a negative or out-of-range position, and a null user are all
                // ignored.
                if(data == null || position < 0 || position >= data.size()) {
                    return;
                }
                UserEntity user = data.get(position);
                if(user != null) {
                    // Only clicks on live users are reported. A click on any other user just opens
                    // the profile.
                    if(user.isLiving()) {
                        loadingDialog = LiveRoomLauncher.enterRoomWithUsers(activityContext, data, position, 1002, null);
                        String uid = String.valueOf(user.user_id);
                        AppLogReporter.reportClickEvent(ExploreHostActivity.this, uid,
                                "explore",
                                "new", null, position + "", uid);
                    } else {
                        UserProfileActivity.start(ExploreHostActivity.this, user.user_id);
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
            public void onRefresh() {
                // Refresh restarts at page 1. Load-more sends the current page, which the last
                // success already advanced.
                page = 1;
                requestPage();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPage();
            }
        });
        // Load-more stays off until a successful response sets it from the page size.
        refreshHelper.setReachedEnd(true);
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupRetryView(View contentView) {
                if(contentView == null) {
                    return;
                }
                View btn = contentView.findViewById(R.id.kh);
                if(btn!=null){
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingState();
                            page=1;
                            requestPage();
                        }
                    });
                }
            }

            @Override
            public void setupEmptyView(View contentView) {
                if(contentView == null) {
                    return;
                }
                TextView et = (TextView) contentView.findViewById(R.id.fa);
                if (et != null){
                    et.setText(getResources().getString(R.string.ge));
                }
            }
        });

        // The first request is sent right away here, after the loading state is shown.
        showLoadingState();
        requestPage();
    }

    final void requestPage() {
        // Fires the request for the current page and returns nothing; it does not change page.
        new UserChannelApi().getExploreUsers(page);
    }

    @Override
    public final void onBusEventHandled(EventWrapper eventWrapper) {
        switch (eventWrapper.getEventCode()) {
            case 45145:
                UserList data = (UserList) eventWrapper.getData();
                // uSize counts the page the server sent, before duplicates are removed.
                int uSize = data.models != null ? data.models.size() : 0;
                if(refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    adapter.setItems(data.models);
                    // An empty refresh result switches from the grid to the empty view.
                    if(uSize == 0) {
                        showEmptyState();
                    }
                } else if(refreshHelper.state == 257) {
                    refreshHelper.resetLoadMore();
                    // 去重
                    List<UserEntity> list = data.models;
                    if(list != null && list.size() != 0) {
                        List<UserEntity> srcList = adapter.getItems();
                        // Each new user whose user_id matches an existing one is removed from the
                        // response list. For example, with ids 5 and 6 on screen, a page of 6 and
                        // 7 appends only 7.
                        for(UserEntity user : srcList) {
                            Iterator<UserEntity> itr = list.iterator();
                            while(itr.hasNext()) {
                                UserEntity newUser = itr.next();
                                if(newUser.user_id == user.user_id) {
                                    itr.remove();
                                }
                            }
                        }
                        if(list.size() > 0) {
                            adapter.addItems(list);
                        }
                    }
                } else {
                    showContentState();
                    adapter.setItems(data.models);
                    if(uSize == 0){
                        showEmptyState();
                    }
                }
                // page advances after every success, whether it was a refresh, an append or a
                // first load. A page of 60 keeps load-more on and fewer ends it. A failure leaves
                // page unchanged, so the next load-more asks for the same page again.
                page++;
                refreshHelper.setReachedEnd(uSize < 60);
                break;
            case 45146:
                // On failure, state 258 shows the retry state. Otherwise the spinner stops and a
                // toast falls back to a fixed string.
                if(refreshHelper.state == 258) {
                    showRetryState();
                } else if(refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    showToastWithFallback((ApiError) eventWrapper.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    showToastWithFallback((ApiError) eventWrapper.getData(), getString(R.string.ay));
                }
                break;
        }
    }
}
