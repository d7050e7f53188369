/*
 * Settings menu. onCreate fills seven MeItemLayout rows with an icon and a title. One onClick
 * routes taps by view id to the live history page, notification settings, feedback, the store
 * rating page, the about screen or a logout confirmation. Confirming logout runs the static logout
 * method, which resets the session, server address, config and several singletons, and then
 * restarts the app. The dialog field holds the logout dialog so onDestroy can close it.
 */
package com.ixvivel.android.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.android.modules.setting.about.AboutActivity;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import tornevel.CommandNames;
import tornevel.ListState;
import tornevel.PushSettingsApi;
import tornevel.RedPointManager;
import tornevel.SdCardConfig;
import tornevel.ServerAddressManager;
import tornevel.ServerUrls;
import tornevel.AppLogReporter;
import tornevel.TaskQueue;
import tornevel.UserSession;
import tornevel.ExpiryTimer;

public class SettingActivity extends BaseActivity {
    /**
     * Holds only the logout confirmation, and is replaced each time the logout row is tapped.
     */
    private CommonDialog dialog;

    @Bind({R.id.oe})
    MeItemLayout liveHistoryItem;
    @Bind({R.id.oi})
    MeItemLayout liveNotificationItem;
    @Bind({R.id.gl})
    MeItemLayout feedbackItem;
    @Bind({R.id.dd})
    MeItemLayout connectedAccountItem;
    @Bind({R.id.ua})
    MeItemLayout rateItem;
    @Bind({R.id.j})
    MeItemLayout aboutItem;
    @Bind({R.id.logout_item})
    MeItemLayout logoutItem;

    /**
     * The right-hand text is empty for every row, so only the icon and title show. The connected
     * account row and the rate row share the same icon.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleRes(R.string.d5);
        liveHistoryItem.setIconTitleAndRightText(R.drawable.ot,
                getResources().getString(R.string.s5),
                "");
        liveNotificationItem.setIconTitleAndRightText(R.drawable.ou,
                getResources().getString(R.string.s8),
                "");
        feedbackItem.setIconTitleAndRightText(R.drawable.oq,
                getResources().getString(R.string.b2),
                "");
        connectedAccountItem.setIconTitleAndRightText(R.drawable.om,
                getResources().getString(R.string.ry),
                "");
        rateItem.setIconTitleAndRightText(R.drawable.om,
                getResources().getString(R.string.sd),
                "");
        aboutItem.setIconTitleAndRightText(R.drawable.ol,
                getResources().getString(R.string.a1),
                "");
        logoutItem.setIconTitleAndRightText(R.drawable.ov,
                getResources().getString(R.string.s_),
                "");
        // The logout row has no arrow and is hidden for guests. Its onClick case is therefore
        // reachable only if a user was logged in when the screen was created.
        logoutItem.hideArrow();
        if (!UserSession.isLoggedIn()) {
            logoutItem.setVisibility(View.GONE);
        }

    }

    /**
     * Dismissing a still-showing logout dialog before super.onDestroy keeps the dialog window from
     * outliving the activity.
     */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.oe, R.id.oi, R.id.gl, R.id.dd, R.id.ua, R.id.j, R.id.logout_item})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.oe:
                boolean isLoginSuc = true;
                // A guest gets the login dialog and no browser page. A logged-in user opens the
                // live history URL in BrowserActivity.
                if (!UserSession.isLoggedIn()) {
                    showLoginDialog("");
                    isLoginSuc = false;
                }
                if (isLoginSuc) {
                    startActivity(BrowserActivity.buildIntent(
                            activityContext, ServerUrls.getLiveHistoryUrl()
                    ));
                }
                break;
            case R.id.oi:
                startActivity(new Intent(activityContext, LiveNotificationSettingActivity.class));
                break;
            case R.id.gl:
                intent = new Intent();
                intent.setClass(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
                AppLogReporter.reportClickEvent(this, null, "me", "setting", "feedback", null, null);
                break;
            case R.id.dd:
                break;
            case R.id.ua:
                // startActivity throws when no app handles the market URI, and the catch only
                // prints the trace. HAS_RATE_CLICK is written after the launch, so it is stored
                // only when the launch succeeded.
                try {
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.ixvivel.android")
                    );
                    startActivity(marketIntent);
                    SdCardConfig.putConfigValue("HAS_RATE_CLICK", "true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.j:
                intent = new Intent();
                intent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                AppLogReporter.reportClickEvent(this, null, "me", "setting", "about", null, null);
                break;
            case R.id.logout_item:
                // A new dialog is built on every tap, using message ru, confirm text cd and cancel
                // text ab.
                dialog = CommonDialog.create(activityContext)
                        .setMessage(getString(R.string.ru))
                        .setConfirmText(getString(R.string.cd))
                        .setCancelText(getString(R.string.ab));
                // The confirm steps run in this order: toast, local logout, logout report, event
                // 28674 on the bus, app restart, finish. Local state is cleared before the restart
                // service starts and before the screen closes.
                dialog.confirmListener = new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showToast(getString(R.string.sa));
                        logout(SettingActivity.this);
                        AppLogReporter.reportLogout(SettingActivity.this);
                        postEventCode(28674);
                        RestartAppService.startRestart(SettingActivity.this);
                        finish();
                    }
                };
                dialog.show();
                break;
        }
    }

    /**
     * Static, so other code can clear login state with only a Context. Push types are reset first,
     * while the user session still exists. The user and login parameters are cleared next,
     * followed by the server address, settings, task caches, red points and list state.
     */
    public static void logout(Context context) {
        new PushSettingsApi().updateCommonPushTypes(CommandNames.commandNames);
        UserSession.clearUser();
        UserSession.clearLoginParams();
        ServerAddressManager.ServerAddressHolder.getInstance().reset();
        ConfigManager.InstanceHolder.getInstance().clearSettings(context);
        TaskQueue.Holder.get();
        TaskQueue.clearCaches();
        RedPointManager.InstanceHolder.getInstance().reset();
        // The list dirty flag and the expiry time are set directly, to false and 0, as the last
        // steps.
        ListState.Holder.getInstance().dirty = false;
        ExpiryTimer.Holder.get().setExpireTime(0);
    }

    public final int getLayoutResId() {
        return R.layout.fo;
    }
}
