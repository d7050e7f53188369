/*
 * Restarts the app from the splash screen after a logout. restartApp clears the session, posts
 * event 28674 and starts this service with RESTART_ACTION. onStartCommand then hands a message to
 * delayedHandler, which launches SplashActivity in a new task and stops the service. A start
 * without that action, such as the one from ensureRunning, stops the service at once.
 */
package com.ixvivel.android.modules.splash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixvivel.android.common.base.EventWrapper;

import tornevel.SafeHandler;
import tornevel.UserSession;

import org.greenrobot.eventbus.EventBus;

public class RestartAppService extends Service {
  public static final String RESTART_ACTION = "ACTION_RESTART_APP";

  private static final int RESTART_DELAYED_MSG = 10010;

  private SafeHandler delayedHandler = new SafeHandler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case RESTART_DELAYED_MSG:
          // FLAG_ACTIVITY_NEW_TASK is required because a service is not an activity context.
          Intent intent = new Intent(RestartAppService.this, SplashActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          RestartAppService.this.stopSelf();
          break;
      }
      return true;
    }
  });

  public static void startRestart(Context context) {
    Intent intent = new Intent(context, RestartAppService.class);
    intent.setAction(RESTART_ACTION);
    context.startService(intent);
  }

  public static void restartApp(Context context) {
    // When no user is logged in nothing is cleared and no restart happens.
    if (UserSession.isLoggedIn()) {
      UserSession.clearUser();
      UserSession.clearLoginParams();
      EventBus.getDefault().post(new EventWrapper<>(28674));

      startRestart(context);
    }
  }

  public static void ensureRunning(Context context) {
    context.startService(new Intent(context, RestartAppService.class));
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onDestroy() {
    delayedHandler.removeMessages(RESTART_DELAYED_MSG);
    super.onDestroy();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // The intent can be null when the system restarts the service; that case counts as a
    // non-restart start.
    String action = intent != null ? intent.getAction() : null;
    if (RESTART_ACTION.equals(action)) {
      // Removes any pending restart message before sending a new one, so repeated requests leave a
      // single one queued.
      delayedHandler.removeMessages(RESTART_DELAYED_MSG);
      delayedHandler.sendEmpty(RESTART_DELAYED_MSG);
      return super.onStartCommand(intent, flags, startId);
    } else {
      stopSelf();
      return START_NOT_STICKY;
    }
  }
}
