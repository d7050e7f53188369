/*
 * Shows the coin top-up screen and starts purchases. onCreate builds a banner header, the list
 * adapter and its click listeners, then calls loadCoinItems and repeats that call every five
 * minutes. The loading flag blocks overlapping requests until onBusEvent handles a result event. A
 * loaded TopupCoinBuyItems is filtered, grouped and turned into adapter rows, while a failure
 * swaps the list for a retry view. Picking a coin opens TopupPlatformDialog, and a platform choice
 * requests a pay item; the reply is cached in pendingOrders, opened in a browser and reported.
 * refreshHandler re-posts itself every five seconds to update the sale countdowns while any listed
 * coin is available.
 */
package com.ixvivel.android.modules.recharge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import com.ixvivel.android.common.view.BannerGallery;
import com.ixvivel.android.common.view.CircleIndicator;
import com.ixvivel.android.common.view.CircleIndicatorSelectionListener;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.PayItem;
import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;
import com.ixvivel.sdk.R;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tornevel.ApiError;
import tornevel.BannerAdapter;
import tornevel.BaseListAdapter;
import tornevel.DistributionChannel;
import tornevel.DisplayUtils;
import tornevel.PaymentApi;
import tornevel.SafeHandler;
import tornevel.ServerUrls;
import tornevel.SpacingItemDecoration;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.TopupItemCache;
import tornevel.TopupItemCacheSaver;
import tornevel.TopupItemGroup;
import tornevel.TopupItemGrouper;
import tornevel.TopupPlatformItem;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

public class TopupMainActivity extends BaseActivity {
    /**
     * The what code of the self-posting message that drives the countdown refresh in
     * refreshHandler.
     */
    private static final int RUNNABLE_REFRESH_COIN_EXPIRED = 1001;

    /**
     * Static, so it follows the latest instance: set true in onCreate and false in onDestroy.
     */
    public static boolean isActive = false;

    /**
     * These fields must not be private, because TopupMainActivity$$ViewBinder assigns them
     * directly in bind and clears them in unbind.
     */
    @Bind(R.id.a16)
    RecyclerView topUpRecyclerView;
    /**
     * Inflated at most once, by inflateRetryView; after that retryView is used instead of the
     * stub.
     */
    @Bind(R.id.a17)
    ViewStub topUpRetryStub;

    private View retryView;
    private WrapLinearLayoutManager layoutManager;

    private TopupMainAdapter adapter;
    private BannerGallery bannerGallery;
    BannerAdapter bannerAdapter;
    private CircleIndicator bannerIndicator;

    /**
     * Created on the first coin click and reused afterwards; refreshHandler and the 45293 branch
     * act on it only while it is showing.
     */
    TopupPlatformDialog platformDialog;
    /**
     * The last platform choice from the dialog; the 45295 and 45296 branches read it to cache and
     * report the order.
     */
    TopupCoinBuyItems.TopupItemBean selectedItem;

    /**
     * Built at the end of onCreate; holds the last ordered item under its coin amount, which
     * onCoinClick passes to the dialog.
     */
    TopupItemCache pendingOrders;
    private View headerView;
    private Timer refreshTimer;

    /**
     * Set by loadCoinItems and cleared only in the 45293 and 45294 branches of onBusEvent; while
     * it is true, further loadCoinItems calls do nothing.
     */
    private boolean loading = false;

