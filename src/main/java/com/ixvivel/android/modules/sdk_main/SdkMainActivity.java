/*
 * Runs a three-page tabbed screen (home, following, me) with a bottom tab bar, and wires a set of
 * view delegates to the shared content view. onCreate builds the pages, binds the tab clicks and
 * delegates, and starts a 30-second heartbeat loop on heartBeatHandler. It also creates a
 * call-state listener, which onStart registers only when READ_PHONE_STATE is granted. Teardown
 * goes through release(), from both the back key and onDestroy. That stops playback, cancels HTTP
 * work, clears handler messages and unregisters the phone listener.
 */
package com.ixvivel.android.modules.sdk_main;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;

import com.ixvivel.android.common.base.BasePermissionActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.android.modules.livehall.CheckInDelegate;
import com.ixvivel.android.modules.livehall.FollowingFragment;
import com.ixvivel.android.modules.main.CheckInInfoCardsDelegate;
import com.ixvivel.android.modules.main.RedPointDelegate;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.HomeFragment;
import tornevel.Logger;
import tornevel.LaunchTimer;
import tornevel.MeFragment;
import tornevel.MessageCenterDelegate;
import tornevel.PermissionHelper;
import tornevel.PreLoadLiveRoomDelegate;
import tornevel.ProfileDelegate;
import tornevel.PushConfigManager;
import tornevel.SdkManager;
import tornevel.SafeHandler;
import tornevel.GiftResManager;
import tornevel.BackgroundExecutor;
import tornevel.HttpClientFactory;
import tornevel.FileUtils;
import tornevel.LivePlayerManager;
import tornevel.SmallWindowPlayHandler;
import tornevel.StatsReporter;
import tornevel.AppLogReporter;
import tornevel.TabFragmentAdapter;
import tornevel.UserSession;
import tornevel.VipConfigProtocol;
import tornevel.WatchTimeDelegate;
import tornevel.CallStateListener;

public class SdkMainActivity extends BasePermissionActivity {

    @Bind(R.id.cl)
    ViewStub checkInSuccessAnimViewStub_v2;
    @Bind(R.id.jz)
    CustomViewPager homeViewpager;
    @Bind(R.id.n8)
    public ImageView iv_start_push;

    /**
     * Page order is fixed by onCreate: index 0 home, 1 following, 2 me, matching currentTab and
     * the order of tabViews.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Tracks the selected tab index (0..2); set only by the tab click listener.
     */
    int currentTab = 0;

    private ProfileDelegate profileDelegate;
    private WatchTimeDelegate liveDelegate;
    private CheckInInfoCardsDelegate checkInInfoCardsDelegate;
    private RedPointDelegate redPointDelegate;
    private MessageCenterDelegate homeDelegate;
    private CheckInDelegate checkInDelegate;

    private PreLoadLiveRoomDelegate followDelegate;
    private SmallWindowPlayHandler messageDelegate;

    private TelephonyManager telephonyManager = null;
    private PhoneStateListener phoneStateListener = null;
    private final StatsReporter analyticsTracker = new StatsReporter();

    /**
     * One icon per tab, in the same order as tabViews; the length (3) must match the number of tab
     * views or the icon loop in onCreate goes out of range.
     */
    private static final int[] TAB_ICONS = {R.drawable.dz, R.drawable.e1,R.drawable.e0};
    /**
     * Static alias of TAB_ICONS, so a change to it is shared by every instance of this activity.
     */
    private static int[] currentTabIcons = TAB_ICONS;

    /**
     * Holds home, follow and me tab views in page order; filled in onCreate before any click can
     * arrive.
     */
    View[] tabViews;

    private Intent pendingIntent;
    private Intent goLiveIntent;

    /**
     * Both message kinds are handled on the handler's thread; network work is pushed to
     * BackgroundExecutor so the handler is not blocked.
     */
    private SafeHandler heartBeatHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // heartbeat, repeated every 30 seconds
                case 10011:
                    // Builds the common parameters plus the event fields on a background thread
                    // and sends them to the analytics collect endpoint; "ev" carries the interval
                    // in seconds.
                    BackgroundExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            SortedMap param = new SortedMap();
                            StatsReporter.addCommonParams(param);

