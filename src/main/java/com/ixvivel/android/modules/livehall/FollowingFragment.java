/*
 * Shows a lazily loaded page of followed users: logged-in users see a swipe-refresh list, and
 * logged-out users see a login panel with sign-in buttons and a terms and privacy line.
 * onViewCreated builds the adapter, the RefreshLoadMoreHelper and the FollowingListPresenter.
 * onLazyLoad, onVisible and several bus events ask the presenter to refresh. Results come back
 * through onEventResumed, which branches on refreshHelper.state to replace the list, append a
 * load-more page without duplicates, or show a failure. The views must be bound in onCreateView
 * before onViewCreated uses them, and listPresenter exists only once onViewCreated has run.
 */
package com.ixvivel.android.modules.livehall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.utils.URLSpanNoUnderline;
import com.ixvivel.android.modules.livehall.adapter.FollowingAdapter;
import com.ixvivel.android.modules.login.SignupActivity_V2;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserList;
import com.ixvivel.sdk.R;

import java.util.Iterator;
import java.util.List;

import tornevel.ApiError;
import tornevel.FollowingListPresenter;
import tornevel.ListContracts;
import tornevel.LoginContract;
import tornevel.LazyFragment;
import tornevel.Logger;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SpanBuilder;
import tornevel.UserSession;

public class FollowingFragment extends LazyFragment implements ListContracts.ListView {
    /**
     * Five view fields, filled by the generated ViewBinder in onCreateView and set to null again
     * by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.dr)
    LinearLayout contentLayout;
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    @Bind(R.id.a4k)
    LinearLayout unLoginLayout;
    @Bind(R.id.to)
    TextView privacyText;

    /**
     * Owns the displayed users, and its users list is the one that load-more pages are checked
     * against for duplicates.
     */
    private FollowingAdapter adapter;
    /**
     * Its state field decides how onEventResumed handles a result: 256 means a refresh, 257 means
     * a load-more, and 258 gets the retry view on failure.
     */
    private RefreshLoadMoreHelper refreshHelper;
    /**
     * Created in onViewCreated with this fragment as its list view, and called by the refresh
     * paths and by the login buttons.
     */
    ListContracts.ListCallbacks listPresenter;
    /**
     * Set by lazyLoad, so showLoadingState runs only on the first load. Later calls only trigger
     * listPresenter.refresh.
     */
    private boolean firstLoadDone = false;
    private long lastActionTime = 0;
    /**
     * Set by FollowingItemClickListener when a live room is entered, and dismissed in
     * onDestroyView if it is still showing.
     */
    Dialog roomEntryDialog;

    @Override
    public final int getLayoutId() {
        return R.layout.be;
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed before the view is torn down so that it does not stay on screen
        // after this page's views are gone.
        if (roomEntryDialog != null && roomEntryDialog.isShowing()) {
            roomEntryDialog.dismiss();
        }
        super.onDestroyView();
        // After this call the bound fields are null, which the null check in onLazyLoad depends
        // on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        adapter = new FollowingAdapter((BaseActivity) getActivity());
        recyclerView.setAdapter(adapter);

        // Item clicks open the live room or the profile; see FollowingItemClickListener.
        adapter.itemClickListener = new FollowingItemClickListener(this);

        SpanBuilder builder = new SpanBuilder();

        // Each piece carries its own color span, and the two link pieces also carry a URL span
        // without underline, so the text reads as plain gray with two colored links.
        builder.appendWithSpans("Login means you agree \n ", new ForegroundColorSpan(getActivity().getResources().getColor(R.color.b5)));
        builder.appendWithSpans("Terms of use", new URLSpanNoUnderline("http://www.streaming.example/mobile_user_agreement"),
                new ForegroundColorSpan(getActivity().getResources().getColor(R.color.ax)));
        builder.appendWithSpans(" and ", new ForegroundColorSpan(getActivity().getResources().getColor(R.color.b5)));
        builder.appendWithSpans("Privacy policy", new URLSpanNoUnderline("http://www.streaming.example/mobile_privacy_policy"),
                new ForegroundColorSpan(getActivity().getResources().getColor(R.color.ax)));

        // Without LinkMovementMethod the URL spans would only be styled, and taps on them would
        // open nothing.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(builder);

        // Only one of the two panels is visible at a time, and the same toggle is repeated in
        // onLazyLoad and in event 45097.
        if (UserSession.isLoggedIn()) {
            contentLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
        }

        // The helper gets the swipe layout and the list so it can drive both the pull-to-refresh
        // indicator and the load-more trigger.
        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new FollowingRefreshListener(this));
        refreshHelper.setLoadMoreListener(new FollowingLoadMoreListener(this));
        // Load-more starts disabled, and the first successful result re-enables it only if that
        // page held 60 users.
        refreshHelper.setReachedEnd(true);

        // FollowingViewHandler wires the retry view and the empty view.
        attachLoadingLayout(swipeRefreshLayout, new FollowingViewHandler(this));

