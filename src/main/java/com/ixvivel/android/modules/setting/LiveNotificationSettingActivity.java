/*
 * Manages live push settings: one master switch for all live pushes, and a paged list of users,
 * each with its own switch. onCreate sets the master switch from the close_all_live_push value in
 * PushConfigManager and sets up the adapter and the refresh and load-more helper. It then starts
 * FollowingListPresenter, which loads the first page. Switch clicks send requests through
 * PushSettingsApi and open a progress dialog. All results, list pages and switch outcomes alike,
 * come back as bus events in onBusEventHandled, which keeps the list, the switches and the config
 * in step. The selectedUser, selectedPosition and selectedPushFlag fields connect a row click to
 * its later result.
 */
package com.ixvivel.android.modules.setting;

import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.LinearDividerDecoration;
import tornevel.ListContracts;
import tornevel.LoginContract;
import tornevel.FollowingListPresenter;
import tornevel.MedalManager;
import tornevel.PreferenceStoreHolder;
import tornevel.PushConfigManager;
import tornevel.PushSettingsApi;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.ViewHolderHelper;

public class LiveNotificationSettingActivity extends BaseActivity implements ListContracts.ListView {
    @Bind(R.id.u1)
    ToggleButton pushToggle;
    @Bind(R.id.h6)
    RelativeLayout followListLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    private BaseListAdapter<UserEntity> userAdapter;
    private RefreshLoadMoreHelper pageLoader;

    /**
     * Assigned near the end of onCreate. The click listeners read it only when tapped, and
     * func_trackEnter is called after it is set.
     */
    PushSettingsApi settingApi;
    ListContracts.ListCallbacks presenter;

    @Override
    public final int getLayoutResId() {
        return R.layout.fp;
    }

    /**
     * Hold the most recent row tap until its result event arrives; a later tap replaces them.
     */
    UserEntity selectedUser = null;
    int selectedPosition = -1;
    int selectedPushFlag = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setTitle(getResString(R.string.s8));

        pushToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs, the click has already flipped the toggle, so isChecked is
                // the new state: checked sends 0 and unchecked sends 1. The list visibility and
                // the config change only when event 45281 arrives.
                int closePushLevel = 1;
                if (pushToggle.isChecked()) {
                    closePushLevel = 0;
                }
                showProgressDialog(getResString(R.string.br));
                settingApi.setLiveNotifications(closePushLevel);
            }
        });

        PushConfigManager configManager = PushConfigManager.Holder.getInstance();

        // Without a loaded config, closePush stays 0, so the toggle starts checked and the list is
        // shown.
        int closePush = 0;
        if (configManager.pushConfig != null) {
            closePush = configManager.pushConfig.close_all_live_push;
        }

        boolean isClose = closePush == 1;

        pushToggle.setChecked(!isClose);
        followListLayout.setVisibility(isClose ? View.GONE : View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new LinearDividerDecoration(activityContext, 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        // Each row shows the user's name, a 200 by 200 avatar URL, a level badge, medals drawn at
        // 20 dp converted to pixels, and a personal push switch.
        recyclerView.setAdapter(userAdapter = new BaseListAdapter(activityContext) {
            @Override
            public final int getItemLayoutId() {
                return R.layout.fq;
            }

            @Override
            public final void bind(ViewHolderHelper holder, final Object data, final int position) {
                final UserEntity userEntity = (UserEntity) data;
                if (userEntity != null) {
                    holder.setText(R.id.user_name_text, userEntity.loginname);
                    ImageView userImage = (ImageView) holder.getView(R.id.a4s);
                    String url = ServerUrls.buildResizedImageUrl(userEntity.avatar, 200, 200);
                    SdkManager.getService().loadImage(url, userImage, R.drawable.p0);
                    ImageView levelView = (ImageView) holder.getView(R.id.a51);
                    levelView.setImageBitmap(LevelBadges.getBadge(context, userEntity.level));
                    MedalsView medalsView = (MedalsView) holder.getView(R.id.a6g);
                    medalsView.setBitmaps(MedalManager.MedalManagerHolder.getInstance()
                            .getMedalBitmaps(userEntity.medals, 3), DisplayUtils.dpToPx(activityContext, 20.0F));

                    final ToggleButton button = (ToggleButton) holder.getView(R.id.u2);
                    // Checked means this host's live push is on (close_live_push 0).
                    button.setChecked(userEntity.close_live_push == 0);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures this bind's entity and position. A recycled
                            // row is bound again and gets a new listener with its new values.
                            selectedUser = userEntity;
                            selectedPosition = position;
                            // The click has already flipped the switch, so checked records 0 and
                            // unchecked records 1. This value is applied to the entity only when
                            // 45283 arrives.
                            selectedPushFlag = button.isChecked() ? 0 : 1;
                            showProgressDialog(getResString(R.string.br));
                            settingApi.setAnchorLivePush(userEntity.user_id, selectedPushFlag);
                        }
                    });
                }
            }
        });

        // Connects swipe-to-refresh and scroll-to-end to presenter.refresh and presenter.loadMore.
        // The presenter field is assigned further down, before any page result can arrive.
        pageLoader = new RefreshLoadMoreHelper();
        pageLoader.setSwipeLayout(swipeRefreshLayout);
        pageLoader.setRecyclerView(recyclerView);
        pageLoader.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        pageLoader.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // Starts as true, so load-more is off until the first page sets it.
        pageLoader.setReachedEnd(true);

        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public final void setupRetryView(View view) {
                if (view != null) {
                    View retryBtn = view.findViewById(R.id.kh);
                    if (retryBtn != null) {
                        retryBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadingState();
                                presenter.refresh();
                            }
                        });
                    }
                }
            }

            @Override
            public final void setupEmptyView(View view) {
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.fa);
                    if (textView != null) {
                        textView.setText(getResources().getString(R.string.n5));
                    }
                }
            }
        });

        // The loading view stays until the first 45105 or 45106 event replaces it.
        showLoadingState();

        // Created, started and asked for its first page in this order; the page comes back as
        // event 45105 or 45106.
        presenter = new FollowingListPresenter(this, this);
        presenter.invoke();
        presenter.loadPage();

        settingApi = new PushSettingsApi();

        func_trackEnter();
    }

    // On the first visit of this screen live push notifications get switched on
    private void func_trackEnter() {
        PushConfigManager.Holder.getInstance();
        if (!((Boolean) PreferenceStoreHolder.getInstance().get(
                activityContext, "first_enter_livepush_notification_setting", Boolean.FALSE)).booleanValue()) {
            // Sends the request before saving the flag, and saves the flag whatever the request's
            // outcome.
            settingApi.setLiveNotifications(0);
            PushConfigManager.Holder.getInstance();
            PreferenceStoreHolder.getInstance().put(
                    activityContext, "first_enter_livepush_notification_setting", Boolean.TRUE);
        }
    }

    @Override
    public final void onBusEventHandled(EventWrapper event) {
        switch (event.getEventCode()) {
            case 45105:
                UserList userListResult = (UserList) event.getData();
                // Counted before duplicates are removed below, so the end-of-list test uses the
                // full size of the page as received.
                int listCount = userListResult.models.size();
                // State 256 replaces the whole list and 257 appends the new page. Any other state
                // replaces the list after showing the content state.
                if (pageLoader.state == 256) {
                    pageLoader.finishRefresh();
                    userAdapter.setItems(userListResult.models);
                    if (listCount == 0) {
                        showEmptyState();
                    }
                } else if (pageLoader.state == 257) {
                    pageLoader.resetLoadMore();
                    List<UserEntity> newItems = userListResult.models;
                    if (newItems != null && newItems.size() != 0) {
                        List<UserEntity> items = userAdapter.getItems();
                        // Drop users that are already in the list
                        for (UserEntity item : items) {
                            // For example, with 1 and 2 already listed and a page holding 2 and 3,
                            // user 2 is removed and only 3 is appended. Removal uses the Iterator,
                            // so it also shrinks userListResult.models.
                            Iterator<UserEntity> iterator = newItems.iterator();
                            while (iterator.hasNext()) {
                                UserEntity newItem = iterator.next();
                                if (newItem.user_id == item.user_id) {
                                    iterator.remove();
                                }
                            }
                        }
                        if (newItems.size() > 0) {
                            userAdapter.addItems(newItems);
                        }
                    }
                } else {
                    showContentState();
                    userAdapter.setItems(userListResult.models);
                    if (listCount == 0) {
                        showEmptyState();
                    }
                }
                // A page of fewer than 60 users ends paging. For example, 42 users set reachedEnd,
                // while 60 users, even with 5 duplicates dropped, leave load-more on.
                pageLoader.setReachedEnd(listCount < 60);
                // Runs only on success, so after a 45106 failure the next request asks for the
                // same page again.
                presenter.advancePage();
                break;

            case 45106:
                // In state 258 a failure shows the retry view. Otherwise it ends the refresh or
                // the load-more and shows a toast.
                if (pageLoader.state == 258) {
                    showRetryState();
                } else if (pageLoader.state == 256) {
                    pageLoader.finishRefresh();
                    ApiError apiError = (ApiError) event.getData();
                    showToastWithFallback(apiError, getString(R.string.az));
                } else {
                    // not refresh state
                    pageLoader.resetLoadMore();
                    ApiError apiError = (ApiError) event.getData();
                    showToastWithFallback(apiError, getString(R.string.ay));
                }
                break;

            // The master request succeeded: the list is shown or hidden to match the toggle, and
            // the config is set to 0 for checked or 1 for unchecked.
            case 45281:
                dismissProgressDialog();
                if (pushToggle.isChecked()) {
                    followListLayout.setVisibility(View.VISIBLE);
                    PushConfigManager.Holder.getInstance().setCloseAllLivePush(0);
                } else {
                    followListLayout.setVisibility(View.GONE);
                    PushConfigManager.Holder.getInstance().setCloseAllLivePush(1);
                }
                break;

            case 45282:
                dismissProgressDialog();
                // Both branches set the opposite of the current state, which turns back the flip
                // the click made before the request failed.
                boolean isChecked = pushToggle.isChecked();
                if (isChecked) {
                    pushToggle.setChecked(!isChecked);
                } else {
                    pushToggle.setChecked(!isChecked);
                }

                ApiError apiError1 = (ApiError) event.getData();
                showToastWithFallback(apiError1, getResString(R.string.cb));
                break;

            case 45283:
                dismissProgressDialog();
                // The data is the user id whose setting was saved, and it is matched against the
                // last tapped row before the stored flag is written.
                int user_id = (Integer) event.getData();
                if (selectedUser != null && selectedUser.user_id == user_id) {
                    // Kept on the row's user, so a rebind shows the saved setting.
                    selectedUser.close_live_push = selectedPushFlag;
                    return;
                }
                break;

            case 45284:
                dismissProgressDialog();
                // Rebinding the row returns its switch to the setting that is still saved.
                userAdapter.notifyItemChanged(selectedPosition);

                ApiError apiError2 = (ApiError) event.getData();
                showToastWithFallback(apiError2, getResString(R.string.cb));
                break;

            default:
                break;
        }
    }

    @Override
    public final void onValue(LoginContract.LoginActions model) {
    }
}
