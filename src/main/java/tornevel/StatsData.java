/*
 * Plain mutable holder of six int fields and one double.
 */
package tornevel;

public final class StatsData {
    public int kind;
    public int index;
    public int total;
    public int limit;
    public int offset;
    public int flags;
    public double ratio;
}
