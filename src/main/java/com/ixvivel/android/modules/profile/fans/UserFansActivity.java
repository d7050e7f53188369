/*
 * Shows a paged fan list for one user id, with pull-to-refresh and load-more. onCreate reads the
 * user from the intent and wires the adapter, the pager and the loading layout. It then creates a
 * UserListPresenter and asks it for page 1. The presenter answers through showUsers,
 * showListPrivate or showLoadFailed. These switch between the content, empty and retry views, and
 * keep the pager's end flag in step with the page size. Follow and unfollow bus events update the
 * matching row in place, using the adapter's map from user id to position.
 */
package com.ixvivel.android.modules.profile.fans;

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
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ClickableViewHolder;
import tornevel.LinearDividerDecoration;
import tornevel.LiveRoomLauncher;
import tornevel.RefreshLoadMoreHelper;
import tornevel.StringUtils;
import tornevel.UserListContract;
import tornevel.UserListPresenter;
import tornevel.UserSession;
import tornevel.BaseViewHandler;

public class UserFansActivity extends BaseActivity implements UserListContract.ListView {

  @Bind(R.id.w4) RecyclerView recyclerView;
  @Bind(R.id.yd) MySwipeRefreshLayout mSwipeRefreshLayout;

  UserFansAdapter adapter;
  int currentPage = 1;
  int userId = 0;
  private String userName = "";
  Dialog loadingDialog;
  private RefreshLoadMoreHelper pageRefresher;

  UserListContract.ListPresenter presenter;

  /**
   * Every page request and follow click goes through the presenter stored here, so it must be set
   * before onCreate's first request.
   */
  @Override public final void onValue(UserListContract.ListPresenter presenter) {
    this.presenter = (UserListContract.ListPresenter) presenter;
  }

  /**
   * onCreate reads the USERID and USERNAME extras only as a pair.
   */
  public static void start(Context ctx, int userId, String userName) {
    Intent intent = new Intent(ctx, UserFansActivity.class);
    intent.putExtra("USERID", userId);
    intent.putExtra("USERNAME", userName);
    ctx.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent != null){
      // When either extra is missing, userId stays 0 and userName stays empty. finish() is reached
      // only when both are present and the id is 0. It only schedules the close, so the rest of
      // onCreate still runs.
      if (intent.hasExtra("USERID") && intent.hasExtra("USERNAME")) {
        userId = intent.getIntExtra("USERID", 0);
        userName = intent.getStringExtra("USERNAME");
        if (userId == 0) {
          finish();
        }
      }
    }

