package tornevel;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection views over an array-backed map or set (the role of androidx.collection's
 * package-private MapCollections): colGetSize() size, colGetEntry(i, col) entry,
 * colIndexOfKey(key) index of key, colIndexOfValue(value) index of value, colGetMap() the map,
 * colPut(key, value) put, colSetValue(i, value) set value, colRemoveAt(i) remove at, colClear()
 * clear. getKeySet() is the key set.
 */
public abstract class MapCollections<K, V> {
    protected abstract int colGetSize();

    protected abstract Object colGetEntry(int index, int columnIndex);

    protected abstract int colIndexOfKey(Object key);

    protected abstract int colIndexOfValue(Object value);

    protected abstract Map<K, V> colGetMap();

    protected abstract void colPut(K key, V value);

    protected abstract V colSetValue(int index, V newValue);

    protected abstract void colRemoveAt(int index);

    protected abstract void colClear();

    public final java.util.Set<K> getKeySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new Iterator<K>() {
                    int index;
                    boolean canRemove;

                    @Override
                    public boolean hasNext() {
                        return index < colGetSize();
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public K next() {
                        if (!hasNext()) throw new NoSuchElementException();
                        canRemove = true;
                        return (K) colGetEntry(index++, 0);
                    }

                    @Override
                    public void remove() {
                        if (!canRemove) throw new IllegalStateException();
                        colRemoveAt(--index);
                        canRemove = false;
                    }
                };
            }

            @Override
            public int size() {
                return colGetSize();
            }

            @Override
            public boolean contains(Object o) {
                return colIndexOfKey(o) >= 0;
            }

            @Override
            public void clear() {
                colClear();
            }
        };
    }
}
