package tornevel;

/**
 * Has the same fields, in the same order, as PlaybackSnapshot. All are public and mutable.
 */
public final class PlaybackSnapshotCopy {
    public int              frames;
    public int              durationMs;
    public EglCore          buffer;
    public int              errors;
    public int              retries;
    public int              bytesIn;
    public int              bytesOut;
}
