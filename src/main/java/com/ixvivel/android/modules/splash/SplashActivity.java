/*
 * Splash screen that decides whether and when to open SdkMainActivity. onCreate decodes the two
 * splash images off the main thread and shows a one-time force-exit dialog if one was stored. It
 * then binds StartDispatcherDelegate and StartAppInitDelegate, whose chain of events ends in code
 * 32772, which onBusEvent turns into openMainScreen. The launched and forceExit flags stop the
 * main screen from starting twice or after a forced logout. The dialog field holds the latest
 * dialog shown, so onDestroy can dismiss it.
 */
package com.ixvivel.android.modules.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.ixvivel.android.common.base.BasePermissionActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.global.ForceRefreshTask;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.sdk.R;

import tornevel.BitmapUtils;
import tornevel.GuestSession;
import tornevel.LaunchTimer;
import tornevel.NetworkUtils;
import tornevel.ServerUrls;
import tornevel.SdkManager;
import tornevel.SpHelper;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.UserSession;

public class SplashActivity extends BasePermissionActivity {

    /**
     * Last dialog this activity showed, kept so that onDestroy can dismiss it.
     */
    private CommonDialog dialog;
    @Bind(R.id.ph) ImageView logoImage;
    @Bind(R.id.xo) ImageView splashBgImage;
    @Bind(R.id.p_) ProgressBar loadingProgress;
    private StartDispatcherDelegate dispatcherDelegate;
    private StartAppInitDelegate initDelegate;

