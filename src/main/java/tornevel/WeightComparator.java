/*
 * Compares activity messages by their weight field alone. A first weight of 5 against a second of
 * 3 gives -1, and equal weights give 0, so a stable sort keeps equal-weight messages in order.
 */
package tornevel;

import java.util.Comparator;

public final class WeightComparator implements Comparator<ActivityMessage> {
    final ChatListAdapter adapter;

    public WeightComparator(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    // Orders by descending weight
    @Override
    public final int compare(ActivityMessage first, ActivityMessage second) {
        if (second.weight < first.weight) {
            return -1;
        }
        if (second.weight == first.weight) {
            return 0;
        }
        return 1;
    }
}
