/*
 * Turns telephony call-state changes into start and end callbacks for an activity. Only ringing
 * and idle are handled: ringing marks a call as started, and idle reports an end only if ringing
 * was seen first. Events are dropped once the activity is gone or finishing.
 */
package tornevel;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixvivel.android.common.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 通话状态变化监听
 */
public final class CallStateListener extends PhoneStateListener {

    private CallStateCallback callback;
    /**
     * Held weakly so that a registered listener does not keep a destroyed activity alive.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Set on ringing and cleared on idle, so an idle state with no earlier ringing reports
     * nothing.
     */
    private boolean inCall = false;

    public CallStateListener(BaseActivity activity, CallStateCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        BaseActivity activity = activityRef.get();
        // The activity may already be collected or finishing, and then no callback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: // 通话结束
                if (inCall) {
                    inCall = false;
                    if (callback != null) {
                        callback.onCallEnded();
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: // 来电响铃
                // Every ringing event calls onCallStarted, even when inCall is already true.
                inCall = true;
                if (callback != null) {
                    callback.onCallStarted();
                }
                break;
            // Off-hook and any other state leave inCall and the callback untouched.
            default:
                break;
        }
    }

    public interface CallStateCallback {
        void onCallStarted();
        void onCallEnded();
    }
}
