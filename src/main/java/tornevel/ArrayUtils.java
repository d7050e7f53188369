/*
 * Array helpers: size rounding for growable int and long arrays, null-tolerant equality, and
 * binary search over the first size elements of an ascending array.
 */
package tornevel;

final class ArrayUtils {
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    public static int idealIntSize(int n) {
        return idealByteSize(n * 4) / 4;
    }

    public static int idealLongSize(int n) {
        return idealByteSize(n * 8) / 8;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    static int binarySearchInts(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift halves the sum correctly even if lo + hi wraps past
            // Integer.MAX_VALUE.
            final int mid = (lo + hi) >>> 1;
            int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        // The complement of the insertion point, always negative; e.g. searching 4 in {1, 3, 5}
        // ends with lo = 2 and returns -3.
        return ~lo;  // value not present
    }

    static int binarySearchLongs(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            long midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        return ~lo;  // value not present
    }

    /**
     * Picks the smallest (1 << i) - 12 for i from 4 to 31 that is at least n, else n itself; e.g.
     * idealIntSize(10) asks for 40 bytes, 4 and 20 are too small, 52 fits, giving 52 / 4 = 13.
     */
    private static int idealByteSize(int n) {
        for (int i = 4; i < 32; i++) {
            if (n <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return n;
    }
}
