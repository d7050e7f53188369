/*
 * Holds Listener instances through weak references, so registration alone does not keep them
 * alive.
 */
package tornevel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WeakListenerRegistry {
    public ArrayList<WeakReference<Listener>> listeners = new ArrayList<WeakReference<Listener>>();

    public static interface Listener {
    }
}
