/*
 * Process-wide expiry deadline in epoch milliseconds, shared through Holder's single instance;
 * isActive is true only while a positive deadline still lies in the future.
 */
package tornevel;

public final class ExpiryTimer {
    private ExpiryTimer() {
    }

    private long expireTime;

    public final void setExpireTime(long time) {
        if (expireTime != time) {
            expireTime = time;
        }
    }

    public final boolean isActive() {
        long currentTimeMillis = System.currentTimeMillis();
        // Zero or a negative value never counts as active, so setting 0 clears the timer.
        return expireTime > 0 && expireTime > currentTimeMillis;
    }

    public static final class Holder {
        private static final ExpiryTimer INSTANCE = new ExpiryTimer();

        public static ExpiryTimer get() {
            return INSTANCE;
        }
    }
}
