/*
 * Shared static state; isModeIdle reports whether mode still holds 0.
 */
package tornevel;

public final class GlobalState {
    public static int mode = 0;
    public static int pendingCount = 0;

    public static boolean isModeIdle() {
        return mode == 0;
    }
}
