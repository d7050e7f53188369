/*
 * Maps primitive long keys to values using two parallel arrays kept sorted by key, so get and put
 * find a key by binary search over the first size slots. Removal is lazy: removeAt stores a shared
 * sentinel in the value slot and raises the garbage flag. Later, compact packs the live entries to
 * the front; size, valueAt, keyAt and a put that finds the arrays full all run it first. A new key
 * either reuses a deleted slot at its insertion point or shifts the tail right by one, growing the
 * arrays when they are full. No method takes a lock.
 */
package tornevel;

public final class LongKeyMap<E> implements Cloneable {
    /**
     * Sentinel for removed entries, compared by identity, so no caller value can match it.
     */
    private static final Object DELETED = new Object();
    /**
     * True while some slot below size holds DELETED; only compact and clear reset it.
     */
    private boolean garbage = false;
    private long[] keys;
    private Object[] values;
    /**
     * Count of occupied slots, with deleted ones still counted until compact runs.
     */
    private int size;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public LongKeyMap() {
        this(10);
    }

    private LongKeyMap(int initialCapacity) {
        initialCapacity = ArrayUtils.idealLongSize(initialCapacity);
        this.keys = new long[initialCapacity];
        this.values = new Object[initialCapacity];
        this.size = 0;
    }

    private LongKeyMap<E> copy() {
        try {
            // super.clone copies fields only, so the arrays are cloned to let both maps change
            // independently; the stored values stay shared.
            LongKeyMap map = (LongKeyMap)super.clone();
            map.keys = this.keys.clone();
            map.values = this.values.clone();
            return map;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here.
            throw new AssertionError(e);
        }
    }

    public final E get(long key) {
        int i = ArrayUtils.binarySearchLongs(this.keys, this.size, key);
        // A deleted slot reads as null, the same as a missing key or a stored null.
        return i >= 0 && this.values[i] != DELETED ? (E)this.values[i] : null;
    }

    /**
     * Takes a raw array index, not a key. Indexes shift whenever compact runs, so an index is only
     * valid until the next size, keyAt, valueAt or growing put.
     */
    public final void removeAt(int index) {
        if(this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }

    }

    private void compact() {
        int n = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int i = 0;

        int o;
        Object val;
        // o reads every slot and i writes the next live one, so the key order, and with it the
        // sorting, is kept. Example: keys [2,5,8] with 5 deleted become [2,8] with size 2.
        for(o = 0; o < n; ++o) {
            val = values[o];
            if(val != DELETED) {
                if(o != i) {
                    keys[i] = keys[o];
                    values[i] = val;
                    // Clears the vacated value slot so it holds no reference; stale keys past size
                    // are never searched.
                    values[o] = null;
                }

                ++i;
            }
        }

        this.garbage = false;
        this.size = i;
    }

    public final void put(long key, E value) {
        int i = ArrayUtils.binarySearchLongs(this.keys, this.size, key);
        // Existing key: overwrite, which also revives a slot marked DELETED.
        if(i >= 0) {
            this.values[i] = value;
        } else {
            // ~i is the insertion point: every key before it is smaller and every key from it on
            // is larger.
            i = ~i;
            // A deleted slot at the insertion point can take the key without breaking order,
            // because its old key was already the next larger one.
            if(i < this.size && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                // Compaction runs only when the arrays are full, and it removes slots, so the
                // insertion point must be searched again.
                if(this.garbage && this.size >= this.keys.length) {
                    this.compact();
                    i = ~ArrayUtils.binarySearchLongs(this.keys, this.size, key);
                }

                if(this.size >= this.keys.length) {
                    int n = ArrayUtils.idealLongSize(this.size + 1);
                    long[] nkeys = new long[n];
                    Object[] nvalues = new Object[n];
                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                    this.keys = nkeys;
                    this.values = nvalues;
                }

                // Shift the tail up one slot. Example: keys [3,7,9] and put 5 give i=1, so 7 and 9
                // move up and the keys become [3,5,7,9].
                if(this.size - i != 0) {
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                ++this.size;
            }
        }

    }

    public final int size() {
        // Compacts first so the count excludes deleted entries.
        if(this.garbage) {
            this.compact();
        }

        return this.size;
    }

    private long keyAt(int index) {
        if(this.garbage) {
            this.compact();
        }

        return this.keys[index];
    }

    public final E valueAt(int index) {
        if(this.garbage) {
            this.compact();
        }

        return (E)this.values[index];
    }

    public final void clear() {
        // Only values are nulled; keys past size stay but are never read, since searches stop at
        // size.
        int n = this.size;
        Object[] values = this.values;

        for(int i = 0; i < n; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.garbage = false;
    }

    @Override
    public final String toString() {
        // size() compacts, so the loop below sees only live entries, and keyAt and valueAt do not
        // compact again mid-loop.
        if(this.size() <= 0) {
            return "{}";
        } else {
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');

            for(int i = 0; i < this.size; ++i) {
                if(i > 0) {
                    buffer.append(", ");
                }

                long key = this.keyAt(i);
                buffer.append(key);
                buffer.append('=');
                Object value = this.valueAt(i);
                // Prints a placeholder instead of recursing when the map contains itself.
                if(value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }

            buffer.append('}');
            return buffer.toString();
        }
    }
}
