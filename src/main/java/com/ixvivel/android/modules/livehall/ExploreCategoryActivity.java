/*
 * Shows a paged two-column grid of the users in one category, whose name and id arrive in the
 * intent built by createIntent. onCreate sizes the grid cells and wires an adapter, a
 * RefreshLoadMoreHelper and a loading layout, then shows the loading state and asks for the first
 * page. Every request goes through requestPage, whether it comes from start-up, pull-to-refresh,
 * load-more or retry, and each reads the shared page field. The reply comes back later in
 * onBusEventHandled, which uses the helper's state to choose between replacing and appending the
 * list. page advances only on a successful reply, and refresh and retry first reset it to 1.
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
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.HostCategoryEntity;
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
import tornevel.AppLogReporter;
import tornevel.ViewHolderHelper;
import tornevel.UserChannelApi;

/**
 * Lists the users of one host category in a two-column grid. Pages are requested through
 * UserChannelApi and the results arrive as bus events 45201 and 45202.
 */
public class ExploreCategoryActivity extends BaseActivity {
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;

    /**
     * Holds the users currently shown. Package-private so the anonymous listeners and
     * onBusEventHandled can reach it.
     */
    BaseListAdapter adapter;
    String categoryName;
    private int categoryId;
    /**
     * Next page to request. Load-more sends it unchanged because each successful reply has already
     * advanced it past the last loaded page.
     */
    int page = 1;
    private RefreshLoadMoreHelper refreshHelper;
    private int itemSpacing;
    int itemHeight;
    /**
     * Dialog returned when a live user is opened, kept only so onDestroy can dismiss it.
     */
    Dialog liveDialog;

    public static Intent createIntent(Context start, HostCategoryEntity category) {
        // Returns null for a null category, so callers have to check the result before starting
        // the activity.
        if (category == null) return null;
        Intent intent = new Intent(start, ExploreCategoryActivity.class);
        intent.putExtra("CATEGORY_NAME", category.name);
        intent.putExtra("CATEGORY_ID", category.category_id);
        return intent;
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so a live-room dialog is not left showing after its
        // activity is gone.
        if (liveDialog != null && liveDialog.isShowing()) {
            liveDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemSpacing = DisplayUtils.dpToPx(activityContext, 2.0F);
        // Cell height is half the screen width less one spacing, with integer division. For
        // example, a 1080 px screen with 6 px spacing gives (1080 - 6) / 2 = 537 px.
        itemHeight = (DisplayUtils.getScreenWidth(this)-itemSpacing)/2;
        Intent intent = getIntent();
        categoryName = intent.getStringExtra("CATEGORY_NAME");
        // Defaults to 0 when the extra is missing, and that value is then sent with every page
        // request.
        categoryId = intent.getIntExtra("CATEGORY_ID", 0);
        setTitle(CountryNameLocalizer.getLocalizedName(this,categoryName));

        recyclerView.addItemDecoration(new TwoColumnSpacingDecoration(DisplayUtils.dpToPx(activityContext, 2.0F)));
        // Two columns, which matches the halving used for itemHeight.
        recyclerView.setLayoutManager(new WrapGridLayoutManager(2));
        adapter = new BaseListAdapter(activityContext) {
            @Override public final int getItemLayoutId() { return R.layout.b8; }

            @Override
            public final void bind(ViewHolderHelper holder, Object data, int position) {
                UserEntity item = (UserEntity) data;
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // The height is applied on every bind, including for a null item, so recycled
                // views always get the computed cell size.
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

                    // The payment marker follows isPayment. The live marker above follows
                    // isLiving.
                    holder.setVisible(R.id.mx, item.isPayment());
                }
            }
        };
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {

            @Override
            public final void onItemClick(int position) {
                ArrayList<UserEntity> items = (ArrayList<UserEntity>)adapter.getItems();
                // The bounds check drops clicks whose position no longer fits the current list,
                // for example after a refresh has replaced it.
                if (items != null && position >= 0 && position < items.size()) {
                    UserEntity item = items.get(position);
                    if (item != null) {
                        if (item.isLiving()) {
                            // The whole list and the clicked index are handed over, not just the
                            // one user, and the returned dialog is stored for onDestroy.
                            liveDialog = LiveRoomLauncher.enterRoomWithUsers(activityContext, items
                                    , position, 1002, null);
                            String userId = String.valueOf(item.user_id);
                            // Reports the click with the user id, the category name and the
                            // clicked position.
                            AppLogReporter.reportClickEvent(ExploreCategoryActivity.this, userId, "explore",
                                    categoryName, "page",
                                    String.valueOf(position), userId);
                        } else {
                            // Users who are not live open their profile instead of a room.
                            UserProfileActivity.start(ExploreCategoryActivity.this, item.user_id);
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
                // Refresh starts over from the first page. The reply's state-256 branch then
                // replaces the list.
                page = 1;
                requestPage();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public final void onLoadMore() {
                // Load-more keeps page as it is because it already points one past the last page
                // received.
                requestPage();
            }
        });
        // Marked as at the end until a reply arrives and recomputes this from its size.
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
                                // Retry shows the loading state and restarts from page 1.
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
                    if (title != null)
                        title.setText(getResources().getString(R.string.ge));
                }
            }

        });