                            param.put("t", "event");
                            param.put("ec", "sdk");
                            param.put("ea", "heart_beat");
                            param.put("el", "sdk_heart_beat");
                            param.put("ev", String.valueOf(30));
                            StatsReporter.sendTrackingRequest("https://www.google-analytics.com/collect", param);
                        }
                    });
                    // Re-arms itself after 30,000 ms, so the single sendEmpty in onCreate keeps
                    // the loop going until release removes message 10011.
                    heartBeatHandler.sendEmptyDelayed(10011, 30 * 1000);
                    break;
                // start the pending intent once
                case 10010:
                    // pendingIntent is cleared after starting, so a second 10010 message does
                    // nothing.
                    if (pendingIntent != null) {
                        startActivity(pendingIntent);
                        pendingIntent = null;
                    }
                    break;
            }
            // Returns true for every message, including unknown codes, so none are passed on.
            return true;
        }
    });

    int launchCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here by releasing resources before finish; returning false tells the
        // framework the key was not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("dq", "KEYCODE_BACK");
            release();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // release also runs from the back key, so it may run twice; the second pass finds
        // telephonyManager null and skips unregistering.
        release();
        super.onDestroy();
    }

    /**
     * Every step is inside one try block: an exception stops the remaining steps but is only
     * logged, so finish and onDestroy still continue.
     */
    private void release() {
        try {
            LivePlayerManager.getInstance().stopPlayback();
            HttpClientFactory.getInstance().cancelAll();
            heartBeatHandler.removeMessages(10010);
            heartBeatHandler.removeMessages(10011);
            heartBeatHandler.removeAll();
            // Uses the same permission check as onStart, so it unregisters only a listener that
            // could have been registered; the fields are then nulled so later calls skip this
            // block.
            if (telephonyManager != null && PermissionHelper.hasPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE})) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                telephonyManager = null;
                phoneStateListener = null;
            }
            SdkManager.clearSession();
            System.gc();
            Log.d("dq", "handleRelease");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running instance only records a launch timing mark; the
        // tabs and delegates are not rebuilt.
        LaunchTimer.markLiveRoomReady();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: homeViewpager, the view stub and contentView are read
        // afterwards and must already be bound.
        super.onCreate(savedInstanceState);

        LaunchTimer.markRoomLoaded();

        // Cleared first so the list holds exactly three pages, in the order the tab indices
        // assume.
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(new FollowingFragment());
        fragments.add(new MeFragment());

        homeViewpager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(),
                tabTitles, fragments));
        homeViewpager.setCurrentItem(0);
        // With the limit equal to the page count (3), every page stays loaded after its first
        // creation.
        homeViewpager.setOffscreenPageLimit(fragments.size());
        homeViewpager.touchEnabled = false;

        final View homeTab = findViewById(R.id.main_bottom_tab_home);
        final View liveTab = findViewById(R.id.q6);
        final View meTab = findViewById(R.id.main_bottom_tab_me);

        tabViews = new View[]{homeTab, liveTab, meTab};

        // Each branch does the same steps for its index: set currentTab, jump the pager without
        // smooth scrolling, select only that tab, play a bounce and report the click. Labels are
        // home, follow (index 1, liveTab) and me.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.main_bottom_tab_home) {
                    if (tabViews == null) finishActivity();
                    currentTab = 0;

                    if (homeViewpager != null) homeViewpager.setCurrentItem(0, false);
                    for (int i = 0; i < tabViews.length; i++) {
                        tabViews[i].setSelected(i == 0);
                    }

                    // Keyframes give scale 1 at fraction 0, 1.15 at 0.4, 0.9 at 0.7 and 1 at 1.
                    // Over 250 ms with a linear interpolator, the tab peaks at 100 ms, dips at 175
                    // ms and settles at 250 ms.
                    Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
                    Keyframe kf1 = Keyframe.ofFloat(0.4f, 1.15f);
                    Keyframe kf2 = Keyframe.ofFloat(0.7f, 0.9f);
                    Keyframe kf3 = Keyframe.ofFloat(1f, 1f);
                    ObjectAnimator scaleImgAnim = ObjectAnimator.ofPropertyValuesHolder(homeTab,
                            PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3),
                            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3));

                    scaleImgAnim.setInterpolator(new LinearInterpolator());
                    scaleImgAnim.setDuration(250);
                    scaleImgAnim.start();

                    AppLogReporter.reportClickEvent(SdkMainActivity.this, null, "nav-bottom","home", null, null,null);
                } else if (id == R.id.main_bottom_tab_me) {
                    if (tabViews == null) finishActivity();
                    currentTab = 2;

                    if (homeViewpager != null) homeViewpager.setCurrentItem(2, false);
                    for (int i = 0; i < tabViews.length; i++) {
                        tabViews[i].setSelected(i == 2);
                    }

                    Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
                    Keyframe kf1 = Keyframe.ofFloat(0.4f, 1.15f);
                    Keyframe kf2 = Keyframe.ofFloat(0.7f, 0.9f);
                    Keyframe kf3 = Keyframe.ofFloat(1f, 1f);
                    ObjectAnimator scaleImgAnim = ObjectAnimator.ofPropertyValuesHolder(meTab,
                            PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3),
                            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3));

                    scaleImgAnim.setInterpolator(new LinearInterpolator());
                    scaleImgAnim.setDuration(250);
                    scaleImgAnim.start();

                    AppLogReporter.reportClickEvent(SdkMainActivity.this, null, "nav-bottom","me", null, null,null);
                } else if (id == R.id.q6) {
                    if (tabViews == null) finishActivity();
                    currentTab = 1;

                    if (homeViewpager != null) homeViewpager.setCurrentItem(1, false);
                    for (int i = 0; i < tabViews.length; i++) {
                        tabViews[i].setSelected(i == 1);
                    }

                    Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
                    Keyframe kf1 = Keyframe.ofFloat(0.4f, 1.15f);
                    Keyframe kf2 = Keyframe.ofFloat(0.7f, 0.9f);
                    Keyframe kf3 = Keyframe.ofFloat(1f, 1f);
                    ObjectAnimator scaleImgAnim = ObjectAnimator.ofPropertyValuesHolder(liveTab,
                            PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3),
                            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3));

                    scaleImgAnim.setInterpolator(new LinearInterpolator());
                    scaleImgAnim.setDuration(250);
                    scaleImgAnim.start();

                    AppLogReporter.reportClickEvent(SdkMainActivity.this, null, "nav-bottom","follow", null, null,null);
                }
            }
        };

        // Each tab view must contain an ImageView yj and a TextView yl, or the casts and calls
        // here fail. The label is emptied and hidden, so only the icon shows.
        for (int i = 0; i < tabViews.length; i++) {
            ImageView iconView = ((ImageView) tabViews[i].findViewById(R.id.yj));
            iconView.setImageResource(currentTabIcons[i]);

            ((TextView) tabViews[i].findViewById(R.id.yl)).setText("");
            ((TextView) tabViews[i].findViewById(R.id.yl)).setVisibility(View.GONE);

            tabViews[i].setOnClickListener(clickListener);
        }

        // Matches setCurrentItem(0) above, so the bar starts in step with the pager.
        homeTab.setSelected(true);
        // Most delegates get the activity and then bind to the shared contentView; the check-in
        // cards delegate instead gets the view stub bound by ButterKnife.
        profileDelegate = new ProfileDelegate(this);
        profileDelegate.bindView(contentView);

        liveDelegate = new WatchTimeDelegate(this);
        liveDelegate.bindView(contentView);
        redPointDelegate = new RedPointDelegate(this);
        redPointDelegate.bindView(contentView);
        homeDelegate = new MessageCenterDelegate(this);
        homeDelegate.bindView(contentView);

        checkInDelegate = new CheckInDelegate(this);
        checkInDelegate.bindView(contentView);
        checkInInfoCardsDelegate = new CheckInInfoCardsDelegate(this);
        checkInInfoCardsDelegate.setViewStub(checkInSuccessAnimViewStub_v2);

        followDelegate = new PreLoadLiveRoomDelegate(this);
        followDelegate.bindView(contentView);

        messageDelegate = new SmallWindowPlayHandler(this);
        messageDelegate.bindView(contentView);

        launchCount = 0;

        // Recommend cards are requested only for a logged-in user whose noble level is above zero.
        if (UserSession.isLoggedIn() && UserSession.getNobleLevel() > 0) {
            VipConfigProtocol vipConfigProtocol = new VipConfigProtocol();
            vipConfigProtocol.requestRecommendCards();
        }

        GiftResManager.InstanceHolder.getInstance().preloadSvgaResources();

        // Push config is loaded here only when logged in; onBusEvent can reload it later on event
        // 45097.
        if (UserSession.isLoggedIn()) {
            PushConfigManager.Holder.getInstance().loadConfig();
        }

        // Sends 10011 once without delay: the first heartbeat goes out at once, and the handler
        // schedules the rest.
        heartBeatHandler.sendEmpty(10011);

        // Listen for phone call state changes
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is only created here; it receives nothing until onStart registers it with
        // the telephony manager.
        phoneStateListener = new CallStateListener(this, new CallStateListener.CallStateCallback() {
            @Override
            public void onCallStarted() {
                Logger.logDebug("dq " + "onPhoneOn");
                postEventCode(36866);
            }

            @Override
            public void onCallEnded() {
                Logger.logDebug("dq " + "onPhoneOff");
                postEventCode(36867);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; without READ_PHONE_STATE no listener is registered and the call
        // callbacks never fire.
        if (telephonyManager != null && PermissionHelper.hasPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE})) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public final void onCameraRecordStorageGranted() {
        // Storage space is checked first; if it is short, the user sees a toast and goLiveIntent
        // is not started.
        if (!FileUtils.hasEnoughSdCardSpace()) {
            showLongToast(getResString(R.string.os));
            return;
        }
        // goLiveIntent may be null, in which case nothing starts but the log line still runs.
        if (goLiveIntent != null) {
            startActivity(goLiveIntent);
        }
        Logger.logDebug("go live:" + goLiveIntent);
    }

    @Override
    public final void onCameraRecordStorageDenied() {
        showToast(getString(R.string.r3));
        Logger.logDebug("go live denied:" + goLiveIntent);
    }

    @Override
    public final boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is consumed here, so the matching up event does not finish
        // twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }
        return super.onCustomKeyDown(keyCode, event);
    }

    @Override
    public final void onBusEvent(EventWrapper refreshData) {
        // Null events are ignored; of the codes, only 45097 has an effect here.
        if (refreshData == null) return;
        int eventCode = refreshData.getEventCode();

        if (eventCode == 45097) {
            PushConfigManager.Holder.getInstance().loadConfig();
        }
    }

    public final void finishActivity() {
        // The event is posted before finish, so it goes out while the activity is still running.
        postEventCode(28674);
        finish();
    }

}
