/*
 * Counts element occurrences and compares two collections as multisets, ignoring order but not
 * duplicates. haveSameElements builds one element-to-count map per side through FrequencyPair,
 * which calls countOccurrences, and then compares the maps key by key. Elements match through
 * equals and hashCode.
 */
package tornevel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CollectionUtils {
    public static final Collection EMPTY_LIST = Collections.emptyList();

    /**
     * Example: [a, b, a] gives {a=2, b=1}. An empty iterable gives an empty map.
     */
    public static <O> Map<O, Integer> countOccurrences(Iterable<? extends O> iterable) {
        Map<O, Integer> result = new HashMap<>();
        for (O ele : iterable) {
            Integer count = result.get(ele);
            if (count == null) {
                result.put(ele, 1);
            } else {
                result.put(ele, Integer.valueOf(count.intValue() + 1));
            }
        }
        return result;
    }

    /**
     * Equal total sizes, equal numbers of distinct keys and equal counts for every left key
     * together mean the right side has no extra keys. For [a, a, b] against [a, b, b], the sizes
     * and key counts match, but a counts 2 against 1, so the result is false.
     */
    public static boolean haveSameElements(Collection<?> list1, Collection<?> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        FrequencyPair<?> frequencyPair = new FrequencyPair<>(list1, list2);
        if (frequencyPair.leftCounts.size() != frequencyPair.rightCounts.size()) {
            return false;
        }
        for (Object elementKey : frequencyPair.leftCounts.keySet()) {
            if (FrequencyPair.countOf(elementKey, frequencyPair.leftCounts) != FrequencyPair.countOf(elementKey, frequencyPair.rightCounts)) {
                return false;
            }
        }
        return true;
    }

    static final class FrequencyPair<O> {
        final Map<O, Integer> leftCounts;
        final Map<O, Integer> rightCounts;

        public FrequencyPair(Iterable<? extends O> list1, Iterable<? extends O> list2) {
            this.leftCounts = CollectionUtils.countOccurrences(list1);
            this.rightCounts = CollectionUtils.countOccurrences(list2);
        }

        /**
         * A missing key counts as 0, so a key absent from one side never equals a positive count
         * on the other.
         */
        static int countOf(Object value, Map<?, Integer> counters) {
            Integer val = counters.get(value);
            return val != null ? val.intValue() : 0;
        }
    }
}
