package tornevel;

/**
 * Delivers an empty result to the callback. Anything the callback throws is printed, not passed
 * on.
 */
public final class DeviceInfo$1 implements Runnable {
    final DeviceInfo this$0;
    final DeviceInfo.Callback2 val$callback2;

    public DeviceInfo$1(DeviceInfo deviceInfo, DeviceInfo.Callback2 callback2) {
        this.this$0 = deviceInfo;
        this.val$callback2 = callback2;
    }

    @Override
    public final void run() {
        try {
            this.val$callback2.onResult("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