    @Override public void onDestroy() {
        // Dismissing a dialog that is still showing keeps its window from leaking when the
        // activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AppLogReporter.flushCache(SdkManager.getContext());
        super.onDestroy();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        Log.d("dq-tornevel", "SplashActivity onCreate=" + logoImage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts RestartAppService without RESTART_ACTION, so its onStartCommand stops the service
        // again right away.
        RestartAppService.ensureRunning(this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        LaunchTimer.recordLaunch(intent);

        try {
            if (intent != null && intent.hasExtra("START_FROM")) {
                String startFrom = intent.getStringExtra("START_FROM");
                if (StringUtils.isNotEmpty(startFrom)) {
                    // The extra is removed once reported, so reading this intent again later does
                    // not report the same launch twice.
                    intent.removeExtra("START_FROM");
                    AppLogReporter.reportClickEvent(this, null, "app_start_from",
                            null, null, null, startFrom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncTask<Integer, Integer, Bitmap[]> task =
                new AsyncTask<Integer, Integer, Bitmap[]>() {
                    @Override protected Bitmap[] doInBackground(Integer... params) {
                        Bitmap splashBg = BitmapUtils.decodeResourceRetry(SplashActivity.this,
                                R.drawable.uj, 0);
                        Bitmap logo = BitmapUtils.decodeResourceRetry(SplashActivity.this,
                                R.drawable.uk, 0);
                        return new Bitmap[] { splashBg, logo };
                    }

                    @Override protected void onPostExecute(Bitmap[] result) {
                        // isCreated drops the result if the activity is gone by the time decoding
                        // finishes.
                        if (!isCreated() || result == null || result.length != 2) {
                            return;
                        }

                        // Both images are set only when both decoded and neither is recycled, so
                        // the screen never shows one without the other.
                        if (result[0] != null && !result[0].isRecycled()
                                && result[1] != null && !result[1].isRecycled()) {
                            SplashActivity.this.splashBgImage
                                    .setImageBitmap(result[0]);
                            SplashActivity.this.logoImage.setImageBitmap(result[1]);
                        }
                    }
                };
        task.execute(new Integer[0]);

        // 检测是否收到了强制下线的消息
        forceExit = (boolean) SpHelper.getPreference(this,
                "RECEIVE_FORCE_EXIT_MESSAGE", false);
        // Both preferences are reset before the dialog appears, so the notice shows only once.
        // forceExit itself stays true for this activity and blocks openMainScreen.
        if (forceExit) {
            String message = (String) SpHelper.getPreference(this,
                    "FORCE_EXIT_MESSAGE_CONTENT", "");
            if (StringUtils.isEmpty(message)) {
                // An empty stored message falls back to a built-in string.
                message = getResString(R.string.t0);
            }

            SpHelper.putPreference(this, "RECEIVE_FORCE_EXIT_MESSAGE", false);
            SpHelper.putPreference(this, "FORCE_EXIT_MESSAGE_CONTENT", "");

            final CommonDialog dialog = CommonDialog.create(this)
                    .setMessage(message)
                    .setConfirmButton(getResString(R.string.ag), new ForceExitConfirmListener(this))
                    .setCancelButton(getResString(R.string.cv), new ForceExitCancelListener(this));
            dialog.show();
            this.dialog = dialog;
        }

        // dispatcher
        dispatcherDelegate = new StartDispatcherDelegate(this);
        // The dispatcher delegate is bound first; its success event 45163 is what makes the init
        // delegate retry startInit.
        dispatcherDelegate.bindView(contentView);

        // init
        initDelegate = new StartAppInitDelegate(this);
        initDelegate.bindView(contentView);

        if (!TextUtils.isEmpty(ServerUrls.getCloudAcsvrUrl())) {
            ConfigManager manager = ConfigManager.InstanceHolder.getInstance();
            manager.whenReady(new ForceRefreshTask(manager));
        }
        String guestId = GuestSession.GuestSessionHolder.getInstance().getGuestId();
        // With no server URLs configured and a guest id already present, there is nothing to wait
        // for, so the main screen opens directly.
        if (ServerUrls.areAllUrlsEmpty() && StringUtils.isNotEmpty(guestId)) {
            openMainScreen();
            if (UserSession.isLoggedIn()) {
                new UserApi().loadLoginUser(UserSession.getUserId());
            }
        }
        if (UserSession.isLoggedIn()) {
            new UserApi().loadLoginUser(UserSession.getUserId());
        }
    }

    @Override public final void onBusEvent(EventWrapper event) {
        if (event == null || !isCreated()) {
            return;
        }
        // StartAppInitDelegate posts code 32772 once a guest id exists or guest init succeeds.
        switch (event.getEventCode()) {
            case 32772:
                openMainScreen();
                break;
        }
    }

    // ================== 进入主页的其它代码 ==================
    private boolean launched = false;
    private boolean forceExit = false;

    private void openMainScreen() {
        // launched is set even when a missing network stops the start, so only the first call ever
        // tries to start the main screen; forceExit blocks every call.
        if (launched || forceExit) {
            return;
        }
        Intent intent = new Intent(SplashActivity.this.activityContext, SdkMainActivity.class);
        startIfConnected(intent);
        launched = true;
    }

    private void startIfConnected(Intent intent) {
        // When offline, the main screen is not started and a blocking dialog lets the user only
        // finish this screen.
        if (NetworkUtils.isConnected(this)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            LaunchTimer.markMainRendered();
            finish();
        } else {
            showNetworkErrorDialog();
        }
    }

    private void showNetworkErrorDialog() {
        CommonDialog dialog = CommonDialog.create(this)
                .setMessage(getResString(R.string.cb))
                .setConfirmText(getResString(R.string.cd));
        dialog.confirmListener = new CommonDialog.ConfirmListener() {
            @Override public void onConfirm() {
                finish();
            }
        };
        dialog.show();
        this.dialog = dialog;
        // Back does not dismiss this dialog; confirming it finishes the activity. Because
        // forceExit blocks openMainScreen, this dialog never replaces the force-exit one.
        this.dialog.setCancelable(false);
    }

    @Override public final boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back posts event 32771 before finishing and consumes the key, so the base handler
            // never receives it.
            postEventCode(32771);
            finish();
            return true;
        } else {
            return super.onCustomKeyDown(keyCode, event);
        }
    }

    @Override public final int getLayoutResId() {
        return R.layout.fv;
    }
}