        // The presenter is given this fragment as its ListView, and its results reach this class
        // as bus events handled in onEventResumed.
        listPresenter = new FollowingListPresenter(getActivity(), this);
        listPresenter.invoke();

    }

    @Override
    public final void onValue(LoginContract.LoginActions arg) {

    }

    /**
     * Loads the list the first time the page is shown, but only when the user is logged in and the
     * adapter is still empty.
     */
    @Override
    public final void onLazyLoad() {
        super.onLazyLoad();
        Logger.logErrorWithCaller("following onFirstUserVisible");
        // The views are null before binding and after unbind, and in either case there is nothing
        // to show.
        if(contentLayout == null || unLoginLayout == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            contentLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            // A list that already has rows is left as it is, so returning to the page does not
            // start a reload.
            if (adapter.getItemCount() == 0) {
                lazyLoad();
            }
        } else {
            unLoginLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Whenever the page becomes visible while logged in with an empty list, this starts a refresh.
     * Unlike lazyLoad, it never switches to the loading state.
     */
    @Override
    public final void onVisible() {
        if (UserSession.isLoggedIn()) {
            if(adapter.getItemCount() == 0) {
               listPresenter.refresh();
            }
        }
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        // Events 45075, 45077 and 45159 only refresh. Event 45097 closes the loading dialog and
        // re-checks login, and event 45098 only closes the loading dialog.
        switch (wrapper.getEventCode()) {
            case 45075:
            case 45077:
            case 45159:
                listPresenter.refresh();
                break;
            case 45097:
                dismissLoading();
                // With no current user, neither panel changes, so the page keeps whatever it
                // showed before.
                if (UserSession.currentUser != null) {
                    if (UserSession.isLoggedIn()) {
                        contentLayout.setVisibility(View.VISIBLE);
                        unLoginLayout.setVisibility(View.GONE);
                        // After a login this loads the list, and the loading state appears only if
                        // no load has happened yet.
                        lazyLoad();
                    } else {
                        unLoginLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 45098:
                dismissLoading();
                break;
        }
    }

    @Override
    public final void onEventResumed(EventWrapper wrapper) {
        UserList userList;
        // Event 45105 carries a UserList on success, and event 45106 carries an ApiError on
        // failure.
        switch (wrapper.getEventCode()) {
            case 45105:
                userList = (UserList) wrapper.getData();
                // size is read before any branch changes models. setReachedEnd below sees the count
                // the server sent, not the count left after removing duplicates.
                final int size = userList.models.size();

                // The 256 branch replaces the whole list. An empty result calls showEmptyState
                // and anything else calls showContentState.
                if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    adapter.setUsers(userList.models);
                    if (size == 0) {
                        // 无数据
                        showEmptyState();
                    } else {
                        showContentState();
                    }
                } else if (refreshHelper.state == 257) {

                    // resetLoadMore ends the load-more indicator before the new page is merged in.
                    refreshHelper.resetLoadMore();
                    List<UserEntity> models = userList.models;
                    if (models != null && models.size() != 0) {
                        // Drop users that are already in the list before appending
                        for (UserEntity user : adapter.users) {
                            Iterator<UserEntity> iterator = models.iterator();
                            while (iterator.hasNext()) {
                                UserEntity newUser = iterator.next();
                                // A null entry on either side never matches, so null users in the
                                // new page are appended.
                                if (user != null && newUser != null && user.user_id == newUser.user_id) {
                                    iterator.remove();
                                }
                            }
                        }
                        int addedCount = models.size();
                        if (addedCount > 0) {
                            int oldCount = adapter.users.size();
                            adapter.users.addAll(models);
                            // Only the new range is reported, so rows already on screen are not
                            // rebound.
                            adapter.notifyItemRangeInserted(oldCount, addedCount);
                        }
                    }
                } else {
                    // Any other state replaces the list the same way as a refresh, but there is no
                    // refresh indicator to finish here.
                    adapter.setUsers(userList.models);
                    if (size == 0) {
                        // 无数据
                        showEmptyState();
                    } else {
                        showContentState();
                    }
                }
                // A page under 60 marks the end. A full page of 60 keeps load-more on, even if
                // every one of its users was a duplicate, because size counts what the server
                // sent.
                refreshHelper.setReachedEnd(size < 60);
                // Runs after every successful result, including a refresh and an empty page.
                listPresenter.advancePage();
                break;

            case 45106:

                // On failure the 258 branch only shows the retry state, with no toast. The other
                // two branches end their indicator and show a toast, each with its own fallback
                // string.
                if (refreshHelper.state == 258) {
                    showRetryState();
                } else if (refreshHelper.state == 256) {
                    refreshHelper.finishRefresh();
                    showResultToast((ApiError) wrapper.getData(), getString(R.string.az));
                } else {
                    refreshHelper.resetLoadMore();
                    showResultToast((ApiError) wrapper.getData(), getString(R.string.ay));
                }
                break;
        }
    }

    /**
     * Every call refreshes, and only the first also shows the loading state. It is called from
     * onLazyLoad when the list is empty and from event 45097 after a login.
     */
    private void lazyLoad() {
        if (!firstLoadDone) {
            showLoadingState();

            firstLoadDone = true;
        }
        listPresenter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Binding right after super inflates the layout makes the view fields ready for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The ids here must match the five click ids wired in FollowingFragment$$ViewBinder, because
     * that binder is what actually calls this method. x9 opens the signup screen, and the other
     * four hand the action to the presenter.
     */
    @OnClick({R.id.x9, R.id.a4e, R.id.j0, R.id.g8, R.id.tb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.x9:
                Intent intent = new Intent(activity, SignupActivity_V2.class);
                startActivity(intent);
                break;
            case R.id.a4e:
                listPresenter.onTwitterLogin();
                break;
            case R.id.j0:
                listPresenter.onGoogleLogin();
                break;
            case R.id.g8:
                listPresenter.onFacebookLogin();
                break;
            case R.id.tb:
                listPresenter.onSignin();
                break;
        }

    }
}