    setTitle(StringUtils.truncateDefault(userName) + " " + getResString(R.string.s1));

    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
    adapter = new UserFansAdapter(this);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, 1));

    // The position is range-checked against users before use. A live user opens the live room with
    // the whole list and the position, and the returned dialog is kept so onDestroy can dismiss
    // it. Any other user opens the profile screen.
    adapter.itemClickListener = new ClickableViewHolder.ItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        ArrayList<UserEntity> users = adapter.users;
        if (position >= 0 && position < users.size()) {
          UserEntity followUser = users.get(position);
          if (followUser != null) {
            if (followUser.isLiving()) {
              loadingDialog =
                  LiveRoomLauncher.enterRoomWithUsers(activityContext, users, position, 1004, null);
            } else {
              UserProfileActivity.start(activityContext, followUser.user_id);
            }
          }
        }
      }
    };

    // Guests get the login dialog instead. For logged-in users, the row's id and login name go to
    // the presenter with the source tag "fanlist".
    adapter.followClickListener = new UserFansAdapter.OnFollowClickListener() {
      @Override public void onFollowClick(int position) {
        if (UserSession.isLoggedIn()) {
          UserEntity userEntity = adapter.users.get(position);
          presenter.onItemClicked(userEntity.user_id, userEntity.loginname, "fanlist");
        } else {
          showLoginDialog("");
        }
      }
    };


    // Refresh resets currentPage to 1, and load-more increments it before requesting. Pages are
    // therefore numbered from 1, with pageSize rows asked for each time.
    pageRefresher = new RefreshLoadMoreHelper();
    pageRefresher.setSwipeLayout(mSwipeRefreshLayout);
    pageRefresher.setRecyclerView(recyclerView);
    pageRefresher.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
      @Override public void onRefresh() {
        currentPage = 1;
        presenter.onPageSelected(currentPage, pageSize, userId);
      }
    });
    pageRefresher.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
      @Override public void onLoadMore() {
        currentPage++;
        presenter.onPageSelected(currentPage, pageSize, userId);
      }
    });
    // Turns load-more off until the first page has arrived.
    pageRefresher.setReachedEnd(true);

    // Retry puts the loading view back and asks for page 1 again. The empty view gets its default
    // text here, and showListPrivate can replace that text.
    attachLoadingLayout(mSwipeRefreshLayout, new BaseViewHandler() {
      @Override public final void setupRetryView(View viewRetry) {
        if (viewRetry != null) {
          View btnRetry = viewRetry.findViewById(R.id.kh);
          if (btnRetry != null) {
            btnRetry.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                showLoadingState();
                currentPage = 1;
                presenter.onPageSelected(currentPage, pageSize, userId);
              }
            });
          }
        }
      }

      @Override public final void setupEmptyView(View emptyView) {
        if (emptyView != null) {
          TextView tvEmpty = (TextView) emptyView.findViewById(R.id.fa);
          if (tvEmpty != null) {
            tvEmpty.setText(getResources().getString(R.string.c9));
          }
        }
      }
    });

    // The loading view stays until showUsers, showListPrivate or showLoadFailed switches it.
    showLoadingState();

    // The presenter field is set only in onValue, so this constructor must call onValue before the
    // next line uses presenter.
    new UserListPresenter(this);
    presenter.onPageSelected(currentPage, pageSize, userId);
  }

  /**
   * Field initializers run before onCreate, so 15 is already set at the first request. Each page's
   * size in showUsers is compared with this value.
   */
  int pageSize = 15;

  /**
   * The pager state is read before finishing the spinner. Refresh replaces the rows, and load-more
   * appends to them. Any other state (the first load or a retry) replaces the rows and swaps the
   * loading view for content or empty.
   */
  @Override public final void showUsers(List<UserEntity> result) {
    // 256: refreshing, 257: loading more
    int state = pageRefresher.state;
    if (state == 256) {
      pageRefresher.finishRefresh();
    } else if (state == 257) {
      pageRefresher.resetLoadMore();
    }

    // A null result shows the empty view on page 1. On later pages it turns load-more off.
    if (result == null) {
      if (currentPage == 1) {
        showEmptyState();
      } else {
        pageRefresher.setReachedEnd(true);
      }
    } else {
      int size = result.size();

      if (state == 256) {
        adapter.setUsers(result);
        if (size == 0) {
          showEmptyState();
        }
      } else if (state == 257) {
        adapter.users.addAll(result);
        // The insert starts at the old size. With 15 rows and 7 new ones, users grows to 22, and
        // rows 15 to 21 are inserted.
        adapter.notifyItemRangeInserted(adapter.users.size() - result.size(), result.size());
      } else {
        adapter.setUsers(result);
        if (size == 0) {
          showEmptyState();
        } else {
          showContentState();
        }
      }

      // A short page marks the end. With pageSize 15, a page of 15 keeps load-more on, and 14 or
      // fewer turns it off. After an exactly full last page, the next request returns fewer rows
      // and ends it.
      pageRefresher.setReachedEnd(size < pageSize);
    }
  }

  /**
   * The empty view is reused, and its text is replaced after setupEmptyView set the default.
   */
  @Override public final void showListPrivate() {
    showEmptyState();
    TextView tvEmpty = (TextView) findViewById(R.id.fa);
    if (tvEmpty != null) {
      tvEmpty.setText(getResString(R.string.s2));
    }
  }

  /**
   * The retry view's button asks for page 1 again, through setupRetryView.
   */
  @Override public final void showLoadFailed() {
    showRetryState();
  }

  /**
   * Both handled codes carry a FollowEntity. Its target user id is mapped to a row through
   * positionByUserId, and that row's follow_status is updated. The visible row's button is changed
   * directly, and a later bind reads follow_status.
   */
  @Override
  public final void onBusEvent(EventWrapper event) {
    super.onBusEvent(event);
    switch (event.getEventCode()) {
      case 45075: {
        showToast(getResString(R.string.g6));
        FollowEntity followEntity = (FollowEntity) event.getData();
        if (followEntity != null) {
          // The map holds the position from the row's last bind, so it may be missing or from an
          // earlier list. The range check drops values outside users.
          Integer position = adapter.positionByUserId.get(followEntity._targetUserId);
          if (position != null && position.intValue() >= 0 && position.intValue() < adapter.users.size()) {
            adapter.users.get(position).follow_status = 1;
            // This is null for a row not laid out. Then only follow_status changes, and
            // onBindViewHolder hides the button when the row binds again.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position.intValue());
            if (viewHolder != null) {
              ImageButton btnFollow = (ImageButton) viewHolder.itemView.findViewById(R.id.bo);
              if (btnFollow != null) {
                // The button shrinks and fades with its image already swapped. At the end the
                // listener is removed, so it does not fire on later animations of the same view.
                // The view is then set GONE, matching what onBindViewHolder does for follow_status
                // 1.
                final ViewPropertyAnimatorCompat animator = ViewCompat.animate(btnFollow);
                animator.scaleX(0f).scaleY(0f).alpha(0f);
                btnFollow.setImageResource(R.drawable.s1);
                animator.setListener(new ViewPropertyAnimatorListener() {
                  @Override public void onAnimationEnd(View view) {
                    animator.setListener(null);
                    view.setVisibility(View.GONE);
                  }

                  @Override public void onAnimationStart(View view) {}

                  @Override public void onAnimationCancel(View view) {}
                });
                animator.start();
              }
            }
          }
        }
        break;
      }
      case 45077: {
        FollowEntity unFollowEntity = (FollowEntity) event.getData();
        if (unFollowEntity != null) {
          Integer position = adapter.positionByUserId.get(unFollowEntity._targetUserId);
          if (position != null && position.intValue() >= 0 && position.intValue() < adapter.users.size()) {
            adapter.users.get(position).follow_status = 0;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position.intValue());
            if (viewHolder != null) {
              ImageButton btnFollow = (ImageButton) viewHolder.itemView.findViewById(R.id.bo);
              if (btnFollow != null) {
                // This matches what onBindViewHolder sets for a follow_status of 0: visible, with
                // the unfollowed image.
                btnFollow.setVisibility(View.VISIBLE);
                btnFollow.setImageResource(R.drawable.s0);
              }
            }
          }
        }
        break;
      }
      default:
        break;
    }
  }

  @Override public final int getLayoutResId() {
    return R.layout.ex;
  }

  /**
   * The live-room dialog is dismissed before the activity goes, so it does not outlive the window.
   */
  @Override public void onDestroy() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    super.onDestroy();
  }
}
