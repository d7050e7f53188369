/*
 * Application class that hooks the SDK into the process lifecycle: it bootstraps when the base
 * context is attached, initialises in onCreate, shuts down on low memory and forwards trim levels.
 */
package com.ixvivel.android.app;

import android.app.Application;
import android.content.Context;

import tornevel.AppBootstrap;
import tornevel.ContextProvider;
import tornevel.SdkManager;

public class DistributeApplication extends Application implements ContextProvider {

    private static Context instance;

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, once the base context exists.
        AppBootstrap.attach(this);
    }

    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // A failing init is only logged, so the application still finishes starting.
            SdkManager.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        SdkManager.shutdown();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        SdkManager.onTrimMemory(level);
    }

    @Override public final Context getContext() {
        return getApplicationContext();
    }
}
