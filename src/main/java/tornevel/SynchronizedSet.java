package tornevel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set whose operations lock on the set; snapshot copies it for iteration.
 */
public final class SynchronizedSet<T> {
    private final Set<T> items = new LinkedHashSet<>();

    public synchronized boolean add(T item) {
        return items.add(item);
    }

    public synchronized boolean remove(T item) {
        return items.remove(item);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized List<T> snapshot() {
        return new ArrayList<>(items);
    }
}
