/*
 * Searches users by keyword and lists the results. search() throttles and trims the input,
 * restartSearch() resets to page 1, and requestPage() sends UserChannelApi.searchUsers. Results
 * come back later as bus events in onBusEventHandled. That handler replaces or appends the adapter
 * list according to refreshHelper.state, advances page, and sets the reached-end flag from the
 * page size. Tapping a row enters the user's live room if they are live, otherwise it opens their
 * profile. keyword, page and lastSearchTime are shared by the key, button, refresh, load-more and
 * retry paths.
 */
package com.ixvivel.android.modules.search;

import android.app.Dialog;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tornevel.ApiError;
import tornevel.BaseListAdapter;
import tornevel.BaseViewHandler;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.LinearDividerDecoration;
import tornevel.LiveRoomLauncher;
import tornevel.MedalManager;
import tornevel.RefreshLoadMoreHelper;
import tornevel.ServerUrls;
import tornevel.SdkManager;
import tornevel.UserChannelApi;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.ViewHolderHelper;

public class SearchActivity extends BaseActivity {
    /**
     * Page number, starting at 1. It is reset to 1 by restartSearch and pull-to-refresh, and
     * advanced after every results event.
     */
    int page = 1;

    @Bind(R.id.wk)
    EditText searchEdit;

    @Bind(R.id.close_btn)
    View closeBtn;

    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.un)
    RecyclerView recyclerView;

    /**
     * Set only by search() and by the close button. Refresh, load-more and retry reuse it, so they
     * repeat the last submitted search rather than reading the current edit text.
     */
    private String keyword;

    BaseListAdapter<UserEntity> adapter;

    private RefreshLoadMoreHelper refreshHelper;

    /**
     * Time in milliseconds of the last search that passed the throttle. The initial 0 lets the
     * first search through.
     */
    long lastSearchTime = 0;

    /**
     * Holds the dialog returned when entering a live room, so onDestroy can dismiss it.
     */
    Dialog dialog;

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. The keyboard is forced visible and the window resizes around
        // it. The bound views are used only after super.onCreate returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                     | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        closeBtn.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count,
                                                int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                String text = s.toString();
                // For example, typing "a" shows the close button, and erasing the last character
                // hides it again.
                closeBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    DisplayUtils.hideSoftInputFromView(SearchActivity.this, searchEdit);
                }
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // This path compares with > and drops the key silently, whereas search() shows
                    // a toast. For example, with the last search at 10000 and Enter at 12000, the
                    // gap is 2000, so nothing happens, but Enter is still consumed.
                    long currentTime = System.currentTimeMillis();

                    // 3秒钟不能执行两次search
                    if (currentTime - lastSearchTime > 3000) {
                        search();
                    }
                    return true;
                }
                // Keys other than Enter are left to the EditText's normal handling.
                return false;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        adapter = new BaseListAdapter(activityContext) {

            @Override
            public void bind(ViewHolderHelper helper, Object data, int position) {
                final UserEntity user = (UserEntity) data;

                String displayName = user.loginname;
                // Names over 20 characters are cut to their first 20 plus "...". A 25-character
                // name therefore shows as 23 characters.
                if (displayName.length() > 20) {
                    displayName = displayName.substring(0, 20) + "...";
                }
                helper.setText(R.id.user_name_text, displayName);

                // Locale.US keeps the ID formatted with ASCII digits whatever the device locale.
                helper.setText(R.id.a4u, String.format(Locale.US, "(ID:%d)", user.user_id));
                ImageView imageView = helper.getView(R.id.a4r);
                // Requests a 200x200 copy of the avatar, with p0 shown while it loads.
                String avatarUrl = ServerUrls.buildResizedImageUrl(user.avatar, 200, 200);
                SdkManager.getService().loadImage(avatarUrl, imageView, R.drawable.p0);

                ImageView levelBadge = helper.getView(R.id.nu);
                levelBadge.setImageBitmap(LevelBadges.getBadge(context, user.level));

                if (user.isLiving()) {
                    helper.setVisible(R.id.of, true);
                } else {
                    helper.setVisible(R.id.of, false);
                }

                if (user.isPayment()) {
                    helper.setVisible(R.id.mx, true);
                } else {
                    helper.setVisible(R.id.mx, false);
                }

                MedalsView medalsView = helper.getView(R.id.a6g);
                // The top medal bitmaps are drawn at 20 dp, converted to pixels for this device.
                medalsView.setBitmaps(MedalManager.MedalManagerHolder.getInstance().getTopMedalBitmaps(user.medals),
                        DisplayUtils.dpToPx(activityContext, 20.0F));
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.fn;
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            public final void onItemClick(int position) {
                // The bounds and null checks guard against a position that no longer matches the
                // current list. The click event below is reported for every tap, even when no user
                // is opened.
                DisplayUtils.hideSoftInputFromView(SearchActivity.this, searchEdit);
                final List<UserEntity> items = adapter.getItems();
                if (items != null) {
                    if (position >= 0 && position < items.size()) {
                        UserEntity user = items.get(position);
                        if (user != null) {
                            if (user.isLiving()) {
                                dialog = LiveRoomLauncher.enterRoomByUser(activityContext, user);
                            } else {
                                UserProfileActivity.start(SearchActivity.this, user.user_id);
                            }
                        }
                    }
                }

                AppLogReporter.reportClickEvent(SearchActivity.this, null, "explore",
                                                "search", "content", null, null);
            }
        };
        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            public final void onRefresh() {
                // Pull-to-refresh restarts at page 1 with the stored keyword.
                page = 1;
                requestPage();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            public final void onLoadMore() {
                // Load-more requests the current page, which the previous results event has
                // already advanced.
                requestPage();
            }
        });
        // Starts at the end state. Each results event then recomputes it from that page's size.
        refreshHelper.setReachedEnd(true);

        // Empty, retry and loading views are attached over the swipe layout. The empty view shows
        // the gs string.
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {

            @Override
            public int getLayoutResId() {
                return R.layout.fk;
            }

            @Override
            public void setupEmptyView(View inflatedView) {
                if (inflatedView == null) {
                    return;
                }
                TextView textView = inflatedView.findViewById(R.id.fa);
                if (textView != null) {
                    textView.setText(getString(R.string.gs));
                }
            }

            @Override
            public void setupRetryView(final View retryView) {
                if (retryView == null) {
                    return;
                }
                View view = retryView.findViewById(R.id.kh);
                if (view == null) {
                    return;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry goes straight to restartSearch, so it skips the 3-second throttle
                        // and does not reread the edit text.
                        restartSearch();
                    }
                });
            }
        });

        showContentState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchEdit != null) {
            // Focus is requested 1000 ms after resuming. The isCreated check skips this if the
            // activity is no longer created when the runnable fires.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isCreated() && searchEdit != null) {
                        searchEdit.requestFocus();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public final void onBusEventHandled(EventWrapper event) {
        if (event == null) return;
        int code = event.getEventCode();

        // refreshHelper.state picks the handling: 256 replaces the list, 257 appends, any other
        // value replaces it after showing the content state.
        if (code == 45147) {  // search results
            List<UserEntity> userEntities = (List<UserEntity>) event.getData();
            // count is taken before duplicates are removed, so the end check sees the server's
            // page size. For example, 60 returned with 5 duplicates adds 55 rows, yet reachedEnd
            // stays false.
            final int count = userEntities.size();
            if (refreshHelper.state == 256) {  // refreshing
                refreshHelper.finishRefresh();
                adapter.setItems(userEntities);
                if (count == 0) {
                    showEmptyState();
                }
            } else if (refreshHelper.state == 257) {  // loading more

                refreshHelper.resetLoadMore();

                List<UserEntity> old = adapter.getItems();
                // Every incoming user whose user_id matches a listed user is removed before
                // appending, comparing each old row against every new one.
                for (UserEntity listed : old) {
                    Iterator<UserEntity> it = userEntities.iterator();
                    while (it.hasNext()) {
                        UserEntity incoming = it.next();
                        if (listed != null && incoming != null && listed.user_id == incoming.user_id) {
                            it.remove();
                        }
                    }
                }
                adapter.addItems(userEntities);
            } else {
                showContentState();
                adapter.setItems(userEntities);
                if (count == 0) {
                    showEmptyState();
                }
            }

            // page advances in all three branches. After page 1 arrives, the next load-more asks
            // for page 2.
            page++;
            // A page of fewer than 60 results marks the end. For example, 60 leaves load-more on,
            // while 42 ends it.
            boolean reachedEnd = count < 60;

            refreshHelper.setReachedEnd(reachedEnd);

        } else if (code == 45148) {  // search failed
            // State 258 shows the retry state only: no toast and no load-more reset.
            if (refreshHelper.state == 258) {
                showRetryState();
                return;
            }

            // For the other states, the load-more indicator is reset and a toast is shown for the
            // error, with the ay string passed as fallback.
            refreshHelper.resetLoadMore();

            ApiError error = (ApiError) event.getData();

            showToastWithFallback(error, getString(R.string.ay));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fe;
    }

    @OnClick({R.id.close_btn, R.id.search_btn})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn: {
            // The search button goes through the same throttle as the Enter key.
            search();
        }
        break;
        case R.id.close_btn: {
            // Clearing keyword means later refresh or load-more calls send nothing. Setting the
            // text to "" also hides the close button through the text watcher.
            hideAllStates();
            keyword = "";
            searchEdit.setText("");
            adapter.clear();
        }

        break;
        }
    }

    /**
     * lastSearchTime is updated before the keyword is checked, so a blank submission still starts
     * a new 3-second window. For example, a blank search at 5000 followed by a real one at 6000
     * gets the toast.
     */
    final void search() {
        long currentTime = System.currentTimeMillis();

        // 3秒钟不能执行两次search
        if (currentTime - lastSearchTime < 3000) {
            ToastUtils.makeToastFromResource(this, R.string.gt, Toast.LENGTH_SHORT);
            return;
        }
        lastSearchTime = currentTime;

        keyword = searchEdit.getText().toString().trim();
        if (keyword.length() > 0) {

            DisplayUtils.hideSoftInputFromView(SearchActivity.this, searchEdit);

            restartSearch();
        }

    }

    final void restartSearch() {
        // Shows the loading state and resets to page 1, so results come back in the non-refresh,
        // non-load-more state unless refreshHelper reports otherwise.
        showLoadingState();

        page = 1;
        requestPage();
    }

    final void requestPage() {
        // A request is sent only when StringUtils.isNotEmpty(keyword) holds.
        if (StringUtils.isNotEmpty(keyword)) {
            // Nothing is returned here. The outcome arrives later through onBusEventHandled as a
            // results or failure event.
            new UserChannelApi().searchUsers(keyword, page);
        }
    }
}
