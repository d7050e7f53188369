/*
 * Shows a user's fans as a paged list with pull-to-refresh and load-more, marks fans newer than a
 * stored time, and opens a settings screen from the toolbar icon. onCreate wires the adapter,
 * RefreshLoadMoreHelper and loading layout, then requests the first page through UserApi. Pages
 * arrive as bus events in onBusEventHandled, which reads the helper state to choose between
 * replacing rows, appending de-duplicated rows, or showing the empty or retry state. The page
 * counter and lastCreateAt are shared by the request path, the event handler and row binding.
 */
package com.ixvivel.android.modules.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.FansList;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.LinearDividerDecoration;
import tornevel.MedalManager;
import tornevel.RedPointManager;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.TimeUtils;
import tornevel.UserApi;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

public class FansActivity extends BaseActivity {
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    private RefreshLoadMoreHelper refreshHelper;

    /**
     * Next page to request. It starts at 1 and is reset to 1 by refresh and retry. It grows by one
     * after each non-null page arrives, so a failed request leaves it unchanged.
     */
    int page = 1;
    /**
     * Parsed from the first page's last_create_at. Rows whose create_at parses to a later time get
     * the new-fan marker, and while this is 0 or less no row gets it.
     */
    public long lastCreateAt;

    /**
     * Holds the shown fans. The event handler replaces or appends its items, the click listener
     * reads them, and onResume checks its count.
     */
    BaseListAdapter<UserEntity> adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.eb;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.b0);
        // The subtitle is hidden, and the right-hand icon becomes the entry point to
        // FansSettingActivity.
        subTitleView.setVisibility(View.GONE);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.hz);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activityContext, FansSettingActivity.class));
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, 1));
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        recyclerView.setAdapter(adapter = new BaseListAdapter<UserEntity>(activityContext) {

            @Override
            public int getItemLayoutId() {
                return R.layout.ec;
            }

            @Override
            public void bind(ViewHolderHelper h, UserEntity user, int position) {
                h.setText(R.id.user_name_text, user.loginname);

                ImageView imageView = (ImageView) h.getView(R.id.a4s);
                // The avatar URL is built for a 200 by 200 image, and R.drawable.p0 is passed as
                // the placeholder for the load.
                String ava = ServerUrls.buildResizedImageUrl(user.avatar, 200, 200);
                SdkManager.getService().loadImage(ava, imageView, R.drawable.p0);

                ImageView levelImageView = (ImageView) h.getView(R.id.a51);
                Bitmap levelBitmap = LevelBadges.getBadge(context, user.level);
                levelImageView.setImageBitmap(levelBitmap);

                MedalsView medalsView=(MedalsView)h.getView(R.id.a6g);
                // Passes the user's medals with a count of 3. The returned bitmaps are drawn by
                // MedalsView at 20dp, converted to pixels.
                List<Bitmap> b = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(user.medals, 3);
                medalsView.setBitmaps(b, DisplayUtils.dpToPx(activityContext, 20.0F));

                // fans that followed after the last seen time are marked as new
                boolean newFans = lastCreateAt > 0 && user != null && StringUtils.isNotEmpty(user.create_at)&& TimeUtils.parseTime(user.create_at) > lastCreateAt;
                // Example: with lastCreateAt at time T, a fan whose create_at parses to T+1 shows
                // R.id.ru and one at exactly T does not. Rows with an empty create_at get no
                // marker.
                if (newFans)
                    h.setVisible(R.id.ru, true);
                else
                    h.setVisible(R.id.ru, false);

                // Every marker is set both visible and hidden on each bind, so a reused row does
                // not keep the previous user's markers.
                h.setVisible(R.id.og, user.isLiving());
                h.setVisible(R.id.mx, user.isPayment());
            }
        });
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ArrayList<UserEntity> users = adapter.getItems();
                // Position is range-checked and the user null-checked, so a click that lands after
                // the list changed opens nothing.
                if (users != null && position >= 0 && position < users.size()) {
                    UserEntity user = users.get(position);
                    if (user != null) {
                        UserProfileActivity.start(FansActivity.this, user.user_id);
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
                // Refresh restarts from page 1. Load-more below keeps the current page, which the
                // event handler has already moved past the last loaded one.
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
        // the end is assumed until the first response arrives, so load-more starts off.
        refreshHelper.setReachedEnd(true);

        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupEmptyView(View view) {
                // Both views are looked up by id and null-checked, so a layout without them leaves
                // the empty view as it is.
                if (view == null)
                    return;
                TextView contentTipTextView = (TextView) view.findViewById(R.id.fa);
                ImageView contentIconImageView = (ImageView) view.findViewById(R.id.f9);
                if (contentTipTextView != null)
                    contentTipTextView.setText(getResources().getString(R.string.n3));
                if (contentIconImageView != null)
                    contentIconImageView.setImageResource(R.drawable.hv);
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
                            // Retry returns to the loading state and starts over from page 1.
                            showLoadingState();
                            page = 1;
                            requestPage();
                        }
                    });
            }
        });

        showLoadingState();
        // must be assigned before the first requestPage, which dereferences it.
        fansRequest = new UserApi();
        requestPage();
    }

    /**
     * Sends the request for the current page and returns nothing. This activity takes the fans
     * lists from bus events in onBusEventHandled, which advances page.
     */
    final void requestPage() {
        fansRequest.loadFansFirstPage(UserSession.getUserId(), page);
    }

    private UserApi fansRequest;

    @Override
    public void onResume() {
        super.onResume();
        // Clears the fans count only when rows are already shown. Before the first page arrives
        // the list is empty, and the count is cleared when that first page is handled.
        if (adapter == null || adapter.getItemCount() <= 0)
            return;
        RedPointManager.InstanceHolder.getInstance().clearFansNumber();
    }

    @Override
    public void onBusEventHandled(EventWrapper eventWrapper) {
        switch (eventWrapper.getEventCode()) {
            // fans list loaded
            case 45115: {
                // The state is read once, before finishRefresh or resetLoadMore run. The branches
                // below test this saved value, not the helper's state after those calls.
                int state = refreshHelper.state;
                if (state == 256)
                    refreshHelper.finishRefresh();
                else if (state == 257)
                    refreshHelper.resetLoadMore();

                FansList list = (FansList) eventWrapper.getData();
                // A null list stops here after the helper has been finished or reset, without
                // advancing page or touching the rows.
                if (list == null)
                    return;
                // Only the first page updates lastCreateAt. It does so before setItems, so the
                // rows bound next compare against the new time.
                if (page == 0 || page == 1) {
                    lastCreateAt = TimeUtils.parseTime(list.last_create_at);
                    RedPointManager.InstanceHolder.getInstance().clearFansNumber();
                }

                int size = list.models.size();

                if (adapter != null) {
                    // refresh replaces all rows; an empty page shows the empty state with its
                    // tip text and icon.
                    if (state == 256) {
                        adapter.setItems(list.models);
                        if (size == 0)
                            showEmptyState();
                    } else if (state == 257) {
                        // drop users that are already in the list
                        List<UserEntity> userList = list.models;
                        if (userList != null && userList.size() != 0) {
                            // For each shown user, every incoming user with the same user_id is
                            // removed from list.models itself, and only what remains is appended.
                            // Example: shown ids 1,2,3 and page ids 3,4 append only 4.
                            for (UserEntity localUser : adapter.getItems()) {
                                Iterator<UserEntity> it = userList.iterator();
                                while (it.hasNext()) {
                                    UserEntity temp = it.next();
                                    if (temp.user_id == localUser.user_id) {
                                        it.remove();
                                    }
                                }
                            }
                            if (userList.size() > 0)
                                adapter.addItems(userList);
                        }
                    } else {
                        // in any other state the content state is shown first, then replaced by the
                        // rows, or by the empty state when the page is empty.
                        showContentState();
                        adapter.setItems(list.models);
                        if (size == 0)
                            showEmptyState();
                    }
                }
                page++;
                // A page of fewer than 60 rows marks the end and stops load-more. Example: 60 rows
                // keep load-more on, 59 turn it off.
                refreshHelper.setReachedEnd(size < 60);
                break;
            }
            // fans list request failed
            case 45116: {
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
                    // page is left as it was, so the next load-more asks for the same page again.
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