        // The first request goes out with page 1 while the loading state is shown. Its reply falls
        // into the last branch of onBusEventHandled.
        showLoadingState();
        requestPage();
    }

    @Override public final int getLayoutResId() {
        return R.layout.b5;
    }

    final void requestPage() {
        // Fires the request and returns at once. The result arrives only as a bus event, and page
        // is read at call time.
        new UserChannelApi().getHostCategoryUsers(page, categoryId);
    }

    @Override
    public final void onBusEventHandled(EventWrapper event) {
        switch (event.getEventCode()) {
            // Users of the category loaded
            case 45201: {
                UserList response = (UserList)event.getData();
                int itemCount = 0;
                // A null models list counts as zero users, so it leads to the empty state or marks
                // the end.
                if (response.models != null) {
                    itemCount = response.models.size();
                }

                // In state 256 the response replaces the list, and in state 257 it is appended.
                // Any other state switches to the content state and then replaces the list.
                if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    adapter.setItems(response.models);
                    // A refresh that returns no users switches to the empty state.
                    if (itemCount == 0)
                        showEmptyState();
                } else if (refreshHelper.state == 257) {
                    refreshHelper.resetLoadMore();
                    List<UserEntity> appendItems = response.models;
                    if (appendItems != null && appendItems.size() != 0) {
                        // Skip users that are already in the list
                        ArrayList<UserEntity> items = (ArrayList<UserEntity>)adapter.getItems();
                        // Drops every incoming user whose user_id is already shown, removing them
                        // from the response list in place. For example, shown ids 5 and 7 with
                        // incoming 7 and 9 leave only 9 to append.
                        for (UserEntity item : items) {
                            Iterator<UserEntity> itemIt = appendItems.iterator();
                            while (itemIt.hasNext()) {
                                UserEntity appendItem = itemIt.next();
                                if (appendItem.user_id == item.user_id)
                                    itemIt.remove();
                            }
                        }
                        // If every incoming user was a duplicate, nothing is added, but page still
                        // advances below.
                        if (appendItems.size() > 0)
                            adapter.addItems(appendItems);
                    }
                } else {
                    showContentState();
                    adapter.setItems(response.models);
                    if (itemCount == 0)
                        showEmptyState();
                }

                // Advances on every successful reply in every branch, so the next load-more asks
                // for the following page.
                ++page;
                // A reply with fewer than 60 users marks the end. For example, 60 users keep
                // load-more on, while 59 or 0 switch it off. The count is taken before duplicates
                // are removed.
                refreshHelper.setReachedEnd(itemCount < 60);
            } break;

            // Loading the users of the category failed
            case 45202: {
                // Failures follow the same helper state. 258 shows the retry state, 256 ends the
                // refresh, and any other state ends the load-more. The last two also show a toast.
                if (refreshHelper.state == 258) {
                    // Only the retry state is shown here, with no toast. page is left unchanged,
                    // so retrying resets it to 1 anyway.
                    showRetryState();
                } else if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    // Shows the error carried by the event, with this string as the fallback text.
                    showToastWithFallback((ApiError) event.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    // Load-more failures use their own fallback string. page is not advanced, so
                    // the next load-more asks for the same page again.
                    showToastWithFallback((ApiError) event.getData(), getString(R.string.ay));
                }
            } break;
        }
    }
}
