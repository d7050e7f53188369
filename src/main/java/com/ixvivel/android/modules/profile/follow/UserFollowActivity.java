/*
 * Shows a paged list of users for the user id passed in through start, with pull-to-refresh and
 * load-more. onCreate reads the intent extras, builds the adapter and the RefreshLoadMoreHelper,
 * and wires their callbacks to the presenter. It then shows the loading state and asks a new
 * PagedUserListPresenter for the first page. Results come back through the
 * PagedUserListContract.View methods: showUsers merges pages into the adapter and sets whether
 * paging has ended, while showListPrivate and showLoadFailed switch the loading layout. Bus events
 * keep each row's follow_status and follow button in step.
 */
package com.ixvivel.android.modules.profile.follow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.modules.profile.fans.UserFansAdapter;
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornevel.BaseViewHandler;
import tornevel.ClickableViewHolder;
import tornevel.LiveRoomLauncher;
import tornevel.PagedUserListPresenter;
import tornevel.RefreshLoadMoreHelper;
import tornevel.StringUtils;
import tornevel.PagedUserListContract;
import tornevel.UserSession;

public class UserFollowActivity extends BaseActivity implements PagedUserListContract.View
{
    private String userName;
    /**
     * Set from the USERID extra. It stays 0 when either extra is missing, and a 0 read from the
     * extras finishes the activity.
     */
    private int userId;

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    UserFollowAdapter adapter;
    /**
     * Assigned only in onValue. The refresh, load-more, retry and follow callbacks all read it
     * when they fire.
     */
    PagedUserListContract.Presenter presenter;
    private RefreshLoadMoreHelper loadController;
    /**
     * Holds the dialog returned by LiveRoomLauncher.enterRoomById so onDestroy can dismiss it
     * while it is still showing.
     */
    Dialog dialog;

