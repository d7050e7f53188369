package tornevel;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ArraySet is a generic set data structure that keeps its values in two sorted arrays,
 * one for hashes and one for values.
 * <p>
 * None of the operations in this set are thread-safe.
 * <p>
 */
public final class ArraySet<E> implements Collection<E>, Set<E> {
    /**
     * The cap is 10 arrays per pool. Capacity 8 (10 - 2) and capacity 4 (10 / 2 - 1) are the only
     * sizes that are pooled.
     */
    private final static int CACHE_MAX_ARRAY = 10;
    private static final int[] EMPTY_INTS = new int[0];
    private static final Object[] EMPTY_OBJECTS = new Object[0];
    private static Object[] cachedArray4; // head of the cached arrays with 4 elements
    private static Object[] cachedArray8; // head of the cached arrays with 8 elements
    // The arrays are used as caches to avoid creating new Object[size] and int[size] each time an ArraySet is emptied and refilled.
    private static int cacheSize4; // number of cached 4-element arrays
    private static int cacheSize8; // number of cached 8-element arrays

    /**
     * Invariant: hashes[0..size) is sorted ascending and elements[i] has hash hashes[i]. Capacity
     * is hashes.length.
     */
    private int[] hashes = EMPTY_INTS;
    public Object[] elements = EMPTY_OBJECTS;
    int size = 0;


    /**
     * Returns the index of key, or a negative value. add relies on that negative value being the
     * complement of the insertion point. With hashes [3, 5, 5, 9], a missing key with hash 5 gives
     * ~3, which places it after the run of 5s.
     */
    private int indexOfHash(Object key, int hash) {
        final int size = this.size;
        if (size == 0) {
            return -1;
        }

        int index = ArrayUtils.binarySearchInts(hashes, size, hash);
        // If no hash equal to the hash was found, the hash is not in the array
        if (index < 0) {
            return index;
        }

        // If the hash is equal to the item being searched for, return the index.
        if (key.equals(elements[index])) {
            return index;
        }

        // Otherwise, iterate over items with the same hash, both in front and after, looking for an
        // item that is equal to the passed in key.
        int end;
        for (end = index + 1; end < size && hashes[end] == hash; end++) {
            if (key.equals(elements[end])) return end;
        }

        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (key.equals(elements[i])) return i;
        }

