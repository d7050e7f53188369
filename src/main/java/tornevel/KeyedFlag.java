/*
 * Holds a string value together with a mutable selected flag.
 */
package tornevel;

public final class KeyedFlag {
    public String value;
    public boolean selected;

    public KeyedFlag(String value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }
}
