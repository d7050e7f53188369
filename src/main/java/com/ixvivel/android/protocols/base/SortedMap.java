/*
 * TreeMap from String to String whose keys stay in ascending String.compareTo order, so iteration
 * yields entries sorted by key.
 */
package com.ixvivel.android.protocols.base;

import java.util.Comparator;
import java.util.TreeMap;

public class SortedMap extends TreeMap<String, String> {

    public SortedMap() {

        // The comparator calls compareTo on its first argument, so a null key throws
        // NullPointerException.
        super(new Comparator<String>() {

            @Override
            public int compare(String a, String b) {
                int r = a.compareTo(b);
                if (r != 0)
                    return r;
                else {
                    return a.compareTo(b);
                }
            }
        });
    }
}
