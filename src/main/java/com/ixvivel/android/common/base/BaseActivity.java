/*
 * Base activity that ties each screen's lifecycle to weakly held controllers, to an EventBus
 * subscription and to a floating small live-video window. Every lifecycle callback walks the
 * controllers in getListenerHolder(), drops collected references and forwards the callback. It
 * catches each controller's exception so the rest still run. onResume decides whether a running
 * live session continues in the small window: it posts checkRoomRunnable on contentView, which
 * either attaches the float view through startSmallWindow or stops playback. enterLiveRoom opens
 * the window directly and sets sessionPending, so onResume and bus events leave it alone until
 * onPause, cancelLiveCheck or the float view clears the flag. A process-wide registry keeps one
 * instance per activity class for classes whose supportsSmallWindow() returns true.
 */
package com.ixvivel.android.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixvivel.android.common.loadingandretrymanager.LoadingAndRetryLayout;
import com.ixvivel.android.common.view.dialog.widget.base.CommonLoginDialog;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import tornevel.ActivityRegistry;
import tornevel.ApiError;
import tornevel.BaseController;
import tornevel.BaseViewHandler;
import tornevel.ChatRoomSocketManager;
import tornevel.FloatViewManager;
import tornevel.KeyListenerChain;
import tornevel.LayoutConfig;
import tornevel.LivePlayerManager;
import tornevel.Logger;
import tornevel.NonoLivePlayer;
import tornevel.PlayEventTracker;
import tornevel.PlayerEventListener;
import tornevel.StatsReporter;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.VideoPlayerHelper;
import tornevel.FloatView;
import tornevel.WeakListenerRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AbsHwaActivity {

  /**
   * Set true after layout setup in onCreate and set false first thing in onDestroy.
   * showProgressDialog, startSmallWindow and the live branch of bus events check it.
   */
  protected boolean created = false;
  /**
   * True between onResume and onPause. startSmallWindow and the live-session branch of bus events
   * act only while it holds, and onBusEventHandled runs only then.
   */
  protected boolean resumed = false;
  protected boolean finishing = false;
  public Context activityContext;
  public TextView subTitleView;
  protected View rightContainer;
  protected ImageView backButton;
  protected TextView rightTextView;
  protected ImageView rightImageView;
  protected TextView titleView;
  protected ImageView rightIconView;
  /* package */ FloatViewManager smallWindow;
  protected View contentView;
  private AudioManager audioManager = null;
  private KeyListenerChain listenerHolder;
  private WeakListenerRegistry keyListenerHolder;
  protected LayoutConfig loadingHolder;
  private ProgressDialog progressDialog;
  private Toast toast;

  /**
   * Static, so only the first BaseActivity created in the process sends the screen-view hit. It is
   * set before sending, so a failed send is never retried.
   */
  private static boolean analyticsSent;
  private CommonLoginDialog loginDialog = null;

  // 0 and 2: live room window, 1: game window
  private int smallWindowState = 0;

  /**
   * Result of LivePlayerManager.tryResume in onResume. checkRoomRunnable passes it to checkState
   * to choose between showing the small window and stopping playback.
   */
  private boolean liveStarted = false;
  /**
   * True from enterLiveRoom until onPause, cancelLiveCheck or the float view's onVideoStart. While
   * it is true, onResume skips its live-window check and bus codes 53253 and 53254 are ignored.
   */
  public boolean sessionPending = false;

  /**
   * Layout to inflate in onCreate. A value of 0 or less skips inflation and ButterKnife binding,
   * leaves contentView null and skips the unbind in onDestroy.
   */
  public abstract int getLayoutResId();

  /**
   * When false, enterLiveRoom does nothing, and onResume and bus events may stop a running stream
   * instead of showing the small window.
   */
  protected boolean canShowLiveWindow() {
    return true;
  }

  /**
   * When false, the activity is kept out of the one-instance-per-class registry, so opening
   * another instance does not finish it.
   */
  public boolean supportsSmallWindow() {
    return true;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityContext = this;

    final int layoutId = getLayoutResId();
    // contentView is set only here. Without a layout it stays null, so scheduleCheck posts nothing
    // and no small window is started from onResume.
    if(layoutId > 0) {
      contentView = LayoutInflater.from(this).inflate(layoutId, null);
      setContentView(contentView);
      ButterKnife.bind(this);
    }
    // Registration follows layout setup. onDestroy undoes both, unregistering the bus and
    // unbinding views.
    created = true;
    EventBus.getDefault().register(this);

    // These title-bar views are optional: each is null when the inflated layout lacks its id, and
    // only backButton is null-checked here.
    backButton = ButterKnife.findById(this, R.id.rv);
    titleView = ButterKnife.findById(this, R.id.s2);
    subTitleView = ButterKnife.findById(this, R.id.s1);
    rightImageView = ButterKnife.findById(this, R.id.ry);
    rightIconView = ButterKnife.findById(this, R.id.s0);
    rightContainer = ButterKnife.findById(this, R.id.rx);
    rightTextView = ButterKnife.findById(this, R.id.rz);
    if(backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    }

    // Only one instance of each activity class is kept
    ActivityRegistry registry = ActivityRegistry.Holder.getInstance();
    if (supportsSmallWindow()) {
      String key = this.getClass().getName();
      // A new instance of the same class finishes the earlier one, so the map holds at most one
      // activity per class name. The old instance's onDestroy then finds itself no longer mapped
      // and leaves this entry in place.
      if (registry.activities.containsKey(key)) {
        BaseActivity old = registry.activities.get(key);
        if (old != null) {
          old.finish();
        }
        registry.activities.remove(key);
      }
      registry.activities.put(this.getClass().getName(), this);
    }
    try {
      if (!analyticsSent) {
        analyticsSent = true;
        new StatsReporter();
        String screenName = getClass().getName();
        if (!StringUtils.isEmpty(screenName)) {
          // The hit carries hit type screenview and the class name as screen name, plus the common
          // parameters from StatsReporter, and is sent to the Google Analytics collect endpoint.
          SortedMap params = new SortedMap();
          StatsReporter.addCommonParams(params);
          params.put("t", "screenview");
          params.put("cd", screenName);
          StatsReporter.sendTrackingRequest("https://www.google-analytics.com/collect", params);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Each activity owns its own float view manager. onDestroy clears its activity, container,
    // view and callback references.
    smallWindow = new FloatViewManager();
    smallWindow.callback = new FloatViewManager.FloatViewListener() {
    };

    try {
      // The audio service is fetched only on API 21 and 22, the only versions on which onKeyDown
      // and onKeyUp handle the volume keys themselves. On every other version audioManager stays
      // null.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
              || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The dialog is built once. Later calls just show the existing one, so a different content
   * argument has no effect until onDestroy drops the dialog.
   */
  public final void showLoginDialog(final String content) {
    if (loginDialog != null) {
      loginDialog.show();
    } else {
      loginDialog = new CommonLoginDialog(BaseActivity.this, content);
      loginDialog.show();
    }
  }

  public final void showDefaultLoginDialog() {
    showLoginDialog("");
  }

  /**
   * Needs titleView from onCreate. A layout without that view leaves it null and this call throws.
   */
  protected final void setTitle(String title) {
    titleView.setText(title);
  }

  protected final void setTitleRes(int resId) {
    titleView.setText(getString(resId));
  }

  /**
   * The action-bar home item closes the activity, like the back button.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onDestroy() {
    // Cleared first, so a showProgressDialog call during teardown returns without creating a
    // dialog.
    created = false;
    dismissProgressDialog();
    cancelToast();
    if (loginDialog != null && loginDialog.isShowing()) {
      loginDialog.dismiss();
    }
    loginDialog = null;
    EventBus.getDefault().unregister(this);
    // Each live controller is unbound from its view, and one that throws is logged while the loop
    // goes on. The list is emptied afterwards so no later callback reaches a controller.
    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      } else {
        try {
          controller.unbindView();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    getListenerHolder().listeners.clear();

    if (getLayoutResId() > 0) {
      ButterKnife.unbind(this);
    }
    // Runs before the manager below is cleared, because it needs smallWindow to hide the float
    // view.
    cancelLiveCheck();
    if (smallWindow != null) {
      FloatViewManager manager = smallWindow;
      manager.activity = null;
      if (manager.rootContainer != null) {
        manager.rootContainer.removeAllViews();
        manager.rootContainer = null;
      }
      manager.floatView = null;
      manager.callback = null;
    }

    ActivityRegistry registry = ActivityRegistry.Holder.getInstance();
    String key = this.getClass().getName();
    // Removes the entry only if it still points at this instance. When a newer instance replaced
    // it in onCreate, that mapping is kept.
    if (registry.activities.get(key) == this) {
      registry.activities.remove(key);
    }

    super.onDestroy();
  }

  @Override public void finish() {
    super.finish();
    finishing = true;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    try {
      // Drop controllers that have been garbage collected
      Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
      while (iterator.hasNext()) {
        WeakReference<BaseController> ref = iterator.next();
        BaseController controller = ref.get();
        if (controller == null) {
          iterator.remove();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    resumed = true;
    // Posted after resumed is set, so subscribers, including this activity's own main-thread
    // handler when posting from the main thread, see it as resumed.
    postEventCode(24580);
    // Each controller's onStart runs on resume, paired with onStop in onPause.
    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      } else {
        try {
          controller.onStart();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Nothing further happens unless the player has an active session and enterLiveRoom has not
    // marked one as pending.
    boolean playerSessionActive = !sessionPending && LivePlayerManager.getInstance().isSessionActive();
    if (!playerSessionActive) {
      return;
    }

    boolean isLiveRoom = this instanceof LiveRoomActivity;
    // tryResume gets true everywhere except LiveRoomActivity. When it reports a resumed stream and
    // checkState accepts it, play tracking restarts under the manager's playId, and then the
    // small-window check is posted.
    if (canShowLiveWindow()) {
      liveStarted = LivePlayerManager.getInstance().tryResume(!isLiveRoom);
      if (liveStarted && VideoPlayerHelper.PlayerHolder.getInstance().checkState(liveStarted)) {
        PlayEventTracker.begin(LivePlayerManager.getInstance().playId);
      }
      scheduleCheck();
    } else {
      // Activities that may not show the live window let restoreLiveState decide whether playback
      // stops, instead of posting the check.
      restoreLiveState(isLiveRoom);
    }
  }

  /**
   * Stops playback unless the caller is the live room itself or LiveRoomActivity.is6SeatMultiGuest
   * is set.
   */
  private static void restoreLiveState(boolean liveRoom) {
    LivePlayerManager.getInstance();
    if (!liveRoom && !LiveRoomActivity.is6SeatMultiGuest) {
      LivePlayerManager.getInstance().stopPlayback();
    }
  }

  /**
   * Runs on the main thread via contentView.post. If checkState fails, the check is cancelled and
   * playback may stop; otherwise the small window is attached.
   */
  private final Runnable checkRoomRunnable = new Runnable() {
    @Override
    public final void run() {
      VideoPlayerHelper helper = VideoPlayerHelper.PlayerHolder.getInstance();
      if (!helper.checkState(liveStarted)) {
        cancelLiveCheck();
        restoreLiveState(BaseActivity.this instanceof LiveRoomActivity);
        return;
      }
      startSmallWindow();
    }
  };

  /**
   * Removing first keeps at most one check queued. Without a contentView nothing is scheduled.
   */
  private void scheduleCheck() {
    if (contentView != null) {
      contentView.removeCallbacks(checkRoomRunnable);
      contentView.post(checkRoomRunnable);
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Pausing ends any pending session from enterLiveRoom, so the next onResume evaluates the live
    // window again.
    sessionPending = false;
    MobclickAgent.onPause(this);
    resumed = false;

    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      } else {
        try {
          controller.onStop();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // While the state is 0, its initial value and the value set by startSmallWindow, pausing
    // clears the keep-screen-on flag. After enterLiveRoom sets 2, the flag is left as it was.
    if(canShowLiveWindow() && smallWindowState == 0) {
      clearKeepScreenOn();
    }
    // Also removes a queued check and hides the float view, so no small window stays attached to a
    // paused activity.
    cancelLiveCheck();
  }

  @Override public void onStart() {
    super.onStart();
    // onStart, onNewIntent and onActivityResult only prune collected controllers and forward
    // nothing to them.
    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      }
    }
  }

  @Override public void onStop() {
    super.onStop();
    // Stopping forwards each controller's onDestroy. Controllers thus see onStop at pause,
    // onDestroy at stop and unbindView when the activity is destroyed.
    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      } else {
        try {
          controller.onDestroy();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      }
    }
  }

  /**
   * Created lazily, so lifecycle methods and onKeyDown can call it before any controller is
   * registered.
   */
  public final KeyListenerChain getListenerHolder() {
    if (this.listenerHolder == null) {
      this.listenerHolder = new KeyListenerChain();
    }
    return listenerHolder;
  }

  /**
   * Returns null and attaches nothing when the id is missing. The cast to T is unchecked, so a
   * wrong type fails at the caller's assignment.
   */
  protected final <T extends View> T findViewWithClick(int id, View.OnClickListener listener) {
    View view = findViewById(id);
    if (view != null) {
      view.setOnClickListener(listener);
    }
    return (T) view;
  }

  /**
   * Subclass hook, consulted after the controller chain and before the volume handling. Return
   * true to consume the key.
   */
  protected boolean onCustomKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The weak key registry is created on the first key press and pruned of collected listeners on
    // every press.
    if (keyListenerHolder == null) {
      keyListenerHolder = new WeakListenerRegistry();
    }
    WeakListenerRegistry registry = keyListenerHolder;
    if (!registry.listeners.isEmpty()) {
      Iterator<WeakReference<WeakListenerRegistry.Listener>> iterator = registry.listeners.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().get() == null) {
          iterator.remove();
        }
      }
    }

    // The first handler to take the key wins: the controller chain, then onCreateKeyDown's hook
    // onCustomKeyDown, then the API 21 and 22 volume handling, then the framework.
    if (getListenerHolder().dispatchKey(keyCode, event)) {
      return true;
    }
    if (onCustomKeyDown(keyCode, event)) {
      return true;
    }
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
      // On these versions the volume keys are consumed even when audioManager is null, so the
      // framework never sees them.
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        if (audioManager != null) {
          // Volume down lowers and volume up raises the most relevant stream by one step, with the
          // system volume UI shown.
          audioManager.adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        if (audioManager != null) {
          // On release, ADJUST_SAME leaves the level unchanged and only plays the feedback sound
          // or vibration.
          audioManager.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
        }
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Static, so any code can broadcast a bare event code to every registered subscriber, including
   * all live BaseActivity instances.
   */
  public static void postEventCode(int key) {
    EventWrapper wrapper = new EventWrapper(key);
    EventBus.getDefault().post(wrapper);
  }

  /**
   * Delivered on the main thread. Finishing codes return early. Codes 53253 and 53254 adjust the
   * small window. Then every controller and onBusEvent receive the event, and onBusEventHandled
   * receives it only while the activity is resumed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusMainThread(EventWrapper wrapper) {
    if (wrapper == null) {
      return;
    }
    final int code = wrapper.getEventCode();
    // 关闭活动
    if (code == 28674 || code == 32771) {
      finish();
      return;
    }

    // Acts only for a resumed, created activity with no pending enterLiveRoom session and an
    // active player session. A stopped player cancels the check. A playing one either schedules
    // the window check or, where the live window is not allowed and this is not the live room, is
    // stopped and reset.
    if ((code == 53253 || code == 53254) && resumed && created && !sessionPending && !sessionPending
            && LivePlayerManager.getInstance().isSessionActive()) {
      if (!LivePlayerManager.getInstance().isPlaying()) {
        cancelLiveCheck();
      } else {
        if (canShowLiveWindow()) {
          if (!isSmallWindowShown()) {
            scheduleCheck();
          }
        } else if (!(this instanceof LiveRoomActivity)) {
          LivePlayerManager playerManager = LivePlayerManager.getInstance();
          playerManager.pendingReplay = false;
          playerManager.resetState();
          playerManager.stopPlayback();
          LivePlayerManager.getInstance().resetState();
        }
      }
    }

    Iterator<WeakReference<BaseController>> iterator = getListenerHolder().listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseController> ref = iterator.next();
      BaseController controller = ref.get();
      if (controller == null) {
        iterator.remove();
      } else {
        try {
          controller.onEvent(wrapper);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Hooks for subclasses
    onBusEvent(wrapper);

    // onBusEvent runs for every delivered event, even in the background, whereas this hook runs
    // only while resumed.
    if (resumed) {
      onBusEventHandled(wrapper);
    }
  }

  protected void onBusEvent(EventWrapper wrapper) {
  }

  protected void onBusEventHandled(EventWrapper wrapper) {
  }


  /**
   * False when no manager exists or when its float view is not showing.
   */
  public final boolean isSmallWindowShown() {
    return smallWindow != null && smallWindow.showing;
  }

  public final boolean isCreated() {
    return created;
  }

  public final boolean isActivityResumed() {
    return resumed;
  }

  /**
   * Loading is shown at once. The state methods below do nothing until this has been called.
   */
  protected final void attachLoadingLayout(Object target, BaseViewHandler viewHandler) {
    loadingHolder = LayoutConfig.create(target, viewHandler);
    loadingHolder.loadingLayout.showLoading();
  }

  /**
   * 显示加载状态
   */
  public final void showLoadingState() {
    if (loadingHolder != null) {
      loadingHolder.loadingLayout.showLoading();
    }
  }

  public final void showContentState() {
    if (loadingHolder != null) {
      loadingHolder.loadingLayout.showNoNetwork();
    }
  }

  protected final void showRetryState() {
    if (loadingHolder != null) {
      loadingHolder.loadingLayout.showRetry();
    }
  }

  public final void showEmptyState() {
    if (loadingHolder != null) {
      loadingHolder.loadingLayout.showEmpty();
    }
  }

  /**
   * Hides every state view; the content is one of them, so it is hidden as well.
   */
  protected final void hideAllStates() {
    if (loadingHolder != null) {
      final LoadingAndRetryLayout layout = loadingHolder.loadingLayout;
      // hideAllViews runs directly on the main thread. From any other thread it is posted to the
      // layout's queue, so it happens after this method returns.
      if (LoadingAndRetryLayout.isMainThread()) {
        layout.hideAllViews();
      } else {
        layout.post(new Runnable() {
          @Override public void run() {
            layout.hideAllViews();
          }
        });
      }
    }
  }

  public final String getResString(int resId) {
    return getResources().getString(resId);
  }

  /**
   * Any previous toast is cancelled first, so at most one toast from this activity is visible at a
   * time.
   */
  public final void showToast(String message) {
    cancelToast();
    toast = Toast.makeText(activityContext, message, Toast.LENGTH_SHORT);
    toast.show();
  }

  public final void showLongToast(String message) {
    cancelToast();
    toast = Toast.makeText(activityContext, message, Toast.LENGTH_LONG);
    toast.show();
  }

  public final void showToastWithFallback(ApiError error, String fallback) {
    cancelToast();
    String message;
    // The error's message is used only when error is non-null, its code is above 0 and its message
    // is non-empty. For example, code 0 with a message present still shows fallback.
    if (error != null && error.code > 0 && StringUtils.isNotEmpty(error.message)) {
      message = error.message;
    } else {
      message = fallback;
    }
    toast = Toast.makeText(activityContext, message, Toast.LENGTH_SHORT);
    toast.show();
  }

  public final void showProgressDialog(String msg) {
    // Does nothing before onCreate finishes or once onDestroy has started.
    if (!created) {
      return;
    }
    // An existing dialog is reused, and only its message changes.
    if (progressDialog != null) {
      progressDialog.setMessage(msg);
      progressDialog.show();
      return;
    }
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgress(0);
    progressDialog.setMessage(msg);
    // Neither back nor a touch outside dismisses it; only dismissProgressDialog does.
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
  }

  public final void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Dropping the reference makes the next showProgressDialog build a fresh dialog.
    progressDialog = null;
  }

  private void cancelToast() {
    if (toast != null) {
      toast.cancel();
    }
  }

  @Override public void startActivity(Intent intent) {
    // Launch failures, such as no matching activity, are logged and swallowed, so callers get no
    // exception. startActivityForResult below behaves the same way.
    try {
      super.startActivity(intent);
    } catch(Exception e) {
      e.printStackTrace();
      Logger.logDebug("startActivity error:" + e);
    }
  }

  @Override public void startActivityForResult(Intent intent, int requestCode) {
    try {
      super.startActivityForResult(intent, requestCode);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void clearKeepScreenOn() {
    Window window = this.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  private void keepScreenOn() {
    Window window = this.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * Shared reset used by onPause, onDestroy, the posted check, startSmallWindow, bus events and
   * the float view. It clears sessionPending, drops a queued check and hides the float view.
   */
  public final void cancelLiveCheck() {
    sessionPending = false;
    if (contentView != null) {
      contentView.removeCallbacks(checkRoomRunnable);
    }
    if (smallWindow != null) {
      smallWindow.hideFloatView();
    }
  }

  /**
   * Reached from checkRoomRunnable and ignored unless the activity is resumed and created. It then
   * hides any earlier window and attaches a fresh one in state 0 with the screen kept on.
   */
  public final synchronized void startSmallWindow() {
    if (!resumed || !created) {
      return;
    }
    cancelLiveCheck();
    smallWindowState = 0;
    keepScreenOn();
    smallWindow.attach(this, smallWindowState);
    setupSmallWindowListener();
  }

  /**
   * Requires a non-null user, whose user_id is read. Does nothing if this activity may not show
   * the live window or if one is already shown.
   */
  public final synchronized void enterLiveRoom(String videoUrl, UserEntity user) {
    if (!canShowLiveWindow()) {
      return;
    }
    if (isSmallWindowShown()) {
      return;
    }
    // Marking the session pending and removing a queued check keeps onResume and bus events from
    // replacing this window with their own.
    sessionPending = true;
    if (contentView != null) {
      contentView.removeCallbacks(checkRoomRunnable);
    }
    LivePlayerManager playerManager = LivePlayerManager.getInstance();
    NonoLivePlayer livePlayer = playerManager.getPlayer();
    playerManager.resetState();
    // The pre-connection switch and pool size come from the player config before anything plays.
    livePlayer.setConnectionPool(ConfigManager.InstanceHolder.getInstance().isPreConnSwitchOn(),
            ConfigManager.InstanceHolder.getInstance().getPlayerInt("pre_conn_pool_size"));
    LivePlayerManager sizeManager = LivePlayerManager.getInstance();
    LivePlayerManager.SizeChangeListener sizeListener = new LivePlayerManager.SizeChangeListener() {
      @Override
      public final void onSizeChanged(int width, int height) {
        if (smallWindow != null) {
          smallWindow.updateFloatViewSize(width, height);
        }
      }
    };
    // The size listener is installed only when the manager already has a player and a player
    // callback. Otherwise the float view is not resized when the video size changes.
    if (sizeManager.player != null && sizeManager.playerCallback != null) {
      sizeManager.sizeListener = sizeListener;
      sizeManager.player.addListener(sizeManager.playerCallback);
    }
    // The shared helper records this player as active and not busy. checkRoomRunnable later reads
    // the same helper through checkState.
    VideoPlayerHelper holder = VideoPlayerHelper.PlayerHolder.getInstance();
    holder.player = livePlayer;
    holder.setState(true);
    holder.busy = false;
    smallWindowState = 2;
    keepScreenOn();

    LivePlayerManager.getInstance().setPlayContext(user.user_id, user, null);

    user.isShowLive();
    smallWindow.attach(this, smallWindowState);
    setupSmallWindowListener();

    // An already playing stream is kept as it is. Otherwise playback starts only for a non-empty
    // URL, with the helper's room id and play tracking set to the user's id.
    if (!livePlayer.isPlaying() && !TextUtils.isEmpty(videoUrl)) {
      LivePlayerManager.getInstance().streamUrl = videoUrl;
      holder.roomId = user.user_id;
      livePlayer.startPlay(videoUrl);
      PlayEventTracker.begin(user.user_id);
    }
    setupSmallWindowListener();
  }

  /**
   * Returns without changes when attach produced no float view. The room id is captured as text
   * once, so later reports carry the id from when the listener was set.
   */
  private void setupSmallWindowListener() {
    FloatView floatView = smallWindow.floatView;
    if (floatView == null) {
      return;
    }
    keepScreenOn();
    final String userIdText = String.valueOf(VideoPlayerHelper.PlayerHolder.getInstance().roomId);
    floatView.setListener(new PlayerEventListener() {
      // Tears the session down. It clears the pending and screen-on flags and stops the chat
      // socket's reconnect timer when connected. It then reports, cancels tracking under the
      // preconnect tag, hides the window and marks the helper inactive. Finally it broadcasts code
      // 8232 and releases the manager's players.
      @Override
      public final void onVideoStart() {
        sessionPending = false;
        if (smallWindowState == 0 || smallWindowState == 2) {
          clearKeepScreenOn();

          ChatRoomSocketManager socket = ChatRoomSocketManager.getInstance();
          if (socket.connectSuccess) {
            socket.stopReconnectTimer();
          }
          // 大窗转小窗上报 取消
          AppLogReporter.reportClickEvent(activityContext, userIdText, "liveroom", "small live", "cancel", null, userIdText);
        } else if (smallWindowState == 1) {
          AppLogReporter.reportGClick(activityContext, "live", "smallwindow", "cancel");
        }
        String roomId = smallWindow.getPreconnTag(true);
        String liveType = null, liveSubtype = null;
        UserEntity user = LivePlayerManager.getInstance().userEntity;
        if (user != null) {
          liveType = String.valueOf(user.live_type);
          liveSubtype = String.valueOf(user.live_subtype);
        }
        PlayEventTracker.cancel(roomId, "close", liveType, liveSubtype);
        BaseActivity.this.cancelLiveCheck();
        VideoPlayerHelper.PlayerHolder.getInstance().setState(false);
        BaseActivity.postEventCode(8232);
        if (smallWindow != null) {
          FloatViewManager manager = smallWindow;
          if (manager.playerManager != null) {
            manager.playerManager.stopAll();
            manager.playerManager.release();
            LivePlayerManager.getInstance().detachCallback();
          }
        }
      }

      // small window click
      @Override
      public final void onVideoStop() {
        // 大窗转小窗上报 回到大窗口
        if (smallWindowState == 0 || smallWindowState == 2) {
          // Unlike the captured text, the room id is read again at click time. With an id above 0
          // the live room is launched keeping its state, and every activity except SdkMainActivity
          // then finishes itself.
          AppLogReporter.reportClickEvent(activityContext, userIdText, "liveroom", "small live", "click", null, userIdText);
          final BaseActivity bsa = BaseActivity.this;
          int userId = VideoPlayerHelper.PlayerHolder.getInstance().roomId;
          if (userId > 0) {
            boolean sdkMainAct = bsa instanceof SdkMainActivity;
            LiveRoomActivity.launchRoomKeepState(bsa.activityContext, sdkMainAct, userId);
            if (!sdkMainAct) {
              bsa.finish();
            }
          }
        }
      }

      // Pause and resume only send move and scaling reports, and only for live windows in states 0
      // and 2.
      @Override
      public final void onVideoPause() {
        if (smallWindowState == 0 || smallWindowState == 2) {
          AppLogReporter.reportClickEvent(activityContext, userIdText, "liveroom", "small live", "move", null, userIdText);
        }
      }

      @Override
      public final void onVideoResume() {
        if (smallWindowState == 0 || smallWindowState == 2) {
          AppLogReporter.reportClickEvent(activityContext, userIdText, "liveroom", "small live", "scaling", null, userIdText);
        }
      }
    });
  }

  public enum TransitionMode {
    RIGHT,
    TOP,
    BOTTOM, FADE
  }

  public final BaseActivity getSelf() {
    return this;
  }
}