    @Override
    public final void onValue(final PagedUserListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The extra keys must match the ones onCreate checks, because onCreate reads either value only
     * when both keys are present.
     */
    public static void start(final Context context, final int userId, final String userName) {
        final Intent intent = new Intent(context, UserFollowActivity.class);
        intent.putExtra("USERID", userId);
        intent.putExtra("USERNAME", userName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = this.getIntent();
        // If either extra is absent, userId keeps 0 and userName stays null for the title below.
        if (intent != null && intent.hasExtra("USERID") && intent.hasExtra("USERNAME")) {
            this.userId = intent.getIntExtra("USERID", 0);
            this.userName = intent.getStringExtra("USERNAME");
            if (this.userId == 0) {
                this.finish();
            }
        }
        this.setTitle(StringUtils.truncateDefault(this.userName) + " " + this.getResString(R.string.s3));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        this.adapter = new UserFollowAdapter(this, this.userId);
        this.recyclerView.setAdapter(this.adapter);
        // Row clicks ignore out-of-range positions and null entries. A user who isLiving enters
        // that live room, and any other user opens the profile screen.
        this.adapter.itemClickListener = new ClickableViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                final ArrayList<UserEntity> users = UserFollowActivity.this.adapter.users;
                if (position >= 0 && position < users.size()) {
                    final UserEntity userEntity = users.get(position);
                    if (userEntity != null) {
                        if (userEntity.isLiving()) {
                            UserFollowActivity.this.dialog = LiveRoomLauncher.enterRoomById(UserFollowActivity.this.activityContext, userEntity.user_id);
                            return;
                        }
                        UserProfileActivity.start(UserFollowActivity.this, userEntity.user_id);
                    }
                }
            }
        };
        // Follow-button clicks get the adapter position read at click time. Logged-out users get
        // the login dialog and nothing is reported to the presenter.
        this.adapter.followClickListener = new UserFansAdapter.OnFollowClickListener() {
            @Override
            public final void onFollowClick(final int position) {
                if (UserSession.isLoggedIn()) {
                    final UserEntity userEntity = UserFollowActivity.this.adapter.users.get(position);
                    UserFollowActivity.this.presenter.reportEvent(userEntity.user_id, userEntity.loginname, "fanlist");
                }
                else {
                    UserFollowActivity.this.showLoginDialog("");
                }
            }
        };
        (this.loadController = new RefreshLoadMoreHelper()).setSwipeLayout(this.swipeRefreshLayout);
        this.loadController.setRecyclerView(this.recyclerView);
        this.loadController.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                UserFollowActivity.this.presenter.refresh();
            }
        });
        this.loadController.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                UserFollowActivity.this.presenter.loadMore();
            }
        });
        // The end is assumed at first. showUsers resets this after every page by comparing
        // its size with pageSize.
        this.loadController.setReachedEnd(true);
        // Supplies the retry and empty views to the loading layout. Retry shows loading again and
        // refreshes, and the empty view gets the c9 string. Both hooks return quietly when the
        // view or its child is missing.
        this.attachLoadingLayout(this.swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public final void setupRetryView(final View view) {
                if (view == null) {
                    return;
                }
                final View retryButton = view.findViewById(R.id.kh);
                if (retryButton == null) {
                    return;
                }
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        UserFollowActivity.this.showLoadingState();
                        UserFollowActivity.this.presenter.refresh();
                    }
                });
            }

            @Override
            public final void setupEmptyView(final View view) {
                if (view == null) {
                    return;
                }
                final TextView textView = (TextView) view.findViewById(R.id.fa);
                if (textView == null) {
                    return;
                }
                textView.setText(UserFollowActivity.this.getResString(R.string.c9));
            }
        });
        // Loading is shown before the first page is asked for. A result that comes while the
        // helper is neither refreshing nor loading more takes the branch that switches to the
        // content or empty state.
        this.showLoadingState();
        new PagedUserListPresenter(this).loadPage(this.userId);
    }

    /**
     * Handles both refresh and load-more results. The helper state is read once and that mode is
     * ended before the list is looked at. A null list shows the empty state when page is 1
     * and otherwise turns load-more off.
     */
    @Override
    public final void showUsers(final List<UserEntity> list, final int page, final int pageSize) {
        // 256: refreshing, 257: loading more
        final int state = this.loadController.state;
        // Ending the gesture first stops the spinner or load-more footer even when the method
        // returns early on a null list.
        if (state == 256) {
            this.loadController.finishRefresh();
        }
        else if (state == 257) {
            this.loadController.resetLoadMore();
        }
        if (list == null) {
            if (page == 1) {
                this.showEmptyState();
            }
            else {
                this.loadController.setReachedEnd(true);
            }
            return;
        }
        final int size = list.size();
        // On refresh, an empty page keeps the current rows and shows the empty state. A
        // non-empty page replaces them.
        if (state == 256) {
            if (size == 0) {
                this.showEmptyState();
            }
            else {
                this.adapter.replaceUsers(list);
            }
        }
        else if (state != 257) {
            this.adapter.replaceUsers(list);
            if (size == 0) {
                this.showEmptyState();
            }
            else {
                this.showContentState();
            }
        }
        else if (list != null && list.size() != 0) {
            // drop users that are already in the list before appending
            final UserFollowAdapter adapter = this.adapter;
            // Removes entries from the incoming page, not from the adapter, so the caller's list
            // is changed. Example: shown ids 1 and 2 and a page of 2 and 3 leave only 3, which is
            // appended at index 2 with notifyItemRangeInserted(2, 1).
            final Iterator<UserEntity> iterator = adapter.users.iterator();
            while (iterator.hasNext()) {
                final UserEntity userEntity = iterator.next();
                final Iterator<UserEntity> pageIterator = list.iterator();
                while (pageIterator.hasNext()) {
                    if (pageIterator.next().user_id == userEntity.user_id) {
                        pageIterator.remove();
                    }
                }
            }
            if (list.size() > 0) {
                adapter.users.addAll(list);
                // Only the appended range is notified, so existing rows are not rebound.
                adapter.notifyItemRangeInserted(adapter.users.size() - list.size(), list.size());
            }
        }
        // size was taken before duplicates were removed, so they still count here. A page with
        // fewer than pageSize items ends paging. Example: pageSize = 20 and a page of 20 gives
        // reachedEnd false.
        boolean reachedEnd = true;
        if (size >= pageSize) {
            reachedEnd = false;
        }
        this.loadController.setReachedEnd(reachedEnd);
    }

    /**
     * Reuses the empty layout but sets the s0 text on the same R.id.fa view that setupEmptyView
     * fills with c9. If the view is not found, the text is left as it was.
     */
    @Override
    public final void showListPrivate() {
        this.showEmptyState();
        final TextView textView = (TextView) this.findViewById(R.id.fa);
        if (textView == null) {
            return;
        }
        textView.setText(this.getResString(R.string.s0));
    }

    /**
     * The retry button in this view is wired in setupRetryView.
     */
    @Override
    public final void showLoadFailed() {
        this.showRetryState();
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed keeps Android
        // from leaking its window.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onBusEvent(final EventWrapper eventWrapper) {
        super.onBusEvent(eventWrapper);
        final int eventCode = eventWrapper.getEventCode();
        // Events that arrive before created is set still reach the base class but are not handled
        // here.
        if (!this.created) {
            return;
        }
        // Finds the row through positionByUserId, which is filled at bind time. The range check
        // drops missing or stale entries. follow_status becomes 1 so later binds hide the button,
        // and a button currently on screen switches to the s1 image and is hidden when its
        // animation ends.
        if (eventCode == 45075) {
            this.showToast(this.getResString(R.string.g6));
            final FollowEntity followEntity = (FollowEntity) eventWrapper.getData();
            final UserFollowAdapter adapter = this.adapter;
            final RecyclerView recyclerView = this.recyclerView;
            if (followEntity != null) {
                final Integer position = adapter.positionByUserId.get(followEntity._targetUserId);
                if (position != null && position >= 0 && position < adapter.users.size()) {
                    adapter.users.get(position).follow_status = 1;
                    // The holder is null when the row is not laid out. In that case only the model
                    // changes, and onBindViewHolder applies it when the row is shown.
                    final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                    final ImageButton imageButton = viewHolder == null ? null : (ImageButton) viewHolder.itemView.findViewById(R.id.bo);
                    if (imageButton != null) {
                        final ViewPropertyAnimatorCompat animate = ViewCompat.animate(imageButton);
                        // Cancelling first stops an earlier run on the same button before the new
                        // listener is attached.
                        animate.cancel();
                        imageButton.setImageResource(R.drawable.s1);
                        animate.setListener(new ViewPropertyAnimatorListener()
                        {
                            @Override
                            public final void onAnimationEnd(final View view) {
                                // Clearing the listener keeps a later animation on this recycled
                                // button from hiding it again.
                                animate.setListener(null);
                                view.setVisibility(View.GONE);
                            }
                            
                            @Override
                            public final void onAnimationStart(final View view) {
                            }
                            
                            @Override
                            public final void onAnimationCancel(final View view) {
                            }
                        });
                        animate.start();
                    }
                }
            }
        }
        else if (eventCode == 45077) {
            // The opposite case: follow_status goes back to 0, and a button on screen is shown
            // again with the s0 image, as onBindViewHolder draws it for other users.
            final FollowEntity followEntity = (FollowEntity) eventWrapper.getData();
            final UserFollowAdapter adapter = this.adapter;
            final RecyclerView recyclerView = this.recyclerView;
            if (followEntity != null) {
                final Integer position = adapter.positionByUserId.get(followEntity._targetUserId);
                if (position != null && position >= 0 && position < adapter.users.size()) {
                    adapter.users.get(position).follow_status = 0;
                    final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                    final ImageButton imageButton = viewHolder == null ? null : (ImageButton) viewHolder.itemView.findViewById(R.id.bo);
                    if (imageButton != null) {
                        imageButton.setVisibility(View.VISIBLE);
                        imageButton.setImageResource(R.drawable.s0);
                    }
                }
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.ez;
    }
}
