package com.ixvivel.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;
import tornevel.ServerUrls;

/**
 * Runs the app under Robolectric against the stand-in server: starts the server once, points the
 * app at it by its own dispatcher setting, launches activities and lets the main looper run.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-in server (once per JVM) and sets the app's dispatcher setting to it. */
    public static void pointAtStubServer() throws Exception {
        if (StubServer.getBaseUrl() == null) {
            StubServer.start(0);
        }
        ServerUrls.setDispatcherString(StubServer.getBaseUrl());
    }

    /** Runs the main looper until the condition holds; false when the time ran out. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** As idleUntil, but moves the main looper's clock on by 20 ms each round (timers, frames). */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        return idleUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /**
     * As idleUntil, but lays the view's window out on each round (the paused looper's clock
     * stands still, so no layout frame comes), e.g. for a RecyclerView that got new rows.
     */
    public static boolean layoutUntil(View view, BooleanSupplier condition, long timeoutMs) {
        return idleUntil(() -> {
            View root = view.getRootView();
            android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /**
     * Launches the app (see launch) until the dispatcher and the guest init have answered, then,
     * with a mobile given, signs in as SigninActivity does (UserApi.login, pass md5(md5(password))).
     */
    public static ActivityController<? extends Activity> startSignedIn(String mobile, String region, String password) throws Exception {
        pointAtStubServer();
        // An earlier test's user left in the session would be reloaded by the splash, its answer
        // landing after the sign-in below.
        tornevel.UserSession.clearUser();
        ActivityController<? extends Activity> splash = launch();
        idleUntil(() -> !android.text.TextUtils.isEmpty(ServerUrls.getCloudAcsvrUrl())
                && !android.text.TextUtils.isEmpty(tornevel.GuestSession.GuestSessionHolder.getInstance().getGuestId()), 10000);
        // An earlier test's user is signed out first, so the wait below sees this sign-in.
        tornevel.UserSession.clearUser();
        if (mobile != null) {
            // Asked once more when no session came: the splash's own start requests run alongside.
            for (int attempt = 0; attempt < 2 && !tornevel.UserSession.isLoggedIn(); attempt++) {
                new tornevel.UserApi().login(mobile, tornevel.Md5Utils.md5(tornevel.Md5Utils.md5(password)), region, "");
                idleUntil(tornevel.UserSession::isLoggedIn, 10000);
            }
            if (!tornevel.UserSession.isLoggedIn()) {
                throw new IllegalStateException("sign-in failed");
            }
        }
        return splash;
    }

    /** As startSignedIn, then runs until the splash has opened the main screen, and returns it. */
    public static Activity startMain(String mobile, String region, String password) throws Exception {
        startSignedIn(mobile, region, password);
        Activity[] main = {null};
        idleUntil(() -> {
            Activity next = startNext();
            main[0] = next != null ? next : main[0];
            return main[0] instanceof com.ixvivel.android.modules.sdk_main.SdkMainActivity;
        }, 10000);
        return main[0];
    }

    /** The launcher intent of the manifest, and its activity created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next activity that the app started, built and resumed; null when none was started. */
    public static Activity startNext() {
        Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the nearest clickable view holding a TextView with exactly this text; false if none. */
    public static boolean clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    // ButterKnife's click debounce turns clicks back on by View.post, which runs only
                    // once the view is attached: a dialog not yet shown would keep them off.
                    runUntil(v::isAttachedToWindow, 2000);
                    return v.performClick();
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the visible TextViews (buttons included) under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * LiveRoomActivity's one-second launch debounce keeps the launch time of an earlier test in
     * this JVM, while Robolectric restarts its clock for each test: forget it.
     */
    public static void forgetLastRoomLaunch() throws Exception {
        java.lang.reflect.Field last =
                com.ixvivel.android.modules.liveroom.LiveRoomActivity.class.getDeclaredField("lastEnterTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }
}