    /**
     * Each tick refreshes the countdown views and then queues the next tick. Ticking starts from
     * the 45293 branch, and only when some row of viewType 4 holds an available coin.
     */
    private SafeHandler refreshHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == RUNNABLE_REFRESH_COIN_EXPIRED && null != adapter && null != topUpRecyclerView) {
                // update the sale countdown of the coin items currently laid out
                RecyclerView recyclerView = topUpRecyclerView;
                if (null != recyclerView) {
                    // Walks every adapter position, but findViewHolderForAdapterPosition returns
                    // null for rows that are not laid out, so only on-screen coin rows are
                    // touched.
                    for (int i = 0; i < adapter.items.size(); i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (null != viewHolder && viewHolder instanceof TopupMainAdapter.CoinViewHolder) {
                            TopupMainAdapter.CoinViewHolder holder = (TopupMainAdapter.CoinViewHolder) viewHolder;
                            // Only unlimited coins have a countdown. The sale row is hidden once
                            // isAvailable turns false, and its text is updated only while the row
                            // stays visible.
                            if (null != holder.coinItem && holder.coinItem.isUnlimited() && null != holder.saleLayout
                                    && null != holder.saleTimeText) {
                                boolean available = holder.coinItem.isAvailable();
                                holder.saleLayout.setVisibility(available ? View.VISIBLE : View.GONE);
                                if (available) {
                                    holder.saleTimeText.setText(holder.coinItem.remainingText());
                                }
                            }
                        }
                    }
                }
                // The open dialog is refreshed the same way: each laid-out platform row gets its
                // bonus text recomputed, then updateViews runs.
                if (null != platformDialog && platformDialog.isShowing()) {
                    TopupPlatformDialog dialog = platformDialog;
                    if (null != dialog.coinData && dialog.coinData.isUnlimited()) {
                        if (null != dialog.adapter && null != dialog.platformRecycleView) {
                            for (int i = 0; i < dialog.adapter.getItemCount(); i++) {
                                RecyclerView.ViewHolder viewHolder = dialog.platformRecycleView.findViewHolderForAdapterPosition(i);
                                if (null != viewHolder && viewHolder instanceof BaseListAdapter.ItemHolder) {
                                    TopupPlatformItem platformItem = dialog.adapter.getItem(i);
                                    ViewHolderHelper helper = ((BaseListAdapter.ItemHolder) viewHolder).helper;
                                    if (null != helper && null != platformItem) {
                                        String bonusText = "";
                                        // Example: extraCoins 50 gives the text "+ 50" and shows
                                        // R.id.he; 0 or a negative value gives an empty text and
                                        // hides it.
                                        int bonus = platformItem.extraCoins();
                                        if (bonus > 0) {
                                            bonusText = "+ ".concat(String.valueOf(bonus));
                                        }
                                        helper.setText(R.id.g6, bonusText);
                                        helper.setVisible(R.id.he, bonus > 0);
                                    }
                                }
                            }
                        }
                        dialog.updateViews();
                    }
                }
                // Removing first keeps at most one tick queued. The next tick runs 5000 ms later
                // whether or not any coin is still available.
                refreshHandler.removeMessages(RUNNABLE_REFRESH_COIN_EXPIRED);
                refreshHandler.sendEmptyDelayed(RUNNABLE_REFRESH_COIN_EXPIRED, 5000L);
            }
            // Returning true tells Handler not to run its own handleMessage, and this holds for
            // every what code.
            return true;
        }
    });

    @Override
    public final int getLayoutResId() {
        return R.layout.g0;
    }

    @Override
    public void onDestroy() {
        isActive = false;
        // Dismissing a dialog that is still showing before the activity goes away avoids a
        // leaked-window error.
        if (null != platformDialog && platformDialog.isShowing()) {
            platformDialog.dismiss();
        }
        // Cancelling stops the Timer thread. Otherwise it keeps calling loadCoinItems on a
        // destroyed activity every 5 min.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * A null context is ignored. For one partner value the screen is never opened; an
     * installed-package check instead chooses between a deep link and a toast. Otherwise a
     * logged-in user gets this activity, and a guest gets the login dialog when context is a
     * BaseActivity, or a toast when it is not.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        String partner = DistributionChannel.getPartner(context);
        if ("nonogo".equals(partner)) {
            // The check is asynchronous, so launch returns before launchNonolive runs with the
            // result.
            DisplayUtils.checkPackageInstalledAsync(context, "com.ixvivel.android", installed -> launchNonolive(context, installed));
            return;
        }
        if (UserSession.isLoggedIn()) {
            context.startActivity(new Intent(context, TopupMainActivity.class));
        } else {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity)context;
                activity.showLoginDialog("");
            } else {
                ToastUtils.showToast(context, "Please login", Toast.LENGTH_SHORT);
            }
        }
    }

    private static void launchNonolive(final Context context, boolean installed) {
        // When the package is installed, an ACTION_VIEW intent for a fixed URI is started;
        // otherwise a long toast explains where top-up is available.
        if (installed){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("nonolive://launch"));
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "Currently, the top-up feature is only available in Vidora", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The code below uses topUpRecyclerView directly, so the bound views must be in place by
        // the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        isActive = true;

        setTitleRes(R.string.dh);
        // subTitleView and activityContext are inherited from BaseActivity; tapping the subtitle
        // opens TopupHistoryActivity.
        subTitleView.setText(getResString(R.string.bd));
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activityContext, TopupHistoryActivity.class));
            }
        });
        // The header is built once per instance and handed to the adapter below; it holds the
        // banner gallery and its dot indicator.
        if ( null == headerView) {
            headerView = LayoutInflater.from(activityContext).inflate(R.layout.fx, null);
            bannerGallery = headerView.findViewById(R.id.ae);
            bannerIndicator = headerView.findViewById(R.id.co);
            bannerAdapter = new BannerAdapter();
            bannerGallery.setAdapter(bannerAdapter);
            CircleIndicator indicator = bannerIndicator;
            Gallery gallery = bannerGallery;
            // The indicator is linked to the gallery only after the gallery has an adapter; the
            // 45293 branch rebuilds the dots only when this link exists.
            if (null != gallery && null != gallery.getAdapter()) {
                indicator.gallery = gallery;
                gallery.setOnItemSelectedListener(new CircleIndicatorSelectionListener(indicator, gallery));
            }
            bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A banner click opens the banner's link in BrowserActivity after resolveUrl
                    // fills its placeholders; banners with an empty link do nothing.
                    if (null != bannerAdapter) {
                        TopupCoinBuyItems.BannerBean banner = bannerAdapter.getBanner(position);
                        if (null != banner && StringUtils.isNotEmpty(banner.link)) {
                            String link = resolveUrl(banner.link);
                            startActivity(BrowserActivity.buildIntent(TopupMainActivity.this, link));
                        }
                    }
                }
            });
        }

        SpacingItemDecoration decoration = new SpacingItemDecoration(this);
        topUpRecyclerView.addItemDecoration(decoration);

        layoutManager = new WrapLinearLayoutManager();
        topUpRecyclerView.setLayoutManager(layoutManager);

        adapter = new TopupMainAdapter(this);
        adapter.headerView = headerView;
        // Keeps a 375:90 width-to-height ratio; for example, a 1080 px wide screen gives 1080 * 90
        // / 375 = 259 px after integer division.
        adapter.headerHeight = DisplayUtils.getScreenWidth(adapter.context) * 90 / 375;
        adapter.listener = new TopupMainAdapter.ItemClickListener() {
            @Override
            public void onCoinClick(TopupItemGroup coin) {
                if (null != coin) {
                    // The dialog and its listener are created on the first coin click only; later
                    // clicks reuse them.
                    if (null == platformDialog) {
                        platformDialog = new TopupPlatformDialog(TopupMainActivity.this);
                        platformDialog.listener = new TopupPlatformDialog.PlatformSelectListener() {
                            @Override
                            public void onPlatformSelected(TopupCoinBuyItems.TopupItemBean item) {
                                selectedItem = item;
                                // A selection needs a logged-in user; otherwise the login dialog
                                // is shown and nothing is ordered. The progress dialog stays up
                                // until the 45295 or 45296 branch dismisses it.
                                if (null != selectedItem) {
                                    if (!UserSession.isLoggedIn()) {
                                        showLoginDialog("");
                                    } else {
                                        showProgressDialog(getResString(R.string.br));
                                        PaymentApi paymentApi = new PaymentApi();
                                        // The empty string and "normal" are the same for every
                                        // order placed here.
                                        paymentApi.createPayItem(selectedItem.product_id, selectedItem.coins, selectedItem.currency, selectedItem.price,
                                                selectedItem.platform, selectedItem.method, "", "normal");
                                    }
                                }
                            }
                        };
                    }
                    // The last cached item for this coin amount, or null when nothing has been
                    // ordered at that amount or the cache does not exist yet.
                    TopupCoinBuyItems.TopupItemBean itemBean = null;
                    if (null != pendingOrders) {
                        itemBean = pendingOrders.items.get(coin.coins);
                    }
                    platformDialog.showPlatforms(coin, itemBean);
                }
            }

            @Override
            public void onEntryClick(TopupCoinBuyItems.EntryBean bean) {
                // Entry rows follow the same rule as banners: empty links are ignored, and any
                // other link is resolved and opened.
                if (null != bean && StringUtils.isNotEmpty(bean.link)) {
                    String link = resolveUrl(bean.link);
                    startActivity(BrowserActivity.buildIntent(TopupMainActivity.this, link));
                }
            }
        };
        topUpRecyclerView.setAdapter(adapter);
        // The first load starts before the timer and the cache below exist; the timer only adds
        // later reloads.
        loadCoinItems();

        // Schedules reloads 300000 ms (5 min) after creation and every 300000 ms after that, on
        // the Timer's own background thread rather than the main thread.
        if (null == refreshTimer) {
            refreshTimer = new Timer("RefreshTopupData");
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    loadCoinItems();
                }
            }, 5 * 60 * 1000, 5 * 60 * 1000);
        }

        pendingOrders = new TopupItemCache(this);
    }

    /**
     * Fills placeholders in a link with the log server URL, the user id, the URL-encoded login
     * name and the current country; an empty link is returned unchanged. Example:
     * "${server_url}/rank?uid=${user.user_id}" with user id 42 becomes the server URL followed by
     * "/rank?uid=42", and the login name "a b" is inserted as "a+b".
     */
    static String resolveUrl(String originUrl) {
        if (StringUtils.isNotEmpty(originUrl)) {
            String serverUrl = ServerUrls.getAppLogSvrUrl();
            int userId = UserSession.getUserId();
            String userName = UserSession.getLoginName();
            String country = ServerUrls.getCurrentCountry();

            String newUrl = originUrl.replace("${server_url}", serverUrl);
            // If a replacement or the encoding throws, the placeholders already replaced are kept,
            // the rest stay as written, and the partly resolved URL is still returned.
            try {
                newUrl = newUrl.replace("${user.user_id}", String.valueOf(userId));
                newUrl = newUrl.replace("${user.loginname}", URLEncoder.encode(userName, "UTF-8"));
                newUrl = newUrl.replace("${location}", country);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newUrl;
        }
        return originUrl;
    }

    final void loadCoinItems() {
        // Calls made while a load is pending are dropped, including calls from the timer and the
        // retry button.
        if (loading) {
            return;
        }
        loading = true;

        String channel = DistributionChannel.getChannel(this);
        PaymentApi paymentApi = new PaymentApi();
        paymentApi.loadCoinBuyItems(channel);
    }

    @Override
    public final void onBusEvent(EventWrapper wrapper) {
        // Events are ignored until isCreated is true. Each branch below is chosen by the event
        // code and casts getData to the type that code carries.
        if (wrapper == null || !isCreated()) {
            return ;
        }
        switch (wrapper.getEventCode()) {
            // Coin list result. Clearing loading first lets the timer and the retry button load
            // again.
            case 45293: {
                loading = false;
                dismissProgressDialog();

                TopupCoinBuyItems items = (TopupCoinBuyItems) wrapper.getData();
                if (null != items) {
                    if (null != topUpRecyclerView) {
                        topUpRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (null != retryView) {
                        retryView.setVisibility(View.GONE);
                    }
                    // Filtering runs before the grouping below, so removed items never reach the
                    // groups. The ticker is stopped here and restarted at the end only if it is
                    // still needed.
                    filterItems(items);
                    refreshHandler.removeMessages(RUNNABLE_REFRESH_COIN_EXPIRED);
                    if (null != adapter && null != bannerGallery && null != bannerAdapter) {
                        // With at least one banner, the header is shown and the banner list is
                        // replaced; with none, the header is hidden.
                        if (null != items.banner && items.banner.size() > 0) {
                            adapter.headerVisible = true;
                            bannerAdapter.banners.clear();
                            if (null != items.banner && items.banner.size() > 0) {
                                bannerAdapter.banners.addAll(items.banner);
                            }
                            bannerAdapter.notifyDataSetChanged();
                            bannerGallery.setSelection(0);
                            // Dots and auto-scroll apply only with two or more banners. For
                            // example, 3 banners give one selected dot, two unselected dots and
                            // pageCount 3, while a single banner stops auto-scroll.
                            if (items.banner.size() > 1) {
                                // rebuild one indicator dot per banner page
                                CircleIndicator indicator = bannerIndicator;
                                int pageSize = items.banner.size();
                                indicator.currentPosition = -1;
                                if (null != indicator.gallery) {
                                    indicator.removeAllViews();
                                    if (pageSize > 0) {
                                        for (int i = 0; i < pageSize; i++) {
                                            if (i == 0) {
                                                indicator.addDot(indicator.selectedDrawable, indicator.selectedInstantAnimator);
                                            } else {
                                                indicator.addDot(indicator.unselectedDrawable, indicator.unselectedInstantAnimator);
                                            }
                                        }
                                    }
                                }
                                indicator.pageCount = pageSize;
                                bannerGallery.startAutoScroll();
                            } else {
                                bannerGallery.stopAutoScroll();
                            }
                        } else {
                            adapter.headerVisible = false;
                        }
                    }

                    // Rows are rebuilt from scratch in a fixed order: a type 1 row, a type 2 row,
                    // one row per entry, then one row per coin group. For example, 2 entries and 3
                    // groups give 7 rows, so position 1 is always the type 2 row that the 8202
                    // branch refreshes.
                    TopupItemGrouper grouper = new TopupItemGrouper(items);
                    List<TopupItemGroup> groups = grouper.groups;
                    List<TopupCoinBuyItems.EntryBean> entries = items.entries;
                    adapter.items.clear();
                    adapter.items.add(new TopupMainAdapter.AdapterItem(1));
                    adapter.items.add(new TopupMainAdapter.AdapterItem(2));
                    if (null != entries && entries.size() > 0) {
                        for (TopupCoinBuyItems.EntryBean entry : entries) {
                            adapter.items.add(new TopupMainAdapter.AdapterItem(entry));
                        }
                    }
                    if (null != groups && groups.size() > 0) {
                        for (TopupItemGroup group : groups) {
                            adapter.items.add(new TopupMainAdapter.AdapterItem(group));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // An open platform dialog is closed, because the coin group it was shown with
                    // belongs to the list just replaced.
                    if (null != platformDialog && platformDialog.isShowing()) {
                        platformDialog.dismiss();
                    }
                    refreshHandler.removeMessages(RUNNABLE_REFRESH_COIN_EXPIRED);
                    if (null != adapter) {
                        // The ticker restarts when at least one row with viewType 4 holds a coin
                        // whose isAvailable is true; with none, the countdowns are not refreshed.
                        boolean hasExpiredTime = false;
                        for (int i = 0; i < adapter.items.size(); ++i) {
                            TopupMainAdapter.AdapterItem item = adapter.items.get(i);
                            if (item != null && item.viewType == 4) {
                                if (item.coin  != null) {
                                    if (item.coin.isAvailable()) {
                                        hasExpiredTime = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hasExpiredTime) {
                            refreshHandler.sendEmptyDelayed(RUNNABLE_REFRESH_COIN_EXPIRED, 5000L);
                        }
                    }
                } else {
                    // A null payload is handled as a failure and shows the retry view with the
                    // generic message.
                    showError(null);
                }
                break;
            }
            case 45294: {
                // Clears loading like the success branch, so the retry button and the timer can
                // load again.
                loading = false;
                dismissProgressDialog();

                ApiError apiError = (ApiError) wrapper.getData();
                showError(apiError);

                break;
            }
            case 45295: {
                // Pay-item reply for the order placed in onPlatformSelected. Without a remembered
                // selection or a payload, this branch only closes the progress dialog.
                dismissProgressDialog();
                PayItem payItem = (PayItem) wrapper.getData();
                if (null != selectedItem && null != payItem) {
                    if (pendingOrders != null) {
                        TopupItemCache cache = pendingOrders;
                        TopupCoinBuyItems.TopupItemBean item = selectedItem;
                        // Stored under the coin amount that onCoinClick looks up, so the dialog
                        // receives this item the next time that amount is tapped.
                        cache.items.put(item.coins, item);
                        // saving coalesces writes: only one background save is queued until
                        // it runs.
                        if (!cache.saving) {
                            cache.saving = true;
                            // TopupItemCacheSaver runs on AsyncTask's shared thread pool, which
                            // keeps the write off the main thread.
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new TopupItemCacheSaver(cache));
                        }
                    }
                    String orderId = payItem.order_id;
                    String url = payItem.redirect_url;
                    // Only a non-null URL that URLUtil accepts is opened in the browser; otherwise
                    // a toast is shown, but the order is still reported below.
                    if (url != null && URLUtil.isValidUrl(url)) {
                        startActivity(BrowserActivity.buildIntent(TopupMainActivity.this, url));
                    } else {
                        ToastUtils.showToast(this, getString(R.string.tb), Toast.LENGTH_SHORT).show();
                    }
                    if (selectedItem != null) {
                        // Reports status "1" with no error message. orderId goes through
                        // String.valueOf, so a null id is sent as the text "null".
                        AppLogReporter.reportRequestOrder(this,
                                null,
                                "1",
                                String.valueOf(orderId),
                                selectedItem.platform,
                                String.valueOf(selectedItem.price),
                                String.valueOf(selectedItem.coins),
                                String.valueOf(selectedItem.currency));
                    }
                }
                break;
            }

            case 45296: {
                // Failed pay-item request: R.string.tc is the fallback toast text. The report has
                // status "0" and carries the error's message, or an empty string when the error is
                // null.
                dismissProgressDialog();
                ApiError error = (ApiError)wrapper.getData();
                showToastWithFallback(error, getString(R.string.tc));
                if (selectedItem  != null) {
                    AppLogReporter.reportRequestOrder(this,
                            error == null ? "" : error.message,
                            "0",
                            null,
                            selectedItem.platform,
                            String.valueOf(selectedItem.price),
                            String.valueOf(selectedItem.coins),
                            String.valueOf(selectedItem.currency));
                }
                break;
            }

            case 8202: {
                // Refreshes only adapter position 1, which the 45293 branch always fills with the
                // type 2 row.
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                break;
            }
        }
    }

    /**
     * Removes in place every top-up item and platform whose platform equals the fixed string
     * below, ignoring case; null elements are kept. The lists inside data are changed, so the
     * caller sees the filtered lists.
     */
    private void filterItems(TopupCoinBuyItems data) {
        if (data != null) {
            // drop the items and platforms of the google platform
            if (null != data.topupItems && data.topupItems.size() > 0) {
                Iterator<TopupCoinBuyItems.TopupItemBean> iter = data.topupItems.iterator();
                while (iter.hasNext()) {
                    TopupCoinBuyItems.TopupItemBean item =  iter.next();
                    if (item != null && "google".equalsIgnoreCase(item.platform)) {
                        iter.remove();
                    }
                }
            }
            if (null != data.platforms && data.platforms.size() > 0) {
                Iterator<TopupCoinBuyItems.PlatformBean> iter = data.platforms.iterator();
                while (iter.hasNext()) {
                    TopupCoinBuyItems.PlatformBean item =  iter.next();
                    if (item != null && "google".equalsIgnoreCase(item.platform)) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Hides the list and shows the retry view, inflating it on first use. The toast appears only
     * while the activity is resumed and uses R.string.c9 as fallback text.
     */
    private void showError(ApiError error) {
        if (null != topUpRecyclerView) {
            topUpRecyclerView.setVisibility(View.GONE);
        }
        if (retryView == null) {
            inflateRetryView();
        }
        if (null != retryView) {
            retryView.setVisibility(View.VISIBLE);
        }
        if (isActivityResumed())
            showToastWithFallback(error, getResString(R.string.c9));
    }

    private void inflateRetryView() {
        // A ViewStub can inflate only once and then leaves the layout, which is why callers check
        // retryView for null first.
        retryView = topUpRetryStub.inflate();

        View btnRetry = retryView.findViewById(R.id.kh);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a load is already in flight, loadCoinItems returns early but the progress
                // dialog still shows until that load's result arrives.
                loadCoinItems();
                showProgressDialog(getResString(R.string.br));
            }
        });
    }
}
