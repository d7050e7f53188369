/*
 * Pairs a name with a Boolean flag that may be null. Both fields are public and can be changed
 * after construction.
 */
package tornevel;

public final class NamedFlag {
    public String name;
    public Boolean flag;

    public final String getName() {
        return name;
    }

    public NamedFlag(String name, Boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
