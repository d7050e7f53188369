/*
 * Shows a paged list of live hosts below a banner header and reacts to EventWrapper codes in
 * onEvent. onViewCreated builds the header once, wires the RecyclerView, the swipe and load-more
 * helper and the retry view, and then starts a HostListController. A banner result resizes the
 * header and restarts auto-scroll. A host-list result either replaces or appends rows, depending
 * on listController.state. Taps on banners and rows open rooms, profiles, top-up or web pages, and
 * most of them report a click event. A shared Handler and the dialog field hold work that
 * onDestroyView cancels or dismisses.
 */
package com.ixvivel.android.modules.livehall;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.BannerGallery;
import com.ixvivel.android.common.view.RectCircleIndicator;
import com.ixvivel.android.modules.livehall.adapter.LiveHallListAdapter;
import com.ixvivel.android.modules.liveroom.giftrank.totalrank.TotalRankActivity;
import com.ixvivel.android.modules.main.search.view.SearchActivityV2;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.BannerEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.BannerEntityAdapter;
import tornevel.BaseFragment;
import tornevel.BaseViewHandler;
import tornevel.ClickableViewHolder;
import tornevel.DisplayUtils;
import tornevel.HostListContract;
import tornevel.HostListController;
import tornevel.LaunchTimer;
import tornevel.LiveRoomLauncher;
import tornevel.NumberFormatter;
import tornevel.RefreshLoadMoreHelper;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.UserSession;

import org.greenrobot.eventbus.EventBus;

/**
 * Hot-list screen: a banner header above a paged list of live hosts. It reacts to EventWrapper
 * codes in onEvent and drives loading through hostListController and listController.
 */
public class LiveHallListFragment extends BaseFragment implements HostListContract.HostListPresenter {
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    /**
     * Tapping this bar scrolls to the top and refreshes. It is hidden when a refresh starts and
     * after each host-list result.
     */
    @Bind(R.id.rr)
    View newDataRefreshLayout;

    @Bind(R.id.n0)
    ImageView mRankButton;
    @Bind(R.id.n6)
    ImageView mSearchButton;

    private LiveHallListAdapter adapter;
    /**
     * Its state field decides in onEvent whether a host-list result or error is treated as a
     * refresh, an append or something else.
     */
    private RefreshLoadMoreHelper listController;

    /**
     * Starts at 0, so the first scrollToTopAndRefresh call always passes the 10-second check.
     */
    private long lastRefreshTime = 0L;

    private boolean loaded = false;

    /**
     * Assigned only at the end of onViewCreated. The refresh, load-more and retry listeners call
     * it.
     */
    HostListContract.HostListView hostListController;

    /**
     * Runs hideTask. onDestroyView clears every callback and message posted to it.
     */
    private Handler handler = new Handler();

    /**
     * Holds the last dialog returned by LiveRoomLauncher, so onDestroyView can dismiss it if it is
     * still showing.
     */
    Dialog dialog;

