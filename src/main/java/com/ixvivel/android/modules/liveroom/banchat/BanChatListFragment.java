/*
 * Shows one of three lists for a live-room host, chosen by the PAGE_TYPE argument: members who are
 * not banned, banned members, or admins. A load request fills banChatEntities, and refreshItems
 * then filters it into items behind a leading placeholder for the adapter to draw. A row click
 * opens a confirm dialog, and blockUser, unblockUser and removeAdmin send the matching request.
 * Their response handlers change the entity and call removeEntity. In admin mode a typed id is
 * validated, looked up and confirmed before the add request, and forbid events from the event bus
 * reload the list.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.multitype.Items;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;

import tornevel.ApiError;
import tornevel.ComboAdapter;
import tornevel.EmptyPlaceholderAdapter;
import tornevel.LazyFragment;
import tornevel.LinearDividerDecoration;
import tornevel.RefreshLoadMoreHelper;
import tornevel.ResponseHandler;
import tornevel.RequestManager;
import tornevel.SpanBuilder;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class BanChatListFragment extends LazyFragment {

    /**
     * This is the only tracked message or confirm dialog; each show method dismisses the previous
     * one first, so only one is shown at a time from here.
     */
    private CommonDialog dialog;
    @Bind(R.id.g4)
    EditText adminIdEt;
    @Bind(R.id.r)
    View addAdminContainer;
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ue)
    RecyclerView chatRc;
    /**
     * Mode values: 1 is members, 2 is blocked users, 3 is admins. The value stays 0 until
     * arguments are read, and in mode 0 refreshItems adds no rows.
     */
    int pageType = 0;
    ComboAdapter adapter;
    Items items;
    private ProgressDialog progressDialog;
    /**
     * Holds the time in ms of the last accepted add-admin tap, where 0 means no tap yet.
     */
    private long lastClickTime = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.c0;
    }

    /**
     * Each refreshItems call uses this helper to end the pull-to-refresh spinner.
     */
    RefreshLoadMoreHelper swipeHelper;

    /**
     * Holds the unfiltered users from the last load; items holds only the rows the current mode
     * shows.
     */
    ArrayList<BanChatEntity> banChatEntities = new ArrayList<>();

    /**
     * Mode 2 builds the blocked list: refreshItems keeps only entities with forbidden == 1.
     */
    public static BanChatListFragment newBlockedListFragment(int hostId) {
        BanChatListFragment fragment = new BanChatListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", 2);
        args.putInt("HOST_USER_ID", hostId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode 1 loads the same chat user list as mode 2, but keeps entities that are not banned.
     */
    public static BanChatListFragment newMemberListFragment(int hostId) {
        BanChatListFragment fragment = new BanChatListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", 1);
        args.putInt("HOST_USER_ID", hostId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode 3 loads the admin list and reveals the add-admin input.
     */
    public static BanChatListFragment newAdminListFragment(int hostId) {
        BanChatListFragment fragment = new BanChatListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", 3);
        args.putInt("HOST_USER_ID", hostId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays -1 until arguments are read; it is compared with row ids to hide the host and with
     * typed ids to reject adding the host.
     */
    int hostUserId = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt("PAGE_TYPE");
            hostUserId = arguments.getInt("HOST_USER_ID");
        }

        // Items and the adapter are rebuilt on each view creation, so a recreated view never shows
        // stale rows.
        items = new Items();
        adapter = new ComboAdapter(items);

        // Only admin mode makes the add-admin input visible here.
        if (pageType == 3) {
            addAdminContainer.setVisibility(View.VISIBLE);
        }

        // EmptyView placeholder first.
        adapter.register(EmptyPlaceholderAdapter.EmptyPayload.class, new EmptyPlaceholderAdapter());

        // BanChatEntity view provider.
        adapter.register(BanChatEntity.class, new BanChatViewProvider(pageType,
                new BanChatEntityClickListener(this)));
        // The adapter and this fragment share one Items instance, so changes made in refreshItems
        // and removeEntity appear after a notify call.
        adapter.items = items;
        getActivity();
        chatRc.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        chatRc.addItemDecoration(new LinearDividerDecoration(activity, 1));
        chatRc.getItemAnimator().setMoveDuration(200L);
        chatRc.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        swipeHelper = new RefreshLoadMoreHelper();
        swipeHelper.setSwipeLayout(swipeRefreshLayout);
        swipeHelper.setRefreshListener(new BanChatRefreshListener(this));

        attachLoadingLayout(swipeRefreshLayout, new BanChatViewHandler(this));
        // A fresh list is used before the first load, and the loading state lasts until the reply
        // calls refreshItems or showRetryState.
        banChatEntities = new ArrayList<>();
        showLoadingState();
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        // Both the tracked dialog and the progress dialog are closed so that neither outlives the
        // fragment.
        dismissDialog();
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Admin mode requests admins; every other mode, members included, requests the chat user list,
     * and refreshItems filters it by mode.
     */
    final void lazyLoad() {
        if (pageType == 3) {
            loadAdminList();
        } else {
            loadBlockedList();
        }
    }

    /**
     * A reply with rst 0 replaces the whole list, even when userList is missing or empty. Any
     * other rst shows the retry state and keeps the old list.
     */
    private void loadAdminList() {
        RequestManager.SingletonHolder.getInstance().requestAdminUsers(hostUserId, new ResponseHandler() {
            @Override
            public void onResult(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                int rst = response.optInt("rst");
                if (rst == 0) {
                    banChatEntities.clear();
                    JSONArray jsonArray = response.optJSONArray("userList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BanChatEntity entity = BanChatEntity.fromJsonObject(jsonArray.optJSONObject(i));
                            banChatEntities.add(entity);
                        }
                    }
                    refreshItems();
                } else {
                    showRetryState();
                }
            }
        });
    }

    @Override
    public void onEventBusMainThread(EventWrapper eventWrapper) {
        super.onEventBusMainThread(eventWrapper);
        if (eventWrapper == null) {
            return;
        }

        int code = eventWrapper.getEventCode();
        // A bus event with this code carries a JSON command; both a ban and a ban cancel reload
        // the whole current list, whatever the mode.
        if (code == 49153) {
            JSONObject response = (JSONObject) eventWrapper.getData();
            String cmd = response.optString("cmd");
            if ("onForbidden".equalsIgnoreCase(cmd)) {
                lazyLoad();
            } else if ("onCancelForbidden".equalsIgnoreCase(cmd)) {
                lazyLoad();
            }
        }
    }

    /**
     * Same reply handling as loadAdminList, sent through requestChatUsers.
     */
    private void loadBlockedList() {
        RequestManager.SingletonHolder.getInstance().requestChatUsers(hostUserId, new ResponseHandler() {
            @Override
            public void onResult(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                int rst = response.optInt("rst");
                if (rst == 0) {
                    banChatEntities.clear();
                    JSONArray jsonArray = response.optJSONArray("userList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BanChatEntity entity = BanChatEntity.fromJsonObject(jsonArray.optJSONObject(i));
                            banChatEntities.add(entity);
                        }
                    }
                    refreshItems();
                } else {
                    showRetryState();
                }
            }
        });
    }

    @OnClick(R.id.a1y)
    public void showAddAdminConfirm() {
        // The add-admin flow runs these steps in order: digits-only check, 500 ms tap guard,
        // parse, reject the host, reject an id already listed, then progress dialog, user lookup,
        // confirm dialog and send.
        String adminId = adminIdEt.getText().toString();
        if (TextUtils.isEmpty(adminId) || !TextUtils.isDigitsOnly(adminId)) {
            return;
        }

        // For example, a tap at 1000 ms is accepted, a tap at 1400 ms is dropped because 400 <
        // 500, and a tap at 1600 ms is accepted. The time is stored before parsing, so a tap
        // rejected later still starts a new window.
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < 500L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        final int userId;

        try {
            // Digits alone can still overflow int: for example, "3000000000" exceeds
            // Integer.MAX_VALUE, parseInt throws, and the generic error dialog is shown.
            userId = Integer.parseInt(adminId);
        } catch (Exception e) {
            showMessageDialog(getString(R.string.h0));
            return;
        }
        if (userId == hostUserId) {
            showMessageDialog(getString(R.string.hl));
            return;
        }

        // The check covers the raw banChatEntities list, which in admin mode is exactly the listed
        // admins.
        if (containsUser(userId)) {
            showMessageDialog(getString(R.string.h1));
            return;
        }

        // dismissLoading nulls the field, so this branch runs only if an earlier dialog is still
        // held. The dialog cannot be cancelled, so it stays up until the lookup callback closes
        // it.
        if (progressDialog != null) {
            progressDialog.setMessage(null);
            progressDialog.show();
        } else {
            //激活dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.setMessage(null);
            progressDialog.show();
        }

        new UserApi().loadUser(userId, new UserApi.UserCallback() {
            @Override
            public void onLoaded(UserEntity userEntity) {
                // The progress dialog is closed before the attached check, so it is cleared even
                // when the fragment has gone.
                dismissLoading();
                if (!isAdded()) {
                    return;
                }
                // Builds a label such as "name(ID:123)" that is inserted into the confirm message.
                String usrName = userEntity.loginname + "(ID:" + userId + ")";
                SpanBuilder spanBuilder = new SpanBuilder(((BaseActivity)getActivity()).getString(R.string.he, usrName));
                showConfirmDialog(spanBuilder, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only a confirm sends the request; AddAdminResponseHandler appends the
                        // row once the server reports success.
                        RequestManager.SingletonHolder.getInstance().sendAddAdmin(hostUserId, userId,
                                new AddAdminResponseHandler(BanChatListFragment.this));
                    }
                });
            }

            @Override
            public void onError(ApiError apiError) {
                dismissLoading();
                if (!isAdded()) {
                    return;
                }
                String errMsg = getString(R.string.h0);
                // An error code of -1 gets its own message; every other code uses the generic one.
                if (-1 == apiError.code) {
                    errMsg = getString(R.string.c_);
                }
                showMessageDialog(errMsg);
            }
        });
    }

    /**
     * A single-button dialog; the reference is kept so that onPause and onDestroy can close it.
     */
    void showMessageDialog(String msg) {
        dismissDialog();
        CommonDialog dialog = CommonDialog.create((BaseActivity) getActivity())
                .setMessage(msg).setConfirmText(getString(R.string.cd));
        dialog.show();
        this.dialog = dialog;
    }

    /**
     * A two-button dialog whose listener runs only when the user confirms; cancel just closes it.
     */
    private void showConfirmDialog(SpanBuilder msg, CommonDialog.ConfirmListener listener) {
        dismissDialog();
        CommonDialog dialog = CommonDialog.create((BaseActivity) getActivity())
                .setCancelText(((BaseActivity) getActivity()).getString(R.string.ab))
                .setConfirmText(((BaseActivity) getActivity()).getString(R.string.ag))
                .setMessage(msg);
        dialog.confirmListener = listener;
        dialog.show();
        this.dialog = dialog;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A linear scan of the unfiltered list, so in member or blocked mode a user hidden by the
     * filter still counts as present.
     */
    final boolean containsUser(int userId) {
        for (BanChatEntity entity : banChatEntities) {
            if (entity.userId == userId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onPause() {
        // Only the message or confirm dialog is closed on pause; the progress dialog waits for its
        // callback or onDestroy.
        dismissDialog();
        super.onPause();
    }

    /**
     * Rebuilds items from banChatEntities. Index 0 is always the placeholder, so a size of 1 means
     * no user rows, and the empty state is then shown.
     */
    void refreshItems() {
        // The content state is set first; the empty-state calls below override it when no user row
        // is added.
        showContentState();
        swipeHelper.finishRefresh();
        items.clear();
        items.add(new EmptyPlaceholderAdapter.EmptyPayload());
        // For example, entities {host, A forbidden 0, B forbidden 1} become [placeholder, A] in
        // member mode and [placeholder, B] in blocked mode.
        if (pageType == 1) {
            for (BanChatEntity em : banChatEntities) {
                boolean isBanned = em.forbidden == 1;
                boolean isHost = em.userId == hostUserId;
                if (!isBanned && !isHost) {
                    items.add(em);
                }
            }
            if (items.size() == 1) {
                showEmptyState();
            }
        } else if (pageType == 2) {
            for (BanChatEntity em : banChatEntities) {
                boolean isBanned = em.forbidden == 1;
                boolean isHost = em.userId == hostUserId;
                if (isBanned && !isHost) {
                    items.add(em);
                }
            }
            if (items.size() == 1) {
                showEmptyState();
            }
        } else if (pageType == 3) {
            // Admin mode adds every entity without filtering, so neither the host nor banned users
            // are excluded.
            items.addAll(banChatEntities);
            if (items.size() == 1) {
                showEmptyState();
            }
        }
        adapter.notifyDataSetChanged();
    }

    void onEntityClick(BanChatEntity entity) {
        // Each mode opens a confirm dialog with its own message and listener; any other pageType
        // opens nothing.
        switch (pageType) {
            case 3:
                // Whitespace in the name is collapsed before it is combined with the id into the
                // "name(ID:n)" label.
                String removedAdminName = StringUtils.collapseWhitespace(entity.userName) + "(ID:" + entity.userId + ")";
                SpanBuilder spanBuilder = new SpanBuilder(((BaseActivity) getActivity()).getString(R.string.hg, removedAdminName));
                showConfirmDialog(spanBuilder,
                        new RemoveAdminConfirmListener(this, entity));
                break;
            case 1:
                String blockName = StringUtils.collapseWhitespace(entity.userName) + "(ID:" + entity.userId + ")";
                SpanBuilder blockSpanBuilder = new SpanBuilder(((BaseActivity) getActivity()).getString(R.string.hf, blockName));
                showConfirmDialog(blockSpanBuilder,
                        new BlockUserConfirmListener(this, entity));
                break;
            case 2:
                String unblockName = StringUtils.collapseWhitespace(entity.userName) + "(ID:" + entity.userId + ")";
                SpanBuilder unBlockSpanBuilder = new SpanBuilder(((BaseActivity) getActivity()).getString(R.string.hh, unblockName));
                showConfirmDialog(unBlockSpanBuilder,
                        new UnblockUserConfirmListener(this, entity));
                break;
        }
    }

    void unblockUser(BanChatEntity entity) {
        // Both requests send the host id, the session user id and the target's id and name; the
        // handlers remove the row on success.
        RequestManager.SingletonHolder.getInstance().sendCancelForbidden(hostUserId, UserSession.getUserId(), entity.userId, entity.userName,
                new UnblockUserResponseHandler(this, entity));
    }

    void blockUser(BanChatEntity entity) {
        RequestManager.SingletonHolder.getInstance().sendForbidden(hostUserId, UserSession.getUserId(), entity.userId, entity.userName,
                new BlockUserResponseHandler(this, entity));
    }

    void removeAdmin(BanChatEntity entity) {
        RequestManager.SingletonHolder.getInstance().sendDelAdmin(hostUserId, entity.userId,
                new RemoveAdminResponseHandler(this, entity));
    }

    void removeEntity(BanChatEntity entity) {
        // The index is read before removal, because notifyItemRemoved needs the position the row
        // had.
        int index = items.indexOf(entity);
        // The entity is also dropped from the raw list, so containsUser and later refreshes agree
        // with what is shown.
        banChatEntities.remove(entity);
        items.remove(entity);
        adapter.notifyItemRemoved(index);
        // When only the placeholder remains, the empty state is posted 300 ms later, which is
        // longer than the 200 ms move duration set for the list.
        if (items.size() == 1) {
            chatRc.postDelayed(new ShowEmptyStateRunnable(this), 300L);
        }
    }
}
