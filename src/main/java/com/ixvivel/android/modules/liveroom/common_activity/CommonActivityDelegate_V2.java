/*
 * Shows an auto-scrolling banner of live-room activity entries and updates it from events passed
 * to onEvent. On the first qualifying event it inflates the stub layout and sets up the adapter
 * and indicator. It also adds a click handler that opens an entry's link in the browser with the
 * current host's details appended, and a fling listener that turns auto-scroll off. Event 49153
 * with an "onActivity" command adds, replaces or removes an entry; other event codes set the
 * user-hidden flag, reset the banner, or hide it. refreshVisibility shows the root only when there
 * are entries, the VsActivityDelegate is not showing, and the user has not hidden it.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.BannerGalleryForActivity;
import com.ixvivel.android.common.view.CircleIndicatorForActivity;
import com.ixvivel.android.common.view.CircleIndicatorForActivitySelectionListener;
import com.ixvivel.android.common.view.RoundAngleFrameLayout;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tornevel.ChatListAdapter;
import tornevel.ActivityMessage;
import tornevel.WeightComparator;
import tornevel.LiveRoomStateBridge;
import tornevel.ServerUrls;
import tornevel.UrlCodec;

import org.json.JSONObject;

public class CommonActivityDelegate_V2 extends LiveRoomStateBridge {
    @Bind(R.id.d7)
    BannerGalleryForActivity mActivityGallery;
    @Bind(R.id.d6)
    CircleIndicatorForActivity mIndicator;
    @Bind(R.id.pk)
    FrameLayout mCloseLayout;
    @Bind(R.id.bj)
    ImageButton mCloseBtn;
    @Bind(R.id.bk)
    ImageButton mEntranceDefaultBtn;
    @Bind(R.id.pl)
    RoundAngleFrameLayout mCommonActivityContent;

    /**
     * Created in onEvent's setup block and kept afterwards; reset clears its entries but does not
     * replace it.
     */
    ChatListAdapter adapter;
    private VsActivityDelegate activityDelegate;
    /**
     * Turned off by a manual fling and turned back on only by reset, so a user's scroll stops
     * auto-scrolling until then.
     */
    boolean autoScroll = true;
    /**
     * Set at the end of the setup block so that setup runs once while rootView stays non-null.
     */
    private boolean adapterReady = false;
    /**
     * Set by event 8212; while true, refreshVisibility keeps the banner hidden even when there are
     * entries.
     */
    private boolean hiddenByUser = false;

    public CommonActivityDelegate_V2(BaseActivity activity, VsActivityDelegate vsActivityDelegate) {
        super(activity);
        this.activityDelegate = vsActivityDelegate;

    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        // Null events, and any events while the activity is not active, are dropped before setup,
        // so no views are touched in those cases.
        if (eventWrapper != null && isActivityActive()) {
            if (rootView == null || !adapterReady) {
                inflateStub();
                adapter = new ChatListAdapter();
                mActivityGallery.setAdapter(adapter);
                if (mActivityGallery != null && mActivityGallery.getAdapter() != null) {
                    mIndicator.gallery = mActivityGallery;
                    mActivityGallery.setOnItemSelectedListener(new CircleIndicatorForActivitySelectionListener(mIndicator,
                            mActivityGallery));
                }
                mActivityGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // A position with no entry opens nothing.
                        ActivityMessage message = adapter.getItemAt(position);
                        if(message == null) {
                            return;
                        }
                        UserEntity user = null;
                        // The host user is looked up only inside LiveRoomActivity; anywhere else
                        // user stays null and no page is opened.
                        if(getActivity() instanceof LiveRoomActivity){
                            user = getCurrentUser();
                        }
                        String url = "";
                        // The link comes from whichever V2 content type the entry has; if that
                        // content is null, url stays empty and nothing is opened.
                        if(message.isDefaultV2() && message.defaultContent != null){
                            url = message.defaultContent.link;
                        } else if(message.isPkV2() && message.pkContent != null){
                            url = message.pkContent.link;
                        } else if(message.isPointV2() && message.pointContent != null){
                            url = message.pointContent.link;
                        }
                        if(user != null && !TextUtils.isEmpty(url)){
                            StringBuilder urlSb = new StringBuilder();
                            urlSb.append(url);
                            // The host parameters are joined with "&" if the link already has a
                            // query and with "?" otherwise; "page" becomes "page?host_id=…" and
                            // "page?a=1" becomes "page?a=1&host_id=…".
                            if(url.contains("?")){
                                urlSb.append("&");
                            } else {
                                urlSb.append("?");
                            }
                            // The name and avatar URL are URL-encoded because they can contain
                            // reserved characters; the id and level are numbers and are appended
                            // as they are.
                            String final_url = urlSb.append("host_id=")
                                    .append(String.valueOf(user.user_id))
                                    .append("&host_name=")
                                    .append(UrlCodec.encodeUrl(user.loginname))
                                    .append("&host_avatar=")
                                    .append(UrlCodec.encodeUrl(ServerUrls.toImageUrl(user.avatar)))
                                    .append("&host_level=")
                                    .append(String.valueOf(user.level)).toString();
                            getActivity().startActivity(BrowserActivity.buildIntent(getActivity(), final_url));
                        }
                    }
                });
                // A manual fling stops auto-scrolling and clears autoScroll, so later enable
                // events do not restart it.
                mActivityGallery.listener = new BannerGalleryForActivity.FlingListener() {
                    @Override
                    public void onManualScroll() {
                        autoScroll = false;
                        mActivityGallery.stopAutoScroll();
                    }
                };
                // The adapter is still empty at this point, so this hides the root until entries
                // arrive.
                refreshVisibility();
                adapterReady = true;
            }
            switch (eventWrapper.getEventCode()) {
                case 49153:
                    // Data for this code is cast to JSONObject; a missing "cmd" gives an empty
                    // string, which simply fails the comparison.
                    JSONObject json = (JSONObject) eventWrapper.getData();
                    String cmd = json.optString("cmd");
                    if ("onActivity".equalsIgnoreCase(cmd)) {
                        ActivityMessage message = ActivityMessage.parse(json);
                        // Only entries with an id and one of the three V2 types are handled;
                        // anything else leaves the list and visibility unchanged.
                        if (message != null && !TextUtils.isEmpty(message.activityId) &&
                                (message.isPkV2() || message.isPointV2() || message.isDefaultV2())) {
                            // enable 0 removes the entry and 1 adds or replaces it; any other
                            // value leaves the list unchanged but still updates the indicator and
                            // visibility.
                            switch (message.enable) {
                                default:
                                    break;
                                case 0: // disable
                                    adapter.removeItem(message);
                                    break;
                                case 1: { // enable
                                    if(message.isPkV2() && message.pkContent != null){
                                        // PK entries are only shown with exactly two items
                                        if(message.pkContent.teamList == null || message.pkContent.teamList.size() != 2){
                                            // Returning here, and not breaking, also skips the
                                            // indicator and visibility updates below.
                                            return;
                                        }
                                    }
                                    // append or replace the entry with the same id, then re-sort
                                    List<ActivityMessage> list = new ArrayList<>(adapter.items);
                                    if (message != null) {
                                        // The entry is matched by activityId, using the first
                                        // match, so a repeated enable replaces the old entry and
                                        // does not add a second one.
                                        int index = -1;
                                        for (int i = 0; i < list.size(); i++) {
                                            if (TextUtils.equals(list.get(i).activityId, message.activityId)) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index >= 0 && index < list.size()) {
                                            list.remove(index);
                                            list.add(index, message);
                                        } else {
                                            list.add(message);
                                        }
                                    }
                                    // The list is re-sorted on every add or replace, so the
                                    // earlier index only affects the order of equal-weight
                                    // entries.
                                    Collections.sort(list, new WeightComparator(adapter));
                                    adapter.setItems(list);
                                    break;
                                }
                            }
                            if (adapter.getCount() > 0) {
                                if(adapter.getCount() == 1){
                                    // A single entry sets the page count to 0, as reset does, not
                                    // to 1.
                                    mIndicator.setPageCount(0);
                                } else {
                                    mIndicator.setPageCount(adapter.getCount());
                                }
                                // Auto-scroll starts only if it is not already running and the
                                // user has not flung the banner.
                                if (!mActivityGallery.autoScrolling && autoScroll) {
                                    mActivityGallery.startAutoScroll();
                                }
                            }
                            refreshVisibility();
                        }
                    }
                    break;
                case 8212:
                    // The data must be a Boolean; a null value throws when it is unboxed.
                    hiddenByUser = (Boolean)eventWrapper.getData();
                    this.refreshVisibility();
                    break;

                case 8217:
                    reset();
                    break;

                case 8207:
                case 8231: {
                    // These codes hide the root without changing hiddenByUser or the entries, so a
                    // later refreshVisibility can show it again.
                    if(rootView != null && rootView.getVisibility() == View.VISIBLE){
                        rootView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    @OnClick({R.id.pk, R.id.bj, R.id.bk})
    public void onClick(View v) {
        // Both close views collapse the content and show the entrance button; the entrance button
        // reverses this.
        switch (v.getId()) {
            case R.id.pk:
            case R.id.bj:
                mCloseBtn.setVisibility(View.GONE);
                mEntranceDefaultBtn.setVisibility(View.VISIBLE);
                mCommonActivityContent.setVisibility(View.GONE);
                break;
            case R.id.bk:
                mEntranceDefaultBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
                mCommonActivityContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing before inflation. It clears the entries and page dots, stops scrolling, and
     * re-enables autoScroll so new entries scroll again. adapterReady stays true, so setup does
     * not run again.
     */
    public final void reset() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            adapter.clear();
            mIndicator.setPageCount(0);
            mActivityGallery.stopAutoScroll();
            autoScroll = true;
        }
    }

    /**
     * Safe to call before inflation. After inflation it needs adapter and activityDelegate to be
     * non-null.
     */
    private void refreshVisibility() {
        if (rootView == null) {
            return;
        }
        if (adapter.getCount() > 0 && !activityDelegate.isShowing() &&
                !hiddenByUser) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
