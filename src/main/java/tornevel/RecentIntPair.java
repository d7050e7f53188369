/*
 * Keeps the last two integers pushed, older in values[0] and newer in values[1], both -1 until
 * filled.
 */
package tornevel;

public final class RecentIntPair {
    public int[] values;

    public RecentIntPair() {
        this.values = new int[2];
        values[0] = -1;
        values[1] = -1;
    }

    public final synchronized void push(int val) {
        values[0] = values[1];
        values[1] = val;
    }
}
