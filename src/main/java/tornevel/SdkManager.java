package tornevel;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.ixvivel.android.global.ConfigLoadTask;
import com.ixvivel.android.global.ConfigManager;

/**
 * The SDK entry: boots the app's services and hands out the app context and the image loader.
 */
public final class SdkManager {
    private static Context context;
    private static ImageLoader imageLoader;

    /**
     * Starts what nothing else starts: the image loader, the cached user, the stats reporter and
     * the settings load, which sets ConfigManager ready.
     */
    public static void init(Application app) {
        context = app.getApplicationContext();
        ProtocolBase.installDefaultSslFactory();
        getService().init(context);
        UserSession.initUserCache();
        AppLogReporter.init(context);
        BackgroundExecutor.getInstance().execute(new ConfigLoadTask(ConfigManager.InstanceHolder.getInstance()));
    }

    public static Context getContext() {
        if (context == null && AppBootstrap.application != null) {
            return AppBootstrap.application;
        }
        return context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static synchronized ImageLoader getService() {
        if (imageLoader == null) {
            imageLoader = new GlideImageLoader();
        }
        return imageLoader;
    }

    public static ImageLoader getInstance() {
        return getService();
    }

    public static ImageLoader getImageLoader() {
        return getService();
    }

    /** Drops the image memory cache. */
    public static void shutdown() {
        getService().clear();
    }

    public static void onTrimMemory(int level) {
        if (ImageEngine.isInitialized()) {
            Glide.get(getContext()).trimMemory(level);
        }
    }

    /** Drops per-session caches when the main screen is released. */
    public static void clearSession() {
        getService().clear();
    }
}
