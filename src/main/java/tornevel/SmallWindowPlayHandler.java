/*
 * Decides, on the first qualifying 4106 event of the process, whether to start a live stream in
 * the small window. A configured percentage is clamped to 0..100 and rolled against. On a hit, two
 * StreamModeInfo instances built from the event's user entity pick the cmode and pixel, and
 * StreamUrlManager fetches a play URL. The callback rechecks the activity before enterLiveRoom,
 * and reportStreamConfig copies the QUIC timeouts from ConfigManager into the player just before
 * entering the room.
 */
package tornevel;

import android.text.TextUtils;
import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserEntity.CMode;

import java.util.List;
import java.util.Random;

public final class SmallWindowPlayHandler extends BaseController {
    /**
     * Static, so shared by every handler instance; once cleared, no later event in the process can
     * start the small window.
     */
    private static boolean firstEvent = true;

    public SmallWindowPlayHandler(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
    }

    @Override
    public final void unbindView() {
        super.unbindView();
    }

    @Override
    public final void onEvent(EventWrapper eventWrapper) {
        super.onEvent(eventWrapper);
        if (eventWrapper.getEventCode() == 4106 && isActivityActive() && isActivityReady() && firstEvent) {
            // Cleared before the random roll, so a miss, a null user or a failed fetch still uses
            // up the single chance.
            firstEvent = false;
            ConfigManager instance = ConfigManager.InstanceHolder.getInstance();
            int percent = ConfigManager.getVidmateInt(instance.getSettings(), "home_small_window_play_rate");
            // A local value of 0 counts as unset and falls back to the remote settings' datas
            // object.
            if (percent == 0 && instance.remoteSettings != null) {
                percent = ConfigManager.getVidmateInt(instance.remoteSettings.optJSONObject("datas"), "home_small_window_play_rate");
            }
            // Clamps the rate into 0..100 so the roll below works as a percentage.
            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }
            // nextInt(100) yields 0..99, so a rate of 30 plays on 30 of the 100 outcomes; 0 never
            // plays and 100 always does.
            if (new Random().nextInt(100) < percent) {
                final UserEntity data = (UserEntity) eventWrapper.getData();
                if (data != null) {
                    new GiftSender();
                    final BaseActivity activity = getActivity();
                    final int user_id = data.user_id;
                    // Chooses the cmode. When the modes are ready and auto is on, the configured
                    // default is used; when they are ready without auto, the custom resolution is
                    // used, or else the default; when they are not ready, the default is used.
                    // updateModes sorts the user's cmode_params list in place.
                    StreamModeInfo streamQuality = new StreamModeInfo();
                    String cmode;
                    if (data != null) {
                        List list;
                        if (data.ext != null) {
                            list = data.ext.cmode_params;
                        } else {
                            list = null;
                        }
                        streamQuality.updateModes(data.user_id, list);
                        boolean defaultMode = streamQuality.isAuto();
                        CMode cMode;
                        if (streamQuality.isReady()) {
                            if (defaultMode) {
                                cMode = streamQuality.getDefaultMode();
                            } else {
                                cMode = streamQuality.getPreferredMode();
                            }
                        } else {
                            cMode = streamQuality.getDefaultMode();
                        }
                        if (cMode != null) {
                            cmode = cMode.cmode;
                        } else {
                            cmode = "raw";
                        }
                    } else {
                        cmode = "raw";
                    }
                    // Repeats the same choice on a second instance to get the pixel. For example,
                    // with a saved custom resolution of 700 and modes 1080, 720 and 480, auto is
                    // off and both choices land on the 720 mode.
                    StreamModeInfo pixelQuality = new StreamModeInfo();
                    CMode pixelMode;
                    int pixel;
                    if (data != null) {
                        List list;
                        if (data.ext != null) {
                            list = data.ext.cmode_params;
                        } else {
                            list = null;
                        }
                        pixelQuality.updateModes(data.user_id, list);
                        boolean defaultMode = pixelQuality.isAuto();
                        if (pixelQuality.isReady()) {
                            if (defaultMode) {
                                pixelMode = pixelQuality.getDefaultMode();
                            } else {
                                pixelMode = pixelQuality.getPreferredMode();
                            }
                        } else {
                            pixelMode = pixelQuality.getDefaultMode();
                        }
                        if (pixelMode != null) {
                            pixel = pixelMode.pixel;
                        } else {
                            // -1 is passed when no mode could be chosen.
                            pixel = -1;
                        }
                    } else {
                        pixel = -1;
                    }
                    StreamUrlManager.fetchPlayUrl(activity, user_id, cmode, pixel, new StreamUrlManager.UrlCallback() {
                        @Override
                        public void onSuccess(String primaryUrl) {
                            // The activity may have changed during the fetch, so readiness and
                            // activity are checked again, and nothing happens if a small window is
                            // already shown.
                            if (SmallWindowPlayHandler.this.isActivityReady() && SmallWindowPlayHandler.this.isActivityActive() && !SmallWindowPlayHandler.this.getActivity().isSmallWindowShown()) {
                                if (TextUtils.isEmpty(primaryUrl)) {
                                    return;
                                }
                                // Profiling starts and the QUIC settings are applied before the
                                // room is entered with the URL.
                                NonoLivePlayer.beginProfile();
                                SmallWindowPlayHandler.reportStreamConfig();
                                SmallWindowPlayHandler.this.getActivity().enterLiveRoom(primaryUrl, data);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Failure clears the activity's pending-session flag; the success path
                            // here leaves it alone.
                            SmallWindowPlayHandler.this.getActivity().sessionPending = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the five timeout values through the static ConfigManager getters and passes them to
     * initQuic in the order connection idle, crypto max, crypto idle, ping, ping reduce.
     */
    public static void reportStreamConfig() {
        ConfigManager.InstanceHolder.getInstance();
        int connIdleTimeout = ConfigManager.getConnIdleTimeout();
        ConfigManager.InstanceHolder.getInstance();
        int cryptoMaxTime = ConfigManager.getCryptoMaxTime();
        ConfigManager.InstanceHolder.getInstance();
        int cryptoIdleTime = ConfigManager.getCryptoIdleTime();
        ConfigManager.InstanceHolder.getInstance();
        int pingTimeout = ConfigManager.getPingTimeout();
        ConfigManager.InstanceHolder.getInstance();
        NonoLivePlayer.initQuic(connIdleTimeout, cryptoMaxTime, cryptoIdleTime, pingTimeout, ConfigManager.getPingReduceTimeout());
    }
}
