/*
 * Keeps one shared, mutable list of KeyedFlag entries plus a dirty flag; the nested Holder creates
 * the single instance when getInstance is first called.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;

public final class ListState {
    public boolean dirty = false;
    public List<KeyedFlag> entries = new ArrayList<>();

    private ListState() {}

    public boolean hasEntries() {
        return entries != null && entries.size() > 0;
    }

    public static final class Holder {
        private static final ListState instance = new ListState();

        public static ListState getInstance() {
            return instance;
        }
    }
}
