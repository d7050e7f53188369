/*
 * Prepares live playback for the first room of the hot list. When that user id arrives, it fetches
 * the room's play URL and, if the config allows, sets up player pre-connections, and it repeats
 * the fetch on network changes while a preload is active. Binding also inflates a layout after a
 * two-second delay and starts a background HandlerThread. Unbinding runs the pre-connection and
 * QUIC release on that thread and then quits its looper.
 */
package tornevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.sdk.R;

import tv.danmaku.ijk.media.example.widget.media.NonoVideoView;

public final class PreLoadLiveRoomDelegate extends BaseController {

    public PreLoadLiveRoomDelegate(BaseActivity activity) {
        super(activity);
    }

    /**
     * Runs on the looper of the HandlerThread started in bindView. unbindView posts the release
     * work to it and then quits that looper.
     */
    SafeHandler preLoadHandler;

    private SafeHandler workHandler = new SafeHandler();
    /**
     * Set by the first accepted hot-list event and cleared only in unbindView, so later events do
     * not fetch again while network changes do.
     */
    boolean preloading = false;
    /**
     * Serializes the NonoVideoView profile and pre-connect calls.
     */
    final Object lock = new Object();
    private int hotListFirstUserId = 0;

    /**
     * Inflates R.layout.bx with no parent and discards the result; any exception is ignored, and
     * it does nothing when the activity is not ready.
     */
    private Runnable inflateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActivityReady()) {
                return;
            }

            try {
                LayoutInflater.from(getActivity()).inflate(R.layout.bx, null);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Removing before posting keeps at most one delayed inflate pending if bindView runs
        // again.
        workHandler.removeCallbacks(inflateRunnable);
        workHandler.postDelayed(inflateRunnable, 2000L);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);

        // Each bind starts a new background thread.
        HandlerThread workThread = new HandlerThread("preloadlivebg");
        workThread.start();
        preLoadHandler = new SafeHandler(workThread.getLooper());
    }

    @Override
    public void unbindView() {
        // Matches the registration made in bindView.
        getActivity().unregisterReceiver(networkReceiver);
        workHandler.removeCallbacks(inflateRunnable);
        workHandler.removeAll();

        if (preLoadHandler != null) {
            preLoadHandler.removeAll();
            // The handler is copied into a final local, so the runnable quits the looper of this
            // thread even if a later bindView replaces the field. The field is cleared only while
            // it still points to this handler.
            final SafeHandler releaseHandler = preLoadHandler;
            releaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        NonoLivePlayer.releasePreConn();
                        NonoLivePlayer.releaseQuic();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            releaseHandler.handler.getLooper().quit();
                            if (preLoadHandler == releaseHandler) {
                                preLoadHandler = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Logger.logErrorWithCaller("PreLoadLiveRoomDelegate onDestroy quit loop!");
                }
            });
        }

        synchronized (lock) {
            preloading = false;
        }

        super.unbindView();
    }

    @Override
    public void onEvent(EventWrapper ew) {
        super.onEvent(ew);

        switch (ew.getEventCode()) {
            case 4104:
                // The event data must be an Integer, and only positive ids go further.
                hotListFirstUserId = (Integer) ew.getData();
                Logger.logInfo("pre load hotListFirstUserId = " +  hotListFirstUserId);
                if (hotListFirstUserId > 0) {
                    synchronized (lock) {
                        // beginProfile runs for every positive id, even when a preload is already
                        // active and returns just below.
                        NonoVideoView.beginProfile();
                    }

                    if (preloading || !isActivityReady()) {
                        return;
                    }
                    preloading = true;
                    preloadLiveRoom();
                }
                break;
        }
    }

    void preloadLiveRoom() {
        // The fetch starts only after StreamUrlManager.clearCache.
        StreamUrlManager.clearCache();
        StreamUrlManager.fetchPlayUrl(getActivity(), hotListFirstUserId, "raw", -1, new StreamUrlManager.UrlCallback() {
            @Override
            public void onSuccess(String url) {
                if (!isActivityReady()) {
                    return;
                }

                synchronized (lock) {
                    if (StringUtils.isNotEmpty(url)) {
                        Logger.logInfo("init url=" + url);
                        boolean preConnSwitchOn = ConfigManager.InstanceHolder.getInstance().isPreConnSwitchOn();
                        int maxSize = ConfigManager.InstanceHolder.getInstance().getPlayerInt("pre_conn_pool_size");
                        // Pre-connections need both the switch on and a positive pool size, so a
                        // pool size of 0 turns them off.
                        if (preConnSwitchOn && maxSize > 0) {
                            NonoVideoView.initPreconnect(maxSize, url);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetches again only when a preload is active, the activity is ready and an active
            // network is available.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                Logger.logErrorWithCaller("home tab network changed========");
                if (preloading && isActivityReady()) {
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        preloadLiveRoom();
                    }
                }
            }
        }
    };
}
