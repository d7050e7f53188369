/*
 * Caches the server addresses and app ID returned by the global dispatcher in one singleton, and
 * writes every field to PreferenceStore whenever they change. applyDispatcher copies a dispatcher
 * response in and stamps lastUpdateTime. The getters call checkExpiry, which asks for a refresh
 * once the ConfigManager reset interval has passed. refresh allows at most one fetch per 60
 * seconds, fetchDispatcher skips starting a fetch while one is outstanding, and a successful fetch
 * feeds back into applyDispatcher.
 */
package tornevel;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.GlobalDispatcherEntity;

/**
 * Mục đích: Quản lý địa chỉ server — dispatcher response, cloud access URL,
 * media upload/download URL, H5 URL, app ID. Lưu lại qua PreferenceStore.
 */
public final class ServerAddressManager {

    /** Singleton holder */
    public static final class ServerAddressHolder {
        private static final ServerAddressManager INSTANCE = new ServerAddressManager();

        public static ServerAddressManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The strings above start empty. The media, image, country, location, cluster and dispatcher
     * fields start as null until reset or applyDispatcher sets them.
     */
    public String cloudAcUrl = "";
    public String shortVideoUrl = "";
    public String imUrl = "";
    public String mcUrl = "";
    public String h5Url = "";
    public String pictureUrl = "";
    public String applogUrl = "";
    public String appId = "";
    public String mediaUploadUrl;
    public String mediaDownloadUrl;
    public String imageUploadUrl;
    public String imageDownloadUrl;
    public String country;
    public String location;
    public String cluster;
    public String dispatcherUrl;

    /** Thời gian lần fetch cuối, tránh spam */
    private long lastFetchTime = 0L;
    /**
     * Set while a dispatcher fetch is outstanding; either listener outcome clears it.
     */
    boolean fetching = false;

    public boolean ready = false;

    /** Thời gian lần cập nhật địa chỉ cuối */
    private long lastUpdateTime = 0L;

    // Private constructor — use singleton
    private ServerAddressManager() {}

    /**
     * Reset tất cả cache về rỗng.
     */
    public final void reset() {
        cloudAcUrl = "";
        shortVideoUrl = "";
        imUrl = "";
        mcUrl = "";
        h5Url = "";
        pictureUrl = "";
        applogUrl = "";
        appId = "";
        mediaUploadUrl = "";
        mediaDownloadUrl = "";
        imageUploadUrl = "";
        imageDownloadUrl = "";
        country = "";
        location = "";
        cluster = "";
        dispatcherUrl = "";
        // lastUpdateTime is not cleared, so expiry checks keep counting from the last applied
        // response.
        ready = false;
        saveToPrefs();
    }

    public final String getCloudAcUrl() {
        checkExpiry();
        return cloudAcUrl;
    }

    public final String getH5Url() {
        checkExpiry();
        return h5Url;
    }

    public final String getImageDownloadUrl() {
        checkExpiry();
        return imageDownloadUrl;
    }

    public final String getCountry() {
        checkExpiry();
        return country;
    }

    /** Cập nhật địa chỉ từ GlobalDispatcherEntity */
    public final void applyDispatcher(GlobalDispatcherEntity dispatcher) {
        if (dispatcher == null) return;
        cloudAcUrl = dispatcher.cloudacsvr;
        // Short-video traffic uses the same server as cloud access.
        shortVideoUrl = dispatcher.cloudacsvr;
        imUrl = dispatcher.imdispatcher;
        mcUrl = dispatcher.mcdispatcher;
        h5Url = dispatcher.h5svr;
        pictureUrl = dispatcher.imgsvr;
        applogUrl = dispatcher.applogsvr;
        appId = dispatcher.appId;
        mediaUploadUrl = dispatcher.mediaulsvr;
        mediaDownloadUrl = dispatcher.mediadlsvr;
        imageUploadUrl = dispatcher.imageulsvr;
        imageDownloadUrl = dispatcher.imagedlsvr;
        // Country is kept when the response has none. Every other field is overwritten even with
        // null, which saveToPrefs stores as an empty string.
        if (StringUtils.isNotEmpty(dispatcher.country)) {
            country = dispatcher.country;
        }
        location = dispatcher.location;
        cluster = dispatcher.cluster;
        dispatcherUrl = dispatcher.dispatcher;
        lastUpdateTime = System.currentTimeMillis();
        saveToPrefs();
    }

    // --- Private helpers ---

    final void checkExpiry() {
        int delay = ConfigManager.InstanceHolder.getInstance().getDispatcherResetTime();
        long now = System.currentTimeMillis();
        // delay is in seconds. Example: with a delay of 300 and an update 301,000 ms ago, 301,000
        // exceeds 300,000 ms, so refresh runs. A delay of 0, or no update yet, turns the check
        // off.
        if (delay > 0 && lastUpdateTime > 0L && (now - lastUpdateTime) > delay * 1000) {
            refresh();
        }
    }

    private void saveToPrefs() {
        PreferenceStore store = PreferenceStoreHolder.getInstance();
        // Every field is written, including empty ones, so after reset or applyDispatcher the
        // stored copy matches what is in memory.
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_CLOUDAC_SERVER_URL", nullToEmpty(cloudAcUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_SHORTVIDEO_SERVER_URL", nullToEmpty(shortVideoUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_IM_SERVER_URL", nullToEmpty(imUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_MC_SERVER_URL", nullToEmpty(mcUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_H5_SERVER_URL", nullToEmpty(h5Url));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_PICTURE_SERVER_URL", nullToEmpty(pictureUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_APPLOG_SERVER_URL", nullToEmpty(applogUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_APPLOG_APP_ID", nullToEmpty(appId));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_MEDIAUL_SERVER_URL", nullToEmpty(mediaUploadUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_MEDIADL_SERVER_URL", nullToEmpty(mediaDownloadUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_IMAGEUL_SERVER_URL", nullToEmpty(imageUploadUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_IMAGEDL_SERVER_URL", nullToEmpty(imageDownloadUrl));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_COUNTRY_V2", nullToEmpty(country));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_LOCATION", nullToEmpty(location));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_CLUSTER", nullToEmpty(cluster));
        store.putString(SdkManager.getContext(), "SERVER_ADDRESS_DISPATCHER", nullToEmpty(dispatcherUrl));
    }

    public final synchronized void refresh() {
        long now = System.currentTimeMillis();
        // The 60 seconds are counted from when the last fetch started, not when it finished, so a
        // failed fetch still blocks retries for 60 seconds.
        if (now - lastFetchTime < 60000L) {
            return; // Tối thiểu 60 giây giữa các lần fetch
        }
        fetchDispatcher();
    }

    private static String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    private synchronized void fetchDispatcher() {
        if (fetching) return;
        fetching = true;
        // Stamped before the request goes out, so refresh's 60-second window also covers the time
        // the fetch is in flight.
        lastFetchTime = System.currentTimeMillis();

        new GlobalDispatcher().fetch(new GlobalDispatcher.DispatcherListener() {
            @Override
            public void onSuccess(GlobalDispatcherEntity data) {
                fetching = false;
                applyDispatcher(data);
            }

            @Override
            public void onFailure(ApiError error) {
                // Failure only clears the flag. The cached addresses stay as they were, and no
                // retry is scheduled here.
                fetching = false;
            }
        });
    }
}
