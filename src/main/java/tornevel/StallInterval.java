/*
 * Start and end wall-clock milliseconds of one recorded playback stall.
 */
package tornevel;

public final class StallInterval {
    public long startMillis;
    public long endMillis;

    public StallInterval() {
        startMillis = 0L;
        endMillis = 0L;
    }
}
