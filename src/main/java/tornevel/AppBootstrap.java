package tornevel;

import android.app.Application;

/**
 * Keeps the application from attachBaseContext on, before SdkManager.init runs.
 */
public final class AppBootstrap {
    static Application application;

    public static void attach(Application app) {
        application = app;
    }
}
