package tornevel;

/**
 * Mutable holder with public fields that default to zero or null until assigned.
 */
public final class PlaybackSnapshot {
    public int              frames;
    public int              durationMs;
    public EglCore          buffer;
    public int              errors;
    public int              retries;
    public int              bytesIn;
    public int              bytesOut;
}
