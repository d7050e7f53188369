package tornevel;

/**
 * Delivers an empty result to the callback. Anything the callback throws is printed, not passed
 * on.
 */
public final class EmptyAdIdTask implements Runnable {
    final DeviceInfo deviceInfo;
    final DeviceInfo.ResultCallback callback;

    public EmptyAdIdTask(DeviceInfo deviceInfo, DeviceInfo.ResultCallback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            this.callback.onResult("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
