package tornevel;

/**
 * Screen callback types. Listener has no members: it only marks an activity as a listener.
 */
public final class ActivityCallbacks {

    public interface Listener {
    }
}
