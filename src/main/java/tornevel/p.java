package tornevel;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection views over an array-backed map or set (the role of androidx.collection's
 * package-private MapCollections): a() size, a(i, col) entry, a(key) index of key, b(value)
 * index of value, b() the map, a(key, value) put, a(i, value) set value, a(i) remove at, c()
 * clear. d() is the key set.
 */
public abstract class p<K, V> {
    protected abstract int a();

    protected abstract Object a(int index, int columnIndex);

    protected abstract int a(Object key);

    protected abstract int b(Object value);

    protected abstract Map<K, V> b();

    protected abstract void a(K key, V value);

    protected abstract V a(int index, V newValue);

    protected abstract void a(int index);

    protected abstract void c();

    public final java.util.Set<K> d() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new Iterator<K>() {
                    int index;
                    boolean canRemove;

                    @Override
                    public boolean hasNext() {
                        return index < a();
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public K next() {
                        if (!hasNext()) throw new NoSuchElementException();
                        canRemove = true;
                        return (K) a(index++, 0);
                    }

                    @Override
                    public void remove() {
                        if (!canRemove) throw new IllegalStateException();
                        a(--index);
                        canRemove = false;
                    }
                };
            }

            @Override
            public int size() {
                return a();
            }

            @Override
            public boolean contains(Object o) {
                return a(o) >= 0;
            }

            @Override
            public void clear() {
                c();
            }
        };
    }
}