        // The item was not found, return ones complement of the end index where an item with the
        // same hash as the passed in item was found.
        return ~end;
    }

    /**
     * null is stored with hash 0, so it shares a run with any objects whose hashCode is 0.
     */
    private int indexOfNull() {
        final int size = this.size;
        if (size == 0) {
            return -1;
        }

        int index = ArrayUtils.binarySearchInts(hashes, size, 0);
        // If null is not found, then the hash is not in the array
        if (index < 0) {
            return index;
        }

        // If the hash is null, return the index if item is also null
        if (elements[index] == null) {
            return index;
        }

        // Otherwise, iterate over items with the hash 0, both in front and after, looking for an
        // item that is null.
        int end;
        for (end = index + 1; end < size && hashes[end] == 0; end++) {
            if (elements[end] == null) {
                return end;
            }
        }

        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (elements[i] == null) {
                return i;
            }
        }

        return ~end;
    }

    /**
     * A pooled Object[] keeps the next pooled array in slot 0 and its own int[] in slot 1. Both
     * slots are cleared when the array is taken. The pools are static and shared by all instances,
     * so they are locked on the class.
     */
    private void allocArrays(final int size) {
        Object[] array;
        if (size == (CACHE_MAX_ARRAY - 2)) {
            synchronized (ArraySet.class) {
                if (cachedArray8 != null) {
                    // acquire array8
                    array = cachedArray8;
                    elements = array;
                    cachedArray8 = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    cacheSize8--;
                } else {
                    hashes = new int[size];
                    elements = new Object[size];
                }
            }
        } else if (size == CACHE_MAX_ARRAY / 2 - 1) {

            synchronized (ArraySet.class) {
                if (cachedArray4 != null) {
                    // acquire array4
                    array = cachedArray4;
                    elements = array;
                    cachedArray4 = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    cacheSize4--;
                } else {
                    hashes = new int[size];
                    elements = new Object[size];
                }
            }

        } else {
            hashes = new int[size];
            elements = new Object[size];
        }
    }

    /**
     * The pool is chosen by hashes.length, and arrays are only kept while their pool holds fewer
     * than 10. Slots 2 to size-1 are nulled so a pooled array holds no elements. Callers must not
     * touch these arrays after passing them in.
     */
    private static void freeArrays(final int[] hashes, final Object[] array, final int size) {
        if (hashes.length == CACHE_MAX_ARRAY - 2) {
            synchronized (ArraySet.class) {
                if (cacheSize8 < CACHE_MAX_ARRAY) {
                    array[0] = cachedArray8;
                    array[1] = hashes;
                    for (int i = size - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    cachedArray8 = array;
                    cacheSize8++;
                }
            }
        } else if (hashes.length == CACHE_MAX_ARRAY / 2 - 1) {

            synchronized (ArraySet.class) {
                if (cacheSize4 < CACHE_MAX_ARRAY) {
                    array[0] = cachedArray4;
                    array[1] = hashes;
                    for (int i = size - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    cachedArray4 = array;
                    cacheSize4++;
                }
            }
        }
    }

    /**
     * Create a new empty ArraySet. The default capacity is 0, and
     * will grow once items are added to it.
     */
    public ArraySet() {
        this((byte) 0);
    }

    private ArraySet(byte unused) {
    }

    @Override
    public final void clear() {
        if (size != 0) {

            freeArrays(hashes, elements, size);
            hashes = EMPTY_INTS;
            elements = EMPTY_OBJECTS;
            size = 0;
        }
    }


    @Override
    public final boolean contains(Object key) {
        return indexOf(key) >= 0;
    }

    /**
     * Returns the index of a value in the set.
     *
     * @param key The value to search for.
     * @return Returns the index of the value if it exists, otherwise a negative integer.
     */
    public final int indexOf(Object key) {
        return key == null ? indexOfNull() : indexOfHash(key, key.hashCode());
    }

    @Override
    public final boolean isEmpty() {
        return size <= 0;
    }


    @Override
    public final boolean add(E value) {
        final int hash;
        int index;
        if (value == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = value.hashCode();
            index = indexOfHash(value, hash);
        }
        if (index >= 0) {
            return false;
        }

        index = ~index;
        // Growth: a size of 0-3 gets 4, a size of 4-7 gets 8, and 8 or more grows by half, so 8
        // becomes 12.
        if (size >= hashes.length) {
            final int n = size >= 8 ? (size + (size >> 1))
                    : (size >= 4 ? 8 : 4);

            final int[] oldHashes = hashes;
            final Object[] oldElems = elements;
            allocArrays(n);


            if (hashes.length > 0) {
                System.arraycopy(oldHashes, 0, hashes, 0, oldHashes.length);
                System.arraycopy(oldElems, 0, elements, 0, oldElems.length);
            }

            // This must run after the copy, because freeArrays overwrites slots 0 and 1 of the old
            // arrays.
            freeArrays(oldHashes, oldElems, size);
        }

        // The tail is shifted right by one to open the sorted slot at index.
        if (index < size) {
            System.arraycopy(hashes, index, hashes, index + 1, size - index);
            System.arraycopy(elements, index, elements, index + 1, size - index);
        }

        hashes[index] = hash;
        elements[index] = value;
        size++;
        return true;
    }

    @Override
    public final boolean remove(Object object) {
        final int index = indexOf(object);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    /**
     * Remove the value at the given index.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value that was stored at this index.
     */
    public final E removeAt(int index) {
        @SuppressWarnings("unchecked") final E old = (E) elements[index];
        // Removing the last element returns the arrays to the pool and resets to the shared empty
        // arrays.
        if (size <= 1) {
            // Now empty.
            freeArrays(hashes, elements, size);
            hashes = EMPTY_INTS;
            elements = EMPTY_OBJECTS;
            size = 0;
        } else {
            if (hashes.length > 8 && size < hashes.length / 3) {
                // Shrunk enough to reduce size of arrays.  We don't allow it to
                // shrink smaller than 8 elements.
                final int n = size > 8 ? (size + (size >> 1)) : 8;

                final int[] oldHashes = hashes;
                final Object[] oldElements = elements;
                allocArrays(n);


                size--;
                if (index > 0) {
                    System.arraycopy(oldHashes, 0, hashes, 0, index);
                    System.arraycopy(oldElements, 0, elements, 0, index);
                }
                if (index < size) {
                    System.arraycopy(oldHashes, index + 1, hashes, index, size - index);
                    System.arraycopy(oldElements, index + 1, elements, index, size - index);
                }
            } else {
                size--;
                if (index < size) {
                    System.arraycopy(hashes, index + 1, hashes, index, size - index);
                    System.arraycopy(elements, index + 1, elements, index, size - index);
                }
                // The vacated slot is nulled so the set keeps no reference to the removed value.
                elements[size] = null;
            }
        }
        return old;
    }

    /**
     * Return the number of items in this set.
     */
    @Override
    public final int size() {
        return size;
    }


    @Override
    public final Object[] toArray() {
        Object[] result = new Object[size];
        System.arraycopy(elements, 0, result, 0, size);
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T[] toArray(T[] a) {
        if (a.length < size) {
            @SuppressWarnings("unchecked") T[] replaceA =
                    (T[]) Array.newInstance(a.getClass().getComponentType(), size);
            a = replaceA;
        }
        System.arraycopy(elements, 0, a, 0, size);
        // Following the Collection contract, a larger array gets null right after the last copied
        // element.
        if (a.length > size) {
            a[size] = null;
        }
        return a;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> s = (Set<?>) object;
            if (size() != s.size()) {
                return false;
            }
            // Sets whose contains rejects null or foreign types throw; that is treated as not
            // equal.
            try {
                for (int i = 0; i < size; i++) {
                    E mine = (E) elements[i];
                    if (!s.contains(mine)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The sum of element hashes, with null counting as 0, matches the Set hashCode contract.
        final int[] hashes = this.hashes;
        int result = 0;
        for (int i = 0, s = size; i < s; i++) {
            result += hashes[i];
        }
        return result;
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {

        int N = collection.size() + size;

        // Space is reserved for every incoming item, even ones that turn out to be duplicates, so
        // spare capacity can remain.
        if (hashes.length < N) {
            int[] ohashes = hashes;
            Object[] oarray = elements;
            allocArrays(N);
            if (size > 0) {
                // Copy the current contents of the set into the array.
                System.arraycopy(ohashes, 0, hashes, 0, size);
                System.arraycopy(oarray, 0, elements, 0, size);
            }
            freeArrays(ohashes, oarray, size);
        }

        boolean added = false;
        for (E key : collection) {
            added |= add(key);
        }
        return added;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        boolean removed = false;
        for (Object obj : collection) {
            removed |= remove(obj);
        }
        return removed;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        boolean removed = false;
        // Walking backwards keeps the unvisited indexes valid while removeAt shifts later elements
        // down.
        for (int i = size - 1; i >= 0; --i) {
            if (!collection.contains(elements[i])) {
                removeAt(i);
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 14);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object value = elements[i];
            // This guard stops endless recursion when the set contains itself.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Set)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    private MapCollections<E, E> mapCollections;

    @Override
    public final Iterator<E> iterator() {
        // Created once and reused by later iterator() calls.
        if (mapCollections == null) {
            mapCollections = new MapCollections<E, E>() {

                @Override
                protected final int colGetSize() {
                    return ArraySet.this.size;
                }

                @Override
                protected final Object colGetEntry(int index, int columnIndex) {
                    return ArraySet.this.elements[index];
                }

                @Override
                protected final int colIndexOfKey(Object key) {
                    return ArraySet.this.indexOf(key);
                }

                @Override
                protected final int colIndexOfValue(Object value) {
                    return ArraySet.this.indexOf(value);
                }

                @Override
                protected final Map colGetMap() {
                    throw new UnsupportedOperationException("not a map");
                }

                @Override
                protected final void colPut(Object key, Object value) {
                    ArraySet.this.add((E) key);
                }

                @Override
                protected final Object colSetValue(int index, Object newValue) {
                    throw new UnsupportedOperationException("not a map");
                }

                @Override
                protected final void colRemoveAt(int index) {
                    ArraySet.this.removeAt(index);
                }

                @Override
                protected final void colClear() {
                    ArraySet.this.clear();
                }
            };
        }
        return mapCollections.getKeySet().iterator();
    }


}