    /**
     * Posted by hideNewDataAfterDelay. That method removes any pending copy first, so at most one
     * copy is queued at a time.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            getActivity();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll resumes only with two or more banners, the same rule the banner-result case
        // in onEvent uses.
        if (bannerAdapter.getBannerCount() > 1) {
            bannerGallery.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops scrolling whenever the fragment pauses. onResume restarts it if there are enough
        // banners.
        bannerGallery.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // removeCallbacksAndMessages(null) empties the whole handler, so nothing posted can run
        // against a destroyed view.
        handler.removeCallbacks(hideTask);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newDataRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTopAndRefresh();
                hideNewDataAfterDelay();
            }
        });

        mRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in session, the rank button does nothing and reports nothing.
                if(UserSession.isLoggedIn()) {
                    TotalRankActivity.start((BaseActivity) getActivity());
                    AppLogReporter.reportClickEvent(activity, null, "home", "ranking", null, null, null);
                }
            }
        });
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent((BaseActivity)getActivity(), SearchActivityV2.class));
                ToastUtils.showToast((BaseActivity) getActivity(), "search", 0).show();
            }
        });

        // headerView is a fragment field and outlives the view, so the banner header and its
        // gallery state are built only on the first onViewCreated and reused afterwards.
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.b3, null);
            bannerGallery = (BannerGallery) headerView.findViewById(R.id.ae);
            indicator = (RectCircleIndicator) headerView.findViewById(R.id.co);

            bannerAdapter = new BannerEntityAdapter();
            bannerGallery.setAdapter(bannerAdapter);
            indicator.bindGallery(bannerGallery);
            bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BannerEntity banner = bannerAdapter.getBanner(position);
                    if (banner != null) {
                        String url = banner.link;
                        // A banner with a null or empty link is ignored.
                        if (StringUtils.isEmpty(url)) {
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        // Web links that contain the given host string open outside the app. The
                        // code tries two named browser packages in turn and then any handler.
                        // Every other http or https link opens in BrowserActivity and is reported.
                        if ("http".equals(scheme) || "https".equals(scheme)) {
                            if (url.contains("app.appsflyer.com")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (tryOpenInPackage(uri, "com.android.chrome")) {
                                    return;
                                }
                                if (tryOpenInPackage(uri, "com.UCMobile.intl")) {
                                    return;
                                }
                                tryOpenInPackage(uri, null);
                            } else {
                                startActivity(BrowserActivity.buildIntent(activity, url));
                                AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "hot", "top", null, String.valueOf(position), url);
                            }
                        } else if ("room".equals(scheme)) {
                            // The user_id query value is parsed to an int, with 0 if it cannot be
                            // parsed. The returned dialog is kept so it can be dismissed later.
                            String room_id = uri.getQueryParameter("user_id").trim();
                            dialog = LiveRoomLauncher.enterRoomById(activity, NumberFormatter.parseIntWithDefault(room_id, 0));
                            AppLogReporter.reportClickEvent((BaseActivity) getActivity(), room_id, "hot", "top", null, String.valueOf(position), room_id);
                        } else if ("user".equals(scheme)) {
                            String userId = uri.getQueryParameter("user_id").trim();
                            // The profile opens only for a non-empty id, but the click is reported
                            // either way.
                            if (StringUtils.isNotEmpty(userId)) {
                                UserProfileActivity.start((BaseActivity) getActivity(), NumberFormatter.parseIntWithDefault(userId, 0));
                            }
                            AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "hot", "top", null, String.valueOf(position), url);
                        } else if ("topup".equals(scheme)) {
                            TopupMainActivity.launch((BaseActivity) getActivity());
                        }
                    }
                }
            });
        }

        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        adapter = new LiveHallListAdapter(activity);
        recyclerView.setAdapter(adapter);
        // put the banner header into the adapter's header container
        if (adapter.spacerLayout != null) {
            // A reused headerView may still be attached to the previous view's container. A View
            // can have only one parent, and addView would throw if it were not removed first.
            if (headerView != null && headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            adapter.spacerLayout.removeAllViews();
            adapter.spacerLayout.addView(headerView);
        }
        adapter.holderListener = new ClickableViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter position 0 is the banner header, so adapter position 1 is users[0]. A
                // tap on the header gives -1, which openLiveRoom ignores.
                openLiveRoom(position - 1);
            }
        };

        listController = new RefreshLoadMoreHelper();
        listController.setSwipeLayout(swipeRefreshLayout);
        listController.setRecyclerView(recyclerView);

        listController.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                // The banner is stopped during a refresh. A later banner result restarts it only
                // when there is more than one banner.
                bannerGallery.stopAutoScroll();
                if (newDataRefreshLayout != null && newDataRefreshLayout.isShown()) {
                    newDataRefreshLayout.setVisibility(View.GONE);
                }
                hostListController.refresh();

                AppLogReporter.reportClickEvent(getActivity(), null, "hot", "refresh", null, null, null);
            }
        });

        listController.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                hostListController.loadMore();
            }
        });
        // The list starts out marked as reached end. The first host-list result resets this from
        // its page size.
        listController.setReachedEnd(true);


        // Puts a loading, content and retry overlay on swipeRefreshLayout. The retry button is
        // wired only if the inflated retry view contains it.
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupRetryView(View view) {
                View rvBtnRefresh = view.findViewById(R.id.kh);
                if (rvBtnRefresh != null) {
                    rvBtnRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry button in the bound error view shows the loading state
                            // before refreshing.
                            showLoadingState();
                            hostListController.refresh();

                            AppLogReporter.reportClickEvent(getActivity(), null, "hot", "refresh", null, null, null);
                        }
                    });
                }
            }
        });

        // The loading state shows before the controller is created, so it appears before any
        // request starts.
        showLoadingState();
        // The refresh and load-more listeners above dereference hostListController. It is assigned only
        // here, so it must be set before either can fire.
        hostListController = new HostListController(this);
        // invoke runs only after every listener and the header are in place.
        hostListController.invoke();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.bf;
    }

    @Override
    public final void onValue(HostListContract.HostListView presenter) {
    }

    //banner
    private View headerView;
    BannerGallery bannerGallery;
    BannerEntityAdapter bannerAdapter;
    private RectCircleIndicator indicator;

    @Override
    public final void onEvent(EventWrapper data) {
        // A null event is ignored.
        if (data == null) {
            return;
        }
        switch (data.getEventCode()) {
            // Opens the first host in the list. openLiveRoom's bounds check makes this a no-op
            // while the list is empty.
            case 4099:
                openLiveRoom(0);
                return;
            case 4101:
                // Scrolls to the top every time, but refreshes only if more than 10 seconds have
                // passed since the last refresh.
                scrollToTopAndRefresh();
                break;
            case 45107: // banner list loaded
                List<BannerEntity> bannerData = (List<BannerEntity>) data.getData();
                // A null or empty banner list reaches the break and leaves the header as it was.
                if (bannerData != null && bannerData.size() > 0) {
                    // header height follows the banner's 750:294 ratio plus a 5dp margin
                    int headerHeight = (int) (adapter.screenWidth * 294 / 750 + DisplayUtils.dp2px(adapter.context, 5.0F) + 0.5F);
                    // With screenWidth 1080, 1080*294/750 gives 423 by integer division. If dp2px
                    // returns 15, then 423 + 15 + 0.5 is truncated to 438. When spacerLayout is
                    // null, only the banners update.
                    if (adapter.spacerLayout != null) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adapter.spacerLayout.getLayoutParams();
                        layoutParams.width = adapter.screenWidth;
                        layoutParams.height = headerHeight;
                        adapter.spacerLayout.setLayoutParams(layoutParams);
                    }
                    bannerAdapter.setBanners(bannerData);
                    bannerGallery.setSelection(0);
                    // With a single banner, the indicator page count is not set and auto-scroll is
                    // stopped.
                    if (bannerData.size() > 1) {
                        indicator.setPageCount(bannerData.size());
                        bannerGallery.startAutoScroll();
                    } else {
                        bannerGallery.stopAutoScroll();
                    }
                    // Event 4097 is posted only after a non-empty banner list has been applied.
                    EventBus.getDefault().post(new EventWrapper(4097));
                    return;
                }
                break;
            case 45108:
                // Code 45108 is consumed without any action.
                return;
            case 45143: // host list loaded
                UserList result = (UserList) data.getData();
                // errorData counts the hosts in this page. It stays 0 when result or result.models
                // is null.
                int errorData = 0;
                if (result != null) {
                    if (result.models != null) {
                        errorData = result.models.size();
                    }
                    // In state 256, finishRefresh runs and the whole list is replaced with this
                    // page.
                    if (listController.state == 256) {
                        listController.finishRefresh();
                        adapter.setUsers(result.models);
                    } else if (listController.state == 257) {
                        // In state 257, the page is appended instead, and resetLoadMore runs
                        // first.
                        listController.resetLoadMore();
                        List<UserEntity> models = result.models;
                        if (models != null && models.size() != 0) {
                            // drop hosts that are already in the list
                            for (UserEntity user : adapter.users) {
                                // Removes each incoming host whose user_id is already listed. This
                                // mutates result.models. Example: existing ids [1,2] and a page of
                                // [2,3] leave only [3].
                                Iterator<UserEntity> iterator = models.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().user_id == user.user_id) {
                                        iterator.remove();
                                    }
                                }
                            }
                            if (models.size() > 0) {
                                // The +1 skips the header row. Two existing users and one new user
                                // insert one item at adapter position 3.
                                int start = adapter.users.size() + 1;
                                adapter.users.addAll(models);
                                adapter.notifyItemRangeInserted(start, models.size());
                            }
                        }
                    } else {
                        // Any other state shows the content view, replaces the list and posts 4104
                        // with the first host's user_id. errorData > 0 guarantees that models is
                        // non-null and non-empty.
                        showContentState();
                        adapter.setUsers(result.models);
                        if (errorData > 0) {
                            UserEntity entity = result.models.get(0);
                            EventBus.getDefault().post(new EventWrapper(4104, Integer.valueOf(entity.user_id)));
                        }
                    }

                    boolean noMore = false;
                    // A page with fewer than 60 hosts marks the end. For example, 45 hosts stop
                    // load-more, while exactly 60 keep it enabled.
                    if(errorData < 60){
                        noMore = true;
                    }
                    listController.setReachedEnd(noMore);
                    // onPageAdvanced runs after every non-null result, whether it was a refresh or
                    // an append.
                    hostListController.onPageAdvanced();

                    // The launch phase is finished with 1 on success here, and with 0 in the
                    // failure case below.
                    LaunchTimer.finishMainPhase(1);
                    EventBus.getDefault().post(new EventWrapper(4098));
                }

                // Runs even when result is null, so the new-data bar is hidden and hideTask is
                // rescheduled after every 45143 event.
                hideNewDataAfterDelay();
                return;
            case 45144: // host list request failed
                // State 258 shows the retry state without a toast. The other states close their
                // spinner and show the error.
                if (listController.state == 258) {
                    showRetryState();
                } else if (listController.state == 256) {
                    // State 256 closes with finishRefresh and shows R.string.az as the fallback
                    // message. Any other state except 258 calls resetLoadMore and uses
                    // R.string.ay.
                    listController.finishRefresh();
                    showResultToast((ApiError) data.getData(), getString(R.string.az));
                } else {
                    listController.resetLoadMore();
                    showResultToast((ApiError) data.getData(), getString(R.string.ay));
                }
                LaunchTimer.finishMainPhase(0);
                return;
            default:
                break;
        }
    }

    /**
     * position is an index into adapter.users, not an adapter position. A null list or an
     * out-of-range index does nothing.
     */
    private void openLiveRoom(int position) {
        if (adapter.users == null || adapter.users.size() <= position || position < 0) {
            return;
        }
        // The launcher receives the whole list plus the index. The dialog it returns replaces any
        // earlier one in the field.
        dialog = LiveRoomLauncher.enterRoomWithUsers(
                activity,
                adapter.users,
                position,
                1001,
                null);
        UserEntity entity = adapter.users.get(position);
        if (entity != null) {
            String hostId = String.valueOf(entity.user_id);
            AppLogReporter.reportClickEvent((BaseActivity) getActivity(), hostId, "hot", "recommended", null, String.valueOf(position), hostId);
        }
    }

    /**
     * Returns true only when an activity resolves and startActivity does not throw. Any exception
     * is printed and gives false. Passing null as pkg leaves the intent open to any matching
     * handler.
     */
    private boolean tryOpenInPackage(Uri uri, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(pkg);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hides the bar at once and reschedules hideTask 20*60*1000 = 1,200,000 ms, which is 20
     * minutes, after the latest call.
     */
    final void hideNewDataAfterDelay() {
        newDataRefreshLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 20*60*1000);
    }

    /**
     * Does nothing before the list views exist. For example, calls at 0 s and 12 s both refresh,
     * but a call at 4 s only scrolls.
     */
    final void scrollToTopAndRefresh() {
        if (recyclerView != null && listController != null) {
            recyclerView.smoothScrollToPosition(0);
            if (System.currentTimeMillis() - lastRefreshTime > 10*1000) {
                lastRefreshTime = System.currentTimeMillis();
                listController.autoRefresh();
            }
        }
    }

}
